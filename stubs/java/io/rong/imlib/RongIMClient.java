// Stand-in for RongCloud IMLib's RongIMClient: in-memory, in-process (its server can't be had).
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.chatroom.base.RongChatRoomClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReceivedProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the messages and conversations of the connected user in this process. Messages another user
 * sends arrive through {@link #deliver(Message)} (the host's side, as the IM server would push them).
 * Every callback to the app runs on the main thread.
 */
public class RongIMClient {

    public enum ErrorCode { NOT_CONNECTED, PARAMETER_ERROR, NOT_IN_CHATROOM }

    public enum ConnectionErrorCode { RC_CONN_TOKEN_INCORRECT, RC_CONN_TOKEN_EXPIRE, RC_CONNECT_TIMEOUT }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS }

    public abstract static class ConnectCallback {
        public abstract void onDatabaseOpened(DatabaseOpenStatus code);

        /** Gets the connected user's id. */
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final List<OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private static final List<Runnable> changeObservers = new CopyOnWriteArrayList<>();

    private final Map<String, String> tokenUsers = new HashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private String currentUserId;
    private String storeUserId;
    private int nextMessageId = 1;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Runs r on the main thread, where every callback of the IM reaches the app. */
    public static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * The host's side (as the IM server would): issues a token for a user id. A token that was never
     * issued still connects, standing for the user of that name.
     */
    public static synchronized String issueToken(String userId) {
        String token = "im-token-" + userId + "-" + Long.toHexString(System.nanoTime());
        INSTANCE.tokenUsers.put(token, userId);
        return token;
    }

    /** Connects the user the token stands for; an empty token fails with RC_CONN_TOKEN_INCORRECT. */
    public static void connect(String token, final ConnectCallback callback) {
        final String userId;
        synchronized (INSTANCE) {
            if (TextUtils.isEmpty(token)) {
                userId = null;
            } else {
                userId = INSTANCE.tokenUsers.containsKey(token) ? INSTANCE.tokenUsers.get(token) : token;
                // The local store belongs to one user: another user's login starts a fresh one.
                if (INSTANCE.storeUserId != null && !INSTANCE.storeUserId.equals(userId)) {
                    INSTANCE.conversations.clear();
                    INSTANCE.messages.clear();
                }
                INSTANCE.storeUserId = userId;
                INSTANCE.currentUserId = userId;
            }
        }
        if (callback == null) {
            return;
        }
        postToMain(() -> {
            if (userId == null) {
                callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            } else {
                callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(userId);
            }
        });
        notifyChanged();
    }

    /** The connected user's id, or null when not connected. */
    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public static void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        if (listener != null) {
            receiveListeners.add(listener);
        }
    }

    public static void removeOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListeners.remove(listener);
    }

    /**
     * Sends as the connected user: the message is kept in its conversation (or chat room), then the
     * callback, which may be null, hears onAttached and onSuccess, or onError.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        ErrorCode error = null;
        String sender;
        synchronized (this) {
            sender = currentUserId;
        }
        if (sender == null) {
            error = ErrorCode.NOT_CONNECTED;
        } else if (message == null || message.getContent() == null || message.getConversationType() == null
                || TextUtils.isEmpty(message.getTargetId())) {
            error = ErrorCode.PARAMETER_ERROR;
        } else if (message.getConversationType() == Conversation.ConversationType.CHATROOM
                && !RongChatRoomClient.getInstance().isJoined(message.getTargetId())) {
            error = ErrorCode.NOT_IN_CHATROOM;
        }
        if (error != null) {
            final ErrorCode code = error;
            if (callback != null) {
                postToMain(() -> callback.onError(message, code));
            }
            return;
        }
        message.setSenderUserId(sender);
        message.setMessageDirection(Message.MessageDirection.SEND);
        store(message);
        notifyChanged();
        if (callback != null) {
            postToMain(() -> {
                callback.onAttached(message);
                callback.onSuccess(message);
            });
        }
    }

    /**
     * The host's side (as the IM server would): delivers a message another user sent. Its sender is
     * the message's sender id, or for a private or system message without one, its target id. It is
     * kept and counted unread, and the receive listeners hear of it while a user is connected. A
     * chat-room message reaches only a room the user has joined; false when it was dropped.
     */
    public static boolean deliver(final Message message) {
        Conversation.ConversationType type = message.getConversationType();
        if (message.getSenderUserId() == null) {
            if (type == Conversation.ConversationType.CHATROOM) {
                throw new IllegalArgumentException("a chat-room message needs its sender's id");
            }
            message.setSenderUserId(message.getTargetId());
        }
        if (type == Conversation.ConversationType.CHATROOM
                && !RongChatRoomClient.getInstance().isJoined(message.getTargetId())) {
            return false;
        }
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        INSTANCE.store(message);
        notifyChanged();
        boolean connected;
        synchronized (INSTANCE) {
            connected = INSTANCE.currentUserId != null;
        }
        if (connected) {
            handToListeners(Collections.singletonList(message));
        }
        return true;
    }

    /** Hands the messages, in order, to the receive listeners registered when each runs. */
    public static void handToListeners(final List<Message> list) {
        postToMain(() -> {
            for (int i = 0; i < list.size(); i++) {
                ReceivedProfile profile = new ReceivedProfile(list.size() - 1 - i, false);
                for (OnReceiveMessageWrapperListener listener : receiveListeners) {
                    listener.onReceivedMessage(list.get(i), profile);
                }
            }
        });
    }

    private synchronized void store(Message message) {
        message.setMessageId(nextMessageId++);
        if (message.getSentTime() == 0) {
            message.setSentTime(System.currentTimeMillis());
        }
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        list.add(message);
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
            return;
        }
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
            conversations.put(key, conversation);
        }
        conversation.setLatestMessage(message.getContent());
        conversation.setSentTime(message.getSentTime());
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    /** The sum of the unread counts of all conversations. */
    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        postToMain(() -> {
            int total = 0;
            synchronized (RongIMClient.this) {
                for (Conversation conversation : conversations.values()) {
                    total += conversation.getUnreadMessageCount();
                }
            }
            callback.onSuccess(total);
        });
    }

    /** The private and system conversations, latest first (chat rooms are not listed). */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    /** The kept messages of one conversation or chat room, oldest first. */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Marks a conversation read; true when it had unread messages. */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Conversation conversation = conversations.get(key(type, targetId));
            if (conversation == null || conversation.getUnreadMessageCount() == 0) {
                return false;
            }
            conversation.setUnreadMessageCount(0);
        }
        notifyChanged();
        return true;
    }

    /** Observers (the kit's fragments) run on the main thread after each change of the kept state. */
    public static void addChangeObserver(Runnable observer) {
        changeObservers.add(observer);
    }

    public static void removeChangeObserver(Runnable observer) {
        changeObservers.remove(observer);
    }

    public static void notifyChanged() {
        postToMain(() -> {
            for (Runnable observer : changeObservers) {
                observer.run();
            }
        });
    }

    /** The host's side, for tests: forgets every message, conversation, listener, chat room and login (issued tokens stay). */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.conversations.clear();
            INSTANCE.messages.clear();
            INSTANCE.currentUserId = null;
            INSTANCE.storeUserId = null;
        }
        receiveListeners.clear();
        changeObservers.clear();
        RongChatRoomClient.reset();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }
}
