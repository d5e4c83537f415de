/*
 * Carries only an int code and a msg string; code reads 0 and msg reads null when either is
 * missing from the reply.
 */
package com.dormenex.doctorside.bean;

/**
 * Reply of api/home/save_lm_sta.
 */
public class RoomLiveStatusBean {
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
