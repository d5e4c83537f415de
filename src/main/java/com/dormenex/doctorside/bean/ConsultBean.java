/*
 * Holds the consult tab's banner images as a list of plain Strings inside a DataBean; the list is
 * null until set, so callers check it before looping.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/home/consult: the consult tab's banner images.
 */
public class ConsultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<String> banner;

        public List<String> getBanner() {
            return banner;
        }

        public void setBanner(List<String> banner) {
            this.banner = banner;
        }
    }
}
