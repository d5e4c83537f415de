package com.dormenex.doctorside.app;

import android.app.Application;
import android.content.Context;

import com.dormenex.doctorside.ui.activity.MyConversationActivity;

import io.rong.imkit.utils.RouteUtils;

/**
 * The application: keeps the context for code that has no activity at hand and routes IM
 * conversations to the app's own chat screen.
 */
public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // MyConversationActivity reads the extras the IM router sends ("ConversationType",
        // "targetId") and nothing else starts it, so it is the conversation screen.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, MyConversationActivity.class);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Live SDK setup before a room is opened. The SDK's licence is not configured in this build,
     * so nothing is set here and the SDK keeps refusing push and play (-5).
     */
    public static void initLive() {
    }
}
