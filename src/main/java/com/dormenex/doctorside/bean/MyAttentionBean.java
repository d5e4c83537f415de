/*
 * Holds one page of the accounts the user follows, nested as data.data. The outer object wraps
 * DataBeanX, whose list holds one DataBean per followed account. Callers reach entries through
 * getData().getData(). Either level is null when the reply leaves it out, and every int field
 * reads 0 when absent. The getters hand back the stored list itself, so changes made to that list
 * show in this object.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/home/fanslist: the accounts I follow, one page.
 */
public class MyAttentionBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private int id;
            /**
             * user_id and fans_id are kept apart from id, and nothing here relates the three, so
             * callers must pick the one their request needs.
             */
            private int user_id;
            private int fans_id;
            private String nickname;
            private String avatar;
            /**
             * hxgz_msg keeps the reply's name as it stands; nothing here reads or formats it.
             */
            private String hxgz_msg;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public int getFans_id() {
                return fans_id;
            }

            public void setFans_id(int fans_id) {
                this.fans_id = fans_id;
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

            public String getHxgz_msg() {
                return hxgz_msg;
            }

            public void setHxgz_msg(String hxgz_msg) {
                this.hxgz_msg = hxgz_msg;
            }
        }
    }
}
