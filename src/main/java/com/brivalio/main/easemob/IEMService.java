/*
 * Contract between EMClient and the chat SDK wrapper. It defines the Bundle keys used to pass
 * login credentials, the two disconnect codes delivered to connection listeners, and the login,
 * logout, conversation, message, group-blocking and listener operations. EMServiceImpl is the
 * implementation shown.
 */
package com.brivalio.main.easemob;

import android.app.Application;
import android.os.Bundle;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

public interface IEMService {

    /**
     * Bundle keys that login implementations read the user name and password from.
     */
    String PARAMETERS_KEY_USER_NAME = "PARAMETERS_KEY_USER_NAME";
    String PARAMETERS_KEY_USER_PASSWORD = "PARAMETERS_KEY_USER_PASSWORD";

    /**
     * Codes handed to IConnectionListener.onDisconnected; EMServiceImpl reports SDK code -1014 as
     * the conflict code and any other SDK code as EM_DISCONNECTED_OTHER.
     */
    int EM_DISCONNECTED_CONNECTION_CONFLICT = 17;
    int EM_DISCONNECTED_OTHER = 18;

    public interface IConnectionListener {

        void onConnected();

        void onDisconnected(int error);

    }

    void init(Application application);

    /**
     * Parameters arrive in a Bundle under the PARAMETERS_KEY_ constants; the callback reports
     * success or an SDK error code and message.
     */
    void login(Bundle parameters, final IEMServiceCallback<Void> callback);

    void loadAllGroups();

    void loadAllConversations();

    void logout(IEMServiceCallback<Void> callback);

    void logoutAsync();

    List<EMConversation> getAllConversations();

    EMConversation getConversationByUserName(String userName);

    EMConversation getConversationByGroupId(String groupId);

    List<EMMessage> getAllMessagesByGroupId(String groupId);

    List<EMMessage> getAllMessagesByUserName(String userName);

    /**
     * Unlike most methods here, these propagate SDK failures as checked exceptions; EMClient
     * catches them and shows a toast.
     */
    void blockGroupMessage(String groupId) throws EaseMobException;

    void unblockGroupMessage(String groupId) throws EaseMobException;

    void addConnectionListener(IConnectionListener listener);

    void removeConnectionListener(IConnectionListener listener);

}
