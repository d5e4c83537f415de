/*
 * Lists the time gifts directly under data, one level deep, each with an int id and an int time.
 * check defaults to false, so every entry starts unselected until setCheck flips it. Nothing here
 * limits the selection to a single checked entry.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/consultant/sentimesdws: the time gifts on offer; check is the local selection.
 */
public class SenTimeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private int time;
        private boolean check;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
