/*
 * Wraps the new account's details two levels under the root, at data.userinfo, so callers reach
 * them through getData().getUserinfo() and check each level for null. UserinfoBean holds the
 * account's id, username, mobile, nickname and avatar, together with two strings, token and
 * ry_token. id is an int and reads 0 when absent.
 */
package com.dormenex.doctorside.bean;

/**
 * Reply of api/user/register: the new account's session.
 */
public class RegisterBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private UserinfoBean userinfo;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }

        public static class UserinfoBean {
            private int id;
            private String username;
            /**
             * mobile is a String, so a leading plus sign or leading zeros stay intact.
             */
            private String mobile;
            private String nickname;
            private String avatar;
            /**
             * token and ry_token are separate values kept side by side. This class neither checks
             * nor refreshes them, and its getters return them exactly as received.
             */
            private String token;
            private String ry_token;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getRy_token() {
                return ry_token;
            }

            public void setRy_token(String ry_token) {
                this.ry_token = ry_token;
            }
        }
    }
}
