/*
 * Adds a location value to CommonResponse by overriding the getter and setter CommonResponse
 * declares. The value lives in this class's own field and is serialized as location.
 */
package cn.velvolor.fld.model.bean.common;

import com.alibaba.fastjson.annotation.JSONField;

public class C2SCommonResponse extends CommonResponse {
    private static final long serialVersionUID = 7578570242033831953L;

    private String location;

    @Override
    @JSONField(name = "location")
    public String getLocation() {
        return location;
    }

    @Override
    @JSONField(name = "location")
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "C2SCommonResponse [location=" + location + ", toString()=" + super.toString() + "]";
    }

}
