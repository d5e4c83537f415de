/*
 * Holds one page of income records, nested as data.data: DataBeanX wraps the list, and each
 * DataBean gives an avatar, a nickname, an info line, rmb_price and addtime. Reach entries through
 * getData().getData(), checking each level for null.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/consultant/revenuelist: income records, one page.
 */
public class RevenueListBean {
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
             * rmb_price is a String, so totals need parsing first. Parsing into BigDecimal keeps a
             * value like 0.10 exact, which a double would not.
             */
            private String rmb_price;
            /**
             * addtime is kept as the raw text received.
             */
            private String addtime;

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

            public String getRmb_price() {
                return rmb_price;
            }

            public void setRmb_price(String rmb_price) {
                this.rmb_price = rmb_price;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }
        }
    }
}
