/*
 * Holds the unread count inside a DataBean next to a top-level time String. no_read_num is an int
 * and reads 0 when unset, which a caller cannot tell from a real zero; time is kept as received.
 */
package com.dormenex.doctorside.bean;

/**
 * Reply of api/home/xtnoreadnum: the unread system-message count.
 */
public class MessageBean {
    private String time;
    private DataBean data;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int no_read_num;

        public int getNo_read_num() {
            return no_read_num;
        }

        public void setNo_read_num(int no_read_num) {
            this.no_read_num = no_read_num;
        }
    }
}
