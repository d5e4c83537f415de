// Stand-in for RongCloud IMKit's RouteUtils: starts the registered conversation activity.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imlib.model.Conversation;

import java.util.EnumMap;
import java.util.Map;

public class RouteUtils {

    public enum RongActivityType { ConversationListActivity, ConversationActivity }

    private static final Map<RongActivityType, Class<? extends Activity>> activities = new EnumMap<>(RongActivityType.class);

    public static synchronized void registerActivity(RongActivityType type, Class<? extends Activity> activityClass) {
        activities.put(type, activityClass);
    }

    public static synchronized Class<? extends Activity> getActivity(RongActivityType type, Class<? extends Activity> fallback) {
        Class<? extends Activity> activityClass = activities.get(type);
        return activityClass != null ? activityClass : fallback;
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        routeToConversationActivity(context, type, targetId, false);
    }

    /**
     * Opens the conversation in the registered ConversationActivity (RongConversationActivity when none
     * is), with the extras "ConversationType" (lower-case type name) and "targetId". The flag changes
     * nothing here.
     */
    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId, boolean flag) {
        Intent intent = new Intent(context, getActivity(RongActivityType.ConversationActivity, RongConversationActivity.class));
        intent.putExtra("ConversationType", type.getName());
        intent.putExtra("targetId", targetId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
