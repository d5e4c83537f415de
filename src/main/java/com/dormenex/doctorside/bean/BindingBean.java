/*
 * Holds the session returned after binding a mobile number: a DataBean with the app token, the
 * mobile number, and a ry_token and ry_uid pair. Every value is a String that stays null when not
 * set. Nothing here stores or refreshes the session; that is left to the caller.
 */
package com.dormenex.doctorside.bean;

/**
 * Reply of api/user/wxbindmobile: the session of the bound account.
 */
public class BindingBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;
        private String mobile;
        private String ry_token;
        private String ry_uid;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getRy_token() {
            return ry_token;
        }

        public void setRy_token(String ry_token) {
            this.ry_token = ry_token;
        }

        public String getRy_uid() {
            return ry_uid;
        }

        public void setRy_uid(String ry_uid) {
            this.ry_uid = ry_uid;
        }
    }
}
