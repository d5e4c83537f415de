/*
 * Holds one page of starred customers, nested as data.data: DataBeanX wraps the list, and each
 * DataBean gives a uuid, a nickname, an avatar and hxgz_msg. Reach entries through
 * getData().getData(), checking each level for null.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/consultant/starslist: starred customers, one page.
 */
public class StarListBean {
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
             * uuid is an int here, not a UUID string. It reads 0 when absent, and that 0 cannot be
             * told apart from a real value.
             */
            private int uuid;
            private String nickname;
            private String avatar;
            /**
             * These are the same fields as MyAttentionBean's entries, but the id is named uuid
             * here, so the two entry types are not interchangeable.
             */
            private String hxgz_msg;

            public int getUuid() {
                return uuid;
            }

            public void setUuid(int uuid) {
                this.uuid = uuid;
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
