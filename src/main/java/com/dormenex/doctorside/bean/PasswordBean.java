package com.dormenex.doctorside.bean;

/**
 * A reply that carries only its code and message.
 */
public class PasswordBean {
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
