/*
 * Holds one page of orders, nested as data.data: DataBeanX wraps the list, and each DataBean gives
 * an avatar, a nickname, an info line and create_time. Reach entries through getData().getData(),
 * checking each level for null.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/consultant/orderinfolist: orders, one page.
 */
public class OrderDetailBean {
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
            private String avatar;
            private String nickname;
            private String info;
            /**
             * create_time is raw text, not a parsed date, so sorting or comparing times needs
             * parsing first. Text order matches time order only when the format has a fixed width.
             */
            private String create_time;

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

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }
        }
    }
}
