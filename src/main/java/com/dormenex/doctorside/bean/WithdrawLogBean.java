/*
 * Holds one page of withdrawals, nested as data.data: DataBeanX wraps the list, and each DataBean
 * gives jine, type, status and addtime. Reach entries through getData().getData(), checking each
 * level for null.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/consultant/withdrawlog: withdrawals, one page.
 */
public class WithdrawLogBean {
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
             * jine is held as a String exactly as received.
             */
            private String jine;
            /**
             * type and status are raw ints with no named values here. An absent one reads 0, which
             * cannot be told apart from a real 0.
             */
            private int type;
            private int status;
            private String addtime;

            public String getJine() {
                return jine;
            }

            public void setJine(String jine) {
                this.jine = jine;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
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
