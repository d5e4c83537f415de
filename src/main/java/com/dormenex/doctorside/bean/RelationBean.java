/*
 * Here data is the list itself, one level deep, not the paged data.data shape that the other list
 * replies use. Each entry pairs a name with a value, both strings, in the order received.
 */
package com.dormenex.doctorside.bean;

import java.util.List;

/**
 * Reply of api/home/lianxiwe: the platform's contact channels.
 */
public class RelationBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
