package com.dormenex.doctorside.bean;

/**
 * A received gift list.
 */
public class GiftsBean {

    public static class DataBean {
    }
}
