package com.dormenex.doctorside.bean;

/**
 * Reply of api/home/doguanzhu as read by the consultant detail and fans screens.
 */
public class FocusBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
