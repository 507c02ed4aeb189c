// Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient (the SDK needs RongCloud's servers and native code).
// It keeps the IM data locally, in this process: connect() signs the token's user in, a sent message is stored in
// its conversation (and so shows in the conversation list and its history), a delivered message counts as unread
// until its conversation is cleared. Callbacks run at once on the calling thread. As RongCloud's message route does,
// each sent message is also posted (in the background) to the app server's route address.
package io.rong.imlib;

import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        RC_MSG_SEND_FAIL(30003, "message send failed"),
        RC_CONN_NOT_CONNECTED(30001, "not connected"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Listener that is also told whether the message came in a package and while offline. */
    public abstract static class OnReceiveMessageWrapperListener implements OnReceiveMessageListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);

        @Override
        public boolean onReceived(Message message, int left) {
            return onReceived(message, left, false, false);
        }
    }

    public interface SyncConversationReadStatusListener {
        void onSyncConversationReadStatus(Conversation.ConversationType type, String targetId);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    /** Told by the sender's own uploader how the image upload went. */
    public abstract static class UploadImageStatusListener {
        public abstract void update(int progress);

        public abstract void error();

        public abstract void success(Uri remoteUri);
    }

    /** Image send where the app uploads the image itself and reports through the listener. */
    public abstract static class SendImageMessageWithUploadListenerCallback {
        public abstract void onAttached(Message message, UploadImageStatusListener listener);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    /** The app server's message-route address (a setting of the RongCloud console). */
    static final String ROUTE_URL = "http://push.example/businesses-gateway/middle-push/v1/rongcloud/route";

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();
    private SyncConversationReadStatusListener syncListener;
    private String currentUserId;
    private int nextMessageId = 1;

    protected RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Signs in locally: the token names the user (an empty token is refused). */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (token == null || token.trim().isEmpty()) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return INSTANCE;
        }
        synchronized (INSTANCE) {
            INSTANCE.currentUserId = token.trim();
        }
        if (callback != null) {
            callback.onSuccess(INSTANCE.currentUserId);
        }
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public void setSyncConversationReadStatusListener(SyncConversationReadStatusListener listener) {
        syncListener = listener;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public synchronized void disconnect() {
        currentUserId = null;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? "" : type.getName()) + ":" + targetId;
    }

    /** Stores a message in its conversation and brings the conversation up to date. */
    private synchronized Message store(Message message) {
        message.setMessageId(nextMessageId++);
        long now = System.currentTimeMillis();
        if (message.getSentTime() == 0) {
            message.setSentTime(now);
        }
        message.setReceivedTime(now);
        String k = key(message.getConversationType(), message.getTargetId());
        Conversation conversation = conversations.remove(k);
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
        }
        conversations.put(k, conversation);
        List<Message> list = messages.get(k);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(k, list);
        }
        list.add(message);
        conversation.setLatestMessage(message.getContent());
        conversation.setLatestMessageId(message.getMessageId());
        conversation.setSentTime(message.getSentTime());
        conversation.setReceivedTime(message.getReceivedTime());
        conversation.setSenderUserId(message.getSenderUserId());
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && !message.isRead()) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        return message;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts a sent message to the route address: sender, target, type, the content's JSON, time and id. */
    private static void route(Message message) {
        final String form = "fromUserId=" + encode(message.getSenderUserId()) + "&toUserId=" + encode(message.getTargetId())
                + "&objectName=" + encode(message.getObjectName())
                + "&content=" + encode(new String(message.getContent().encode(), StandardCharsets.UTF_8))
                + "&channelType=PERSON&msgTimestamp=" + message.getSentTime()
                + "&msgUID=" + encode(message.getSenderUserId() + "-" + message.getMessageId() + "-" + message.getSentTime());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(ROUTE_URL).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException e) {
                // no route server: the message stays in the local store only
            }
        }).start();
    }

    /** Sends (stores) a message of the signed-in user. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getTargetId() == null || message.getContent() == null) {
            if (callback != null) {
                callback.onError(message, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(getCurrentUserId());
        store(message);
        if (callback != null) {
            callback.onAttached(message);
        }
        if (getCurrentUserId() == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) {
                callback.onError(message, ErrorCode.RC_CONN_NOT_CONNECTED);
            }
            return;
        }
        message.setSentStatus(Message.SentStatus.SENT);
        route(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /** Sends (stores) an image message; with no upload server the local image is its media URL. */
    public void sendImageMessage(Message message, String pushContent, String pushData, SendImageMessageCallback callback) {
        if (message == null || message.getTargetId() == null || !(message.getContent() instanceof ImageMessage)) {
            if (callback != null) {
                callback.onError(message, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(getCurrentUserId());
        store(message);
        if (callback != null) {
            callback.onAttached(message);
        }
        if (getCurrentUserId() == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) {
                callback.onError(message, ErrorCode.RC_CONN_NOT_CONNECTED);
            }
            return;
        }
        if (callback != null) {
            callback.onProgress(message, 100);
        }
        message.setSentStatus(Message.SentStatus.SENT);
        route(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /**
     * Delivers a message from another user into the local store (the part of the cloud the stand-in plays) and
     * tells the receive listener.
     */
    public void deliver(String senderUserId, Conversation.ConversationType type, MessageContent content) {
        Message message = Message.obtain(senderUserId, type, content);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSenderUserId(senderUserId);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        store(message);
        OnReceiveMessageListener listener = receiveListener;
        if (listener != null) {
            listener.onReceived(message, 0);
        }
    }

    /** Conversations, latest first, whose last message is older than the timestamp (0 = from the latest). */
    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timestamp, int count,
                                          Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        synchronized (this) {
            List<Conversation> all = new ArrayList<>(conversations.values());
            Collections.reverse(all);
            List<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
            for (Conversation c : all) {
                if (wanted != null && !wanted.contains(c.getConversationType())) {
                    continue;
                }
                if (timestamp > 0 && c.getSentTime() >= timestamp) {
                    continue;
                }
                if (result.size() >= count) {
                    break;
                }
                result.add(copyOf(c));
            }
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /** A snapshot of a conversation, so that a list handed out does not change under its holder. */
    private static Conversation copyOf(Conversation c) {
        Conversation copy = new Conversation(c.getConversationType(), c.getTargetId());
        copy.setUnreadMessageCount(c.getUnreadMessageCount());
        copy.setLatestMessage(c.getLatestMessage());
        copy.setLatestMessageId(c.getLatestMessageId());
        copy.setSentTime(c.getSentTime());
        copy.setReceivedTime(c.getReceivedTime());
        copy.setSenderUserId(c.getSenderUserId());
        return copy;
    }

    /** The messages of a conversation, oldest first (its history). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            List<Message> list = messages.get(key(type, targetId));
            if (list != null) {
                for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message m = list.get(i);
                    if (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId) {
                        result.add(0, m);
                    }
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = conversations.remove(key(type, targetId)) != null;
        }
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        if (messageIds == null || messageIds.length == 0) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        synchronized (this) {
            for (Map.Entry<String, List<Message>> entry : messages.entrySet()) {
                List<Message> list = entry.getValue();
                boolean changed = false;
                for (int id : messageIds) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getMessageId() == id) {
                            list.remove(i);
                            changed = true;
                        }
                    }
                }
                Conversation conversation = conversations.get(entry.getKey());
                if (changed && conversation != null) {
                    Message last = list.isEmpty() ? null : list.get(list.size() - 1);
                    conversation.setLatestMessage(last == null ? null : last.getContent());
                    conversation.setLatestMessageId(last == null ? 0 : last.getMessageId());
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean found;
        synchronized (this) {
            String k = key(type, targetId);
            Conversation conversation = conversations.get(k);
            found = conversation != null;
            if (found) {
                conversation.setUnreadMessageCount(0);
            }
            List<Message> list = messages.get(k);
            if (list != null) {
                for (Message m : list) {
                    m.setRead(true);
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(found);
        }
    }

    /** Tells the read-status listener (the user's other views) that the conversation was read up to the time. */
    public void syncConversationReadStatus(Conversation.ConversationType type, String targetId, long timestamp,
                                           OperationCallback callback) {
        clearMessagesUnreadStatus(type, targetId, null);
        final SyncConversationReadStatusListener listener = syncListener;
        if (callback != null) {
            callback.onSuccess();
        }
        if (listener != null) {
            listener.onSyncConversationReadStatus(type, targetId);
        }
    }
}
