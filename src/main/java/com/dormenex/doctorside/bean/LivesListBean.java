/*
 * Holds the live rooms on air. The outer object wraps a DataBeanX whose list has one DataBean per
 * room, with a title, the host's avatar and nickname, two int states and a pull String. Only the
 * row class implements Serializable, so a single room can be passed as a serialized object while
 * the outer wrappers cannot.
 */
package com.dormenex.doctorside.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of api/home/liveslist: the live rooms on air.
 */
public class LivesListBean {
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

        /**
         * Declares no serialVersionUID, so Java computes one from the class shape; adding or
         * removing a field changes it, and older serialized copies then fail to read back.
         */
        public static class DataBean implements Serializable {
            private String title;
            private String avatar;
            private String nickname;
            private int lm_status;
            private int islive;
            /**
             * Held as received; nothing here checks its form.
             */
            private String pull;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getLm_status() {
                return lm_status;
            }

            public void setLm_status(int lm_status) {
                this.lm_status = lm_status;
            }

            public int getIslive() {
                return islive;
            }

            public void setIslive(int islive) {
                this.islive = islive;
            }

            public String getPull() {
                return pull;
            }

            public void setPull(String pull) {
                this.pull = pull;
            }
        }
    }
}
