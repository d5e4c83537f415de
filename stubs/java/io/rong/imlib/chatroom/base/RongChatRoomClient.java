// Stand-in for RongCloud IMLib's RongChatRoomClient: in-memory chat rooms of the in-process IM (its server can't be had).
package io.rong.imlib.chatroom.base;

import android.text.TextUtils;

import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.ChatRoomMemberAction;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The rooms that exist, the other users in each, and the rooms the connected user has joined. Other
 * users come and go through {@link #memberJoined} and {@link #memberLeft} (the host's side, as the IM
 * server would report them); the member listener hears of it for the rooms the user has joined.
 */
public class RongChatRoomClient {

    public interface ChatRoomMemberActionListener {
        void onMemberChange(List<ChatRoomMemberAction> chatRoomMemberActions, String roomId);
    }

    private static final RongChatRoomClient INSTANCE = new RongChatRoomClient();
    private static volatile ChatRoomMemberActionListener memberListener;

    private final Map<String, Set<String>> rooms = new HashMap<>();
    private final Set<String> joined = new HashSet<>();

    public static RongChatRoomClient getInstance() {
        return INSTANCE;
    }

    public static void setChatRoomMemberListener(ChatRoomMemberActionListener listener) {
        memberListener = listener;
    }

    /** Joins the room, making it when it does not exist, and hands on its latest messages (at most count). */
    public void joinChatRoom(String roomId, int count, IRongCoreCallback.OperationCallback callback) {
        join(roomId, count, true, callback);
    }

    /** Joins a room that exists; fails with CHATROOM_NOT_EXIST otherwise. */
    public void joinExistChatRoom(String roomId, int count, IRongCoreCallback.OperationCallback callback) {
        join(roomId, count, false, callback);
    }

    private void join(final String roomId, int count, boolean create, final IRongCoreCallback.OperationCallback callback) {
        IRongCoreEnum.CoreErrorCode error = null;
        if (RongIMClient.getInstance().getCurrentUserId() == null) {
            error = IRongCoreEnum.CoreErrorCode.NOT_CONNECTED;
        } else if (TextUtils.isEmpty(roomId)) {
            error = IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR;
        } else {
            synchronized (this) {
                if (!rooms.containsKey(roomId) && !create) {
                    error = IRongCoreEnum.CoreErrorCode.CHATROOM_NOT_EXIST;
                } else {
                    if (!rooms.containsKey(roomId)) {
                        rooms.put(roomId, new LinkedHashSet<>());
                    }
                    joined.add(roomId);
                }
            }
        }
        final IRongCoreEnum.CoreErrorCode code = error;
        if (callback != null) {
            RongIMClient.postToMain(() -> {
                if (code == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(code);
                }
            });
        }
        if (code == null && count > 0) {
            List<Message> history = RongIMClient.getInstance().getMessages(Conversation.ConversationType.CHATROOM, roomId);
            List<Message> received = new ArrayList<>();
            for (Message message : history) {
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    received.add(message);
                }
            }
            if (!received.isEmpty()) {
                RongIMClient.handToListeners(received.subList(Math.max(0, received.size() - count), received.size()));
            }
        }
    }

    public synchronized boolean isJoined(String roomId) {
        return joined.contains(roomId);
    }

    /** The other users now in the room. */
    public synchronized List<String> getMembers(String roomId) {
        Set<String> members = rooms.get(roomId);
        return members == null ? new ArrayList<>() : new ArrayList<>(members);
    }

    /** The host's side (as the app's server would ask the IM server): makes a room exist. */
    public static void createChatRoom(String roomId) {
        synchronized (INSTANCE) {
            if (!INSTANCE.rooms.containsKey(roomId)) {
                INSTANCE.rooms.put(roomId, new LinkedHashSet<>());
            }
        }
    }

    /** The host's side (as the IM server would): another user joins the room, making it when needed. */
    public static void memberJoined(String roomId, String userId) {
        boolean notify;
        synchronized (INSTANCE) {
            createChatRoom(roomId);
            notify = INSTANCE.rooms.get(roomId).add(userId) && INSTANCE.joined.contains(roomId);
        }
        if (notify) {
            notifyMember(roomId, userId, ChatRoomMemberAction.ChatRoomMemberActionType.CHAT_ROOM_MEMBER_JOIN);
        }
    }

    /** The host's side (as the IM server would): another user leaves the room. */
    public static void memberLeft(String roomId, String userId) {
        boolean notify;
        synchronized (INSTANCE) {
            Set<String> members = INSTANCE.rooms.get(roomId);
            notify = members != null && members.remove(userId) && INSTANCE.joined.contains(roomId);
        }
        if (notify) {
            notifyMember(roomId, userId, ChatRoomMemberAction.ChatRoomMemberActionType.CHAT_ROOM_MEMBER_QUIT);
        }
    }

    private static void notifyMember(final String roomId, String userId, ChatRoomMemberAction.ChatRoomMemberActionType type) {
        final List<ChatRoomMemberAction> actions = Collections.singletonList(new ChatRoomMemberAction(userId, type));
        RongIMClient.postToMain(() -> {
            ChatRoomMemberActionListener listener = memberListener;
            if (listener != null) {
                listener.onMemberChange(new ArrayList<>(actions), roomId);
            }
        });
    }

    /** Forgets every room and the member listener (called by RongIMClient.reset). */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.rooms.clear();
            INSTANCE.joined.clear();
        }
        memberListener = null;
    }
}
