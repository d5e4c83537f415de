/*
 * Carries one user's id, nickname and avatar under data, all as strings; getData() returns null
 * when the reply has no data object.
 */
package com.dormenex.doctorside.bean;

/**
 * Reply of api/home/getuserinfos: a user's name and avatar.
 */
public class NewWelfareBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Unlike the int ids in the other replies, id is a String here, so compare it with equals
         * rather than ==.
         */
        private String id;
        private String nickname;
        private String avatar;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
    }
}
