/*
 * Holds the latest version number and its download URL inside a DataBean. The version is an int,
 * so a caller can compare it numerically with the installed one. It reads 0 when not set, which
 * compares lower than any positive version.
 */
package com.dormenex.doctorside.bean;

/**
 * Reply of api/index/version_save: the latest app version and its download URL.
 */
public class Dapk {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int newversion;
        private String downloadurl;

        public int getNewversion() {
            return newversion;
        }

        public void setNewversion(int newversion) {
            this.newversion = newversion;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }
    }
}
