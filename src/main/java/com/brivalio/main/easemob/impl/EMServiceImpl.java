/*
 * Wraps the chat SDK's chat, group and core singletons behind IEMService. The constructor
 * registers one SDK connection listener that translates disconnect codes and fans events out to
 * the registered IConnectionListeners. Login loads groups and conversations before reporting
 * success, so later conversation queries see local data. getAllConversations drops empty
 * conversations and orders the rest newest first by last message time.
 */
package com.brivalio.main.easemob.impl;

import android.app.Application;
import android.os.Bundle;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.brivalio.hdsec.utils.Util;
import com.brivalio.main.easemob.EMCallbackAdapter;
import com.brivalio.main.easemob.IEMService;
import com.brivalio.main.easemob.IEMServiceCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class EMServiceImpl implements IEMService {

    private EMChatManager mChatManager;
    private EMGroupManager mGroupManager;
    private EMChat mEmChat;
    /**
     * Listeners notified of SDK connection changes; addConnectionListener keeps the list free of
     * duplicates.
     */
    private List<IConnectionListener> mConnectionListeners = new ArrayList<>();

    /**
     * Runs once per instance; since EMClient holds a single instance, the SDK listener is
     * registered only once.
     */
    public EMServiceImpl() {
        mChatManager = EMChatManager.getInstance();
        mGroupManager = EMGroupManager.getInstance();
        mEmChat = EMChat.getInstance();

        registerConnectionListener();
        mEmChat.setAppInited();
    }

    private void registerConnectionListener() {
        mChatManager.addConnectionListener(new EMConnectionListener() {
            @Override public void onDisconnected(int error) {
                int errCode;
                // Collapses SDK codes into the two interface codes: -1014 becomes 17, anything
                // else (for example -1001) becomes 18.
                switch (error) {
                    // the SDK reports a connection conflict with -1014
                    case -1014:
                        errCode = EM_DISCONNECTED_CONNECTION_CONFLICT;
                        break;
                    default:
                        errCode = EM_DISCONNECTED_OTHER;
                        break;
                }

                // Every registered listener receives the same translated code, in the order the
                // listeners were added.
                for (IConnectionListener listener : mConnectionListeners) {
                    listener.onDisconnected(errCode);
                }
            }

            @Override public void onConnected() {
                for (IConnectionListener listener : mConnectionListeners) {
                    listener.onConnected();
                }
            }
        });
    }

    @Override
    public void init(Application application) {
        mEmChat.init(application);
        mEmChat.setDebugMode(false);
    }

    @Override
    public void login(Bundle bundle, final IEMServiceCallback<Void> callback) {
        String userName = bundle.getString(PARAMETERS_KEY_USER_NAME);
        String password = bundle.getString(PARAMETERS_KEY_USER_PASSWORD);
        if (Util.isEmpty(userName)) {
            userName = "";
        }
        if (Util.isEmpty(password)) {
            password = "";
        }

        mChatManager.login(userName, password, new EMCallbackAdapter() {
            @Override public void onSuccess() {
                // Groups and conversations are loaded before the caller hears of success, so code
                // reacting to onSuccess can read conversations immediately.
                loadAllGroups();
                loadAllConversations();
                callback.onSuccess();
            }

            @Override public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

        });
    }

    @Override public void loadAllGroups() {
        mGroupManager.loadAllGroups();
    }

    @Override public void loadAllConversations() {
        mChatManager.loadAllConversations();
    }

    /**
     * Logs out synchronously and then always reports success; no error path reaches the callback.
     */
    @Override public void logout(IEMServiceCallback<Void> callback) {
        mChatManager.logout();
        callback.onSuccess();
    }

    /**
     * Starts an SDK logout whose result is ignored: all three callbacks are empty.
     */
    @Override public void logoutAsync() {
        mChatManager.logout(new EMCallBack() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            }

        });
    }

    /**
     * Conversations with no messages are excluded, so each one that is sorted has at least one
     * message for the comparator's getLastMessage calls.
     */
    @Override public List<EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> conversations = mChatManager.getAllConversations();
        List<EMConversation> conversationList = new ArrayList<>();
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getAllMessages().size() != 0) {
                conversationList.add(conversation);
            }
        }
        sortConversationByLastChatTime(conversationList);
        return conversationList;
    }

    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
        // Orders by last message time, descending: with con1 at time 100 and con2 at time 200,
        // compare returns 1, so con2 sorts first. Equal times return 0, and the sort is stable, so
        // their previous order is kept.
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {

                EMMessage con2LastMessage = con2.getLastMessage();
                EMMessage con1LastMessage = con1.getLastMessage();
                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                    return 0;
                }
                else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
                    return 1;
                }
                else {
                    return -1;
                }
            }

        });
    }

    @Override
    public EMConversation getConversationByUserName(String userName) {
        // The boolean passed distinguishes single-user lookups (false) from group lookups (true)
        // in this class.
        return mChatManager.getConversation(userName, false);
    }

    @Override
    public EMConversation getConversationByGroupId(String groupId) {
        return mChatManager.getConversation(groupId, true);
    }

    @Override
    public List<EMMessage> getAllMessagesByGroupId(String groupId) {
        // Returns the conversation's own message list as given by the SDK.
        EMConversation conversation = getConversationByGroupId(groupId);
        List<EMMessage> messages = conversation.getAllMessages();
        return messages;
    }

    @Override
    public List<EMMessage> getAllMessagesByUserName(String userName) {
        EMConversation conversation = getConversationByUserName(userName);
        List<EMMessage> messages = conversation.getAllMessages();
        return messages;
    }

    @Override public void blockGroupMessage(String groupId) throws EaseMobException {
        mGroupManager.blockGroupMessage(groupId);
    }

    @Override public void unblockGroupMessage(String groupId) throws EaseMobException {
        mGroupManager.unblockGroupMessage(groupId);
    }

    @Override public void addConnectionListener(IConnectionListener listener) {
        // Duplicates are ignored, so a listener added twice is still notified once per event.
        if (!mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    @Override public void removeConnectionListener(IConnectionListener listener) {
        mConnectionListeners.remove(listener);
    }

}
