package com.dormenex.doctorside.utlis;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormenex.doctorside.bean.RoomMessageBean;
import com.google.gson.Gson;

/**
 * The current live room, kept like LoginUtils keeps the user. getInfo returns a fresh copy, or
 * null when no room was saved.
 */
public class LiveBeanUtils {
    private static final String FILE_NAME = "live_info";
    private static final String KEY_ROOM = "room";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static RoomMessageBean getInfo(Context context) {
        String json = sp(context).getString(KEY_ROOM, null);
        return json == null ? null : new Gson().fromJson(json, RoomMessageBean.class);
    }

    public static void saveInfo(Context context, RoomMessageBean room) {
        sp(context).edit().putString(KEY_ROOM, new Gson().toJson(room)).apply();
    }

    public static void clearInfo(Context context) {
        sp(context).edit().remove(KEY_ROOM).apply();
    }
}
