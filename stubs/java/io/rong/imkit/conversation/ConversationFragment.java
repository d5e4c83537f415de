// Stand-in for RongCloud IMKit's ConversationFragment: the messages of one conversation of the in-process IM and a text box that sends, built in code.
package io.rong.imkit.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Shows the conversation named by the host activity's intent extras "targetId" and
 * "ConversationType" (as RouteUtils writes them; a missing type means private). While shown, the
 * conversation counts as read. The text box (tag "input") and the button (tag "send") send a
 * TextMessage to it.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type;
    private String targetId;
    private LinearLayout list;
    private ScrollView scroll;
    private EditText input;
    private final Runnable onChange = this::onStateChanged;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = requireActivity().getIntent();
        targetId = intent.getStringExtra("targetId");
        type = Conversation.ConversationType.fromName(intent.getStringExtra("ConversationType"));
        if (type == null) {
            type = Conversation.ConversationType.PRIVATE;
        }

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        scroll = new ScrollView(requireContext());
        list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(requireContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // Only text can be typed and sent in this stub; IMKit's input bar also offers voice, emoji
        // and plugins.
        input = new EditText(requireContext());
        input.setTag("input");
        input.setHint("输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(requireContext());
        send.setTag("send");
        send.setText("发送");
        send.setEnabled(targetId != null);
        send.setOnClickListener(v -> send());
        bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addChangeObserver(onChange);
        onStateChanged();
    }

    @Override
    public void onPause() {
        RongIMClient.removeChangeObserver(onChange);
        super.onPause();
    }

    private void send() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        Message message = Message.obtain(targetId, type, TextMessage.obtain(text));
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                input.setText("");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "发送失败：" + errorCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onStateChanged() {
        if (list == null || getContext() == null) {
            return;
        }
        list.removeAllViews();
        if (targetId == null) {
            list.addView(line("没有选择会话"));
            return;
        }
        // Shown messages are read; the change this makes comes back here with nothing left to clear.
        if (isResumed()) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        }
        for (Message message : RongIMClient.getInstance().getMessages(type, targetId)) {
            String who = message.getMessageDirection() == Message.MessageDirection.SEND
                    ? "我" : RongUserInfoManager.getInstance().getDisplayName(message.getSenderUserId());
            // Content that is not a TextMessage shows only as its String.valueOf text here; IMKit
            // draws each content type with its own message view.
            String text = message.getContent() instanceof TextMessage
                    ? ((TextMessage) message.getContent()).getContent() : String.valueOf(message.getContent());
            list.addView(line(who + "：" + text));
        }
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    private TextView line(String text) {
        TextView view = new TextView(requireContext());
        view.setPadding(32, 16, 32, 16);
        view.setText(text);
        return view;
    }
}
