/*
 * Request bean carrying nikeName, sex and birthDate strings, with no parsing or checks; fastjson
 * maps each one, through annotated accessors, to a key of the same name.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 更新用户基本信息请求
 */
public class UpdateUserInfoRequest extends CommonRequest {
    private static final long serialVersionUID = 1889686759551259434L;

    /**
     * 用户昵称
     */
    private String nikeName;

    /**
     * 用户性别
     */
    private String sex;

    /**
     * 用户生日
     */
    private String birthDate;

    @JSONField (name = "nikeName")
    public String getNikeName() {
        return nikeName;
    }

    @JSONField (name = "nikeName")
    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    @JSONField (name = "sex")
    public String getSex() {
        return sex;
    }

    @JSONField (name = "sex")
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * The birth date is kept as a String and never parsed, so whatever format the sender supplies
     * passes through unchanged.
     */
    @JSONField (name = "birthDate")
    public String getBirthDate() {
        return birthDate;
    }

    @JSONField (name = "birthDate")
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    @Override
    public String toString() {
        // Prints the three fields and then the inherited toString.
        return "UpdateUserInfoRequest [nikeName=" + nikeName + ", sex=" + sex + ", birthDate=" + birthDate
                + ", toString()=" + super.toString() + "]";
    }
}
