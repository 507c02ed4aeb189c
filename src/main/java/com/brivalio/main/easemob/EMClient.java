/*
 * Singleton facade that app code calls instead of the chat SDK, forwarding each request to an
 * IEMService. login repackages the plain credentials into a Bundle and adapts the service callback
 * to the simpler EMClientTaskCallback. The block and unblock calls show any SDK exception as a
 * toast instead of rethrowing it. init must run with the Application before login, because it
 * initialises the chat SDK.
 */
package com.brivalio.main.easemob;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.easemob.chat.EMConversation;
import com.easemob.exceptions.EaseMobException;
import com.brivalio.main.common.util.MToast;
import com.brivalio.main.easemob.impl.EMServiceImpl;

import java.util.List;

public class EMClient {

    /**
     * Caller-facing result callback; it carries only the error text because login drops the SDK's
     * numeric code.
     */
    public interface EMClientTaskCallback {

        void onSuccess();

        void onError(String errorMsg);

    }

    private IEMService mEmService;

    private static EMClient mInstance;

    private EMClient() {
        mEmService = new EMServiceImpl();
    }

    /**
     * Created lazily on the first call. Constructing it builds an EMServiceImpl, which registers
     * the SDK connection listener and marks the app inited, so every later call shares that one
     * service.
     */
    public static EMClient getInstance() {
        if (mInstance == null) {
            mInstance = new EMClient();
        }
        return mInstance;
    }

    public void init(Application application) {
        mEmService.init(application);
    }

    /**
     * The Bundle keys must match the IEMService constants, because EMServiceImpl reads the
     * credentials back by those keys.
     */
    public void login(String userName, String password, final EMClientTaskCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString(IEMService.PARAMETERS_KEY_USER_NAME, userName);
        bundle.putString(IEMService.PARAMETERS_KEY_USER_PASSWORD, password);

        mEmService.login(bundle, new IEMServiceCallbackAdapter<Void>() {
            @Override public void onSuccess() {
                callback.onSuccess();
            }

            // Only the message is passed on; the SDK error code is discarded here.
            @Override public void onError(int errorCode, String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    public List<EMConversation> getAllConversations() {
        return mEmService.getAllConversations();
    }

    public void loadAllGroups() {
        mEmService.loadAllGroups();
    }

    public void loadAllConversations() {
        mEmService.loadAllConversations();
    }

    /**
     * A failure never reaches the caller: it is shown as a toast only when its message is
     * non-empty, otherwise it is silently dropped.
     */
    public void blockGroupMessage(String groupId) {
        try {
            mEmService.blockGroupMessage(groupId);
        } catch (EaseMobException e) {
            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                MToast.show(e.getMessage());
            }
        }
    }

    public void unblockGroupMessage(String groupId) {
        try {
            mEmService.unblockGroupMessage(groupId);
        } catch (EaseMobException e) {
            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                MToast.show(e.getMessage());
            }
        }
    }

}
