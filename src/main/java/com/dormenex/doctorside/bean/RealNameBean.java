/*
 * Carries the verification state as data.status, with the submitted realname and idnum nested
 * under data.info. status is an int, so an absent value reads 0. info and its strings may be null,
 * so check each level before reading.
 */
package com.dormenex.doctorside.bean;

/**
 * Reply of api/consultant/realdostates: the real-name verification state.
 */
public class RealNameBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int status;
        private InfoBean info;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public static class InfoBean {
            private String realname;
            /**
             * idnum is held as a String, which keeps any leading zeros or letters that an int
             * would lose.
             */
            private String idnum;

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public String getIdnum() {
                return idnum;
            }

            public void setIdnum(String idnum) {
                this.idnum = idnum;
            }
        }
    }
}
