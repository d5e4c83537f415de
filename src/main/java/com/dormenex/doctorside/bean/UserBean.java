/*
 * Holds the logged-in user as plain fields, filled either through the six-argument constructor or
 * through setters after the empty one. It implements Serializable but declares no
 * serialVersionUID. Changing its fields therefore changes the computed serialVersionUID, and a
 * copy written by Java serialization before the change no longer reads back.
 */
package com.dormenex.doctorside.bean;

import java.io.Serializable;

/**
 * The logged-in user as saved by LoginUtils.
 */
public class UserBean implements Serializable {
    private int userId;
    private String username;
    private String phone;
    private String nickname;
    private String imgHand;
    private String token;

    public UserBean() {
    }

    /**
     * Arguments go in the order userId, username, phone, nickname, imgHand, token. The five
     * Strings can be swapped without a compile error, so check the order at each call.
     */
    public UserBean(int userId, String username, String phone, String nickname, String imgHand, String token) {
        this.userId = userId;
        this.username = username;
        this.phone = phone;
        this.nickname = nickname;
        this.imgHand = imgHand;
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgHand() {
        return imgHand;
    }

    public void setImgHand(String imgHand) {
        this.imgHand = imgHand;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
