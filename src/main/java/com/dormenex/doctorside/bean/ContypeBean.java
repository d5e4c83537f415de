/*
 * Holds the consultation categories as a bare list with no wrapper object. Each DataBean carries
 * an id and a name plus a local check flag.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/home/contypes: consultation categories; check is the local selection.
 */
public class ContypeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * Starts false for every entry and changes only through setCheck; nothing here clears the
         * other entries when one is set.
         */
        private boolean check;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean getCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
