/*
 * Holds one user's profile as fastjson maps it, each field to the JSON key of the same name. It is
 * also embedded in answers such as ResetPwdResponse.
 */
package cn.velvolor.fld.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The signed-in user as the server sends it; stored whole in the preferences, so Serializable.
 */
public class UserInfoBean implements Serializable {

    /**
     * Java serialisation checks this value when reading a stored copy. Keeping it fixed lets older
     * copies load after compatible field changes, while changing it makes every stored copy fail
     * to load.
     */
    private static final long serialVersionUID = 366285325044293509L;
    /**
     * Renaming a field keeps the JSON intact, because the JSONField names fix the keys, but it
     * breaks Java deserialisation of stored copies.
     */
    private String userId;
    private String mobile;
    private String headimgUrl;
    private String nickName;
    private String sex;
    private String constellation;
    /**
     * A primitive int, so an absent age reads as 0.
     */
    private int age;
    /**
     * Kept as the server's text. Nothing here parses it or keeps it consistent with age.
     */
    private String birthdate;

    @JSONField(name = "userId")
    public String getUserId() {
        return userId;
    }

    @JSONField(name = "userId")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @JSONField(name = "mobile")
    public String getMobile() {
        return mobile;
    }

    @JSONField(name = "mobile")
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @JSONField(name = "headimgUrl")
    public String getHeadimgUrl() {
        return headimgUrl;
    }

    @JSONField(name = "headimgUrl")
    public void setHeadimgUrl(String headimgUrl) {
        this.headimgUrl = headimgUrl;
    }

    @JSONField(name = "nickName")
    public String getNickName() {
        return nickName;
    }

    @JSONField(name = "nickName")
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @JSONField(name = "sex")
    public String getSex() {
        return sex;
    }

    @JSONField(name = "sex")
    public void setSex(String sex) {
        this.sex = sex;
    }

    @JSONField(name = "constellation")
    public String getConstellation() {
        return constellation;
    }

    @JSONField(name = "constellation")
    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    @JSONField(name = "age")
    public int getAge() {
        return age;
    }

    @JSONField(name = "age")
    public void setAge(int age) {
        this.age = age;
    }

    @JSONField(name = "birthdate")
    public String getBirthdate() {
        return birthdate;
    }

    @JSONField(name = "birthdate")
    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }
}
