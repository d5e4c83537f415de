// Stand-in for RongCloud IMKit's ConversationListFragment: a plain list of the in-process IM's conversations, built in code.
package io.rong.imkit.conversationlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.config.DataProcessor;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row a conversation, latest first: name, last text and unread count; a tap opens it through
 * RouteUtils. The data processor of RongConfigCenter picks the types, filters the list, and gathers
 * the types it names into one row each.
 */
public class ConversationListFragment extends Fragment {
    private LinearLayout rows;
    private final Runnable onChange = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        rows = new LinearLayout(requireContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addChangeObserver(onChange);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.removeChangeObserver(onChange);
        super.onPause();
    }

    private void refresh() {
        if (rows == null || getContext() == null) {
            return;
        }
        List<Conversation> list = RongIMClient.getInstance().getConversationList();
        DataProcessor<Conversation> processor = RongConfigCenter.conversationListConfig().getDataProcessor();
        if (processor != null) {
            Conversation.ConversationType[] types = processor.supportedTypes();
            List<Conversation> supported = new ArrayList<>();
            for (Conversation conversation : list) {
                if (types != null && Arrays.asList(types).contains(conversation.getConversationType())) {
                    supported.add(conversation);
                }
            }
            list = processor.filtered(supported);
        }
        rows.removeAllViews();
        Map<Conversation.ConversationType, List<Conversation>> gathered = new LinkedHashMap<>();
        Map<Conversation.ConversationType, TextView> gatheredRows = new HashMap<>();
        for (Conversation conversation : list) {
            Conversation.ConversationType type = conversation.getConversationType();
            if (processor != null && processor.isGathered(new ConversationIdentifier(type, conversation.getTargetId()))) {
                if (!gathered.containsKey(type)) {
                    gathered.put(type, new ArrayList<>());
                    gatheredRows.put(type, newRow());
                    rows.addView(gatheredRows.get(type));
                }
                gathered.get(type).add(conversation);
                continue;
            }
            TextView row = newRow();
            int unread = conversation.getUnreadMessageCount();
            row.setText(RongUserInfoManager.getInstance().getDisplayName(conversation.getTargetId()) + "\n"
                    + text(conversation) + (unread > 0 ? "  (" + unread + ")" : ""));
            row.setTag(conversation);
            row.setOnClickListener(v -> RouteUtils.routeToConversationActivity(requireContext(),
                    conversation.getConversationType(), conversation.getTargetId()));
            rows.addView(row);
        }
        for (Map.Entry<Conversation.ConversationType, List<Conversation>> entry : gathered.entrySet()) {
            int unread = 0;
            for (Conversation each : entry.getValue()) {
                unread += each.getUnreadMessageCount();
            }
            TextView row = gatheredRows.get(entry.getKey());
            row.setText(entry.getKey().getName() + " × " + entry.getValue().size() + (unread > 0 ? "  (" + unread + ")" : ""));
            // Gathered rows get no click listener in this stub, so a tap on one does nothing;
            // IMKit opens the list of the gathered conversations.
            row.setTag(entry.getKey());
        }
        if (list.isEmpty()) {
            TextView empty = newRow();
            empty.setText("暂无会话");
            rows.addView(empty);
        }
    }

    private TextView newRow() {
        TextView row = new TextView(requireContext());
        row.setPadding(32, 24, 32, 24);
        row.setTextSize(16);
        return row;
    }

    private static String text(Conversation conversation) {
        if (conversation.getLatestMessage() instanceof TextMessage) {
            return ((TextMessage) conversation.getLatestMessage()).getContent();
        }
        // A last message that is not text shows as its toString text here; IMKit shows a short
        // summary made for that message type.
        return conversation.getLatestMessage() == null ? "" : conversation.getLatestMessage().toString();
    }
}
