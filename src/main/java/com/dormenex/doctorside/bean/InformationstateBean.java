/*
 * Holds a single int status inside a DataBean; it reads 0 when unset, so a missing status and a
 * real 0 look the same to the caller.
 */
package com.dormenex.doctorside.bean;

/**
 * Reply of api/consultant/informationstate: the certification status.
 */
public class InformationstateBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
