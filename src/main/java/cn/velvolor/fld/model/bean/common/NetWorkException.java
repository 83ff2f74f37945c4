/*
 * Static helpers that build error replies as JSONObjects with code and message keys; the class is
 * not a Throwable. Network errors get CODE_99999 and JSON errors get CODE_99998.
 */
package cn.velvolor.fld.model.bean.common;

import cn.velvolor.fld.app.config.AppConfig;

import com.alibaba.fastjson.JSONObject;

public class NetWorkException{

    public static JSONObject newNetWorkError(String error){
        JSONObject res = new JSONObject();
        res.put("code", AppConfig.CODE_99999);
        res.put("message",error);
        return res;
    }

    public static JSONObject newJSONError(String error){
        JSONObject res = new JSONObject();
        res.put("code", AppConfig.CODE_99998);
        res.put("message",error);
        return res;
    }
    
}
