/*
 * Entrance response that adds a ctx string and a nested user info object to the common response
 * fields, both bound under keys equal to their Java names.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

public class EntranceResponse extends CommonResponse {

        private static final long serialVersionUID = 3839527992801544368L;
        private String ctx;
        /**
         * Parsed as a nested UserInfoBean; it stays null when the key is absent.
         */
        private UserInfoBean userInfo;

        /**
         * The getter and setter share one key, so writing and reading stay symmetric.
         */
        @JSONField(name = "userInfo")
        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        @JSONField(name = "userInfo")
        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        @JSONField(name = "ctx")
        public String getCtx() {
            return ctx;
        }

        @JSONField(name = "ctx")
        public void setCtx(String ctx) {
            this.ctx = ctx;
        }
}
