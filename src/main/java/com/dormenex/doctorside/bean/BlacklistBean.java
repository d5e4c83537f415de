/*
 * Holds one page of blocked users. The outer object wraps a DataBeanX whose list holds one
 * DataBean per blocked user. Each DataBean has the user's id and a nested UserInfoBean for the
 * nickname and avatar. Unlike the question list, this page carries no total count.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/consultant/heilist: blocked users, one page.
 */
public class BlacklistBean {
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
            /**
             * The blocked user's id, kept beside user_info rather than inside it, and 0 when
             * unset.
             */
            private int hei_user_id;
            /**
             * Null until set, so reading the nickname needs a check on this object first.
             */
            private UserInfoBean user_info;

            public int getHei_user_id() {
                return hei_user_id;
            }

            public void setHei_user_id(int hei_user_id) {
                this.hei_user_id = hei_user_id;
            }

            public UserInfoBean getUser_info() {
                return user_info;
            }

            public void setUser_info(UserInfoBean user_info) {
                this.user_info = user_info;
            }

            public static class UserInfoBean {
                private String nickname;
                private String avatar;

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
    }
}
