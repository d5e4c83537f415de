package com.dormenex.doctorside.bean;

/**
 * Reply of api/user/text: an agreement or about page as HTML.
 */
public class TextBean {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
