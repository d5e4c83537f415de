package com.dormenex.doctorside.utlis;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormenex.doctorside.bean.UserBean;
import com.google.gson.Gson;

/**
 * The logged-in user, kept as JSON in its own SharedPreferences file. getInfo hands every caller
 * the same instance, so a change made on it (BindingPhoneActivity's new token) holds for the rest
 * of the run without a save; it is null when nobody is logged in.
 */
public class LoginUtils {
    private static final String FILE_NAME = "login_info";
    private static final String KEY_USER = "user";
    private static Context cachedApp;
    private static UserBean cachedUser;

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserBean getInfo(Context context) {
        Context app = context.getApplicationContext();
        if (cachedApp != app) {
            String json = sp(context).getString(KEY_USER, null);
            cachedUser = json == null ? null : new Gson().fromJson(json, UserBean.class);
            cachedApp = app;
        }
        return cachedUser;
    }

    public static synchronized void saveInfo(Context context, UserBean user) {
        sp(context).edit().putString(KEY_USER, new Gson().toJson(user)).apply();
        cachedApp = context.getApplicationContext();
        cachedUser = user;
    }

    public static synchronized void clearInfo(Context context) {
        sp(context).edit().remove(KEY_USER).apply();
        cachedApp = context.getApplicationContext();
        cachedUser = null;
    }
}
