// Stand-in for RongCloud IMKit's io.rong.imkit.fragment.ConversationFragment: one conversation screen. Its uri
// (rong://<package>/conversation/<type>?targetId=<id>) names the conversation; the fragment lists that
// conversation's stored messages (the local IM store of RongIMClient), oldest first, with an input bar whose sent
// text goes into the same conversation.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

    private Uri uri;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageListAdapter adapter;
    private RongExtension extension;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        targetId = uri == null ? null : uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.PRIVATE;
        if (uri != null && uri.getLastPathSegment() != null) {
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (type.getName().equals(uri.getLastPathSegment().toLowerCase(Locale.ROOT))) {
                    conversationType = type;
                }
            }
        }
        if (extension != null) {
            extension.setConversation(conversationType, targetId);
        }
        loadHistory();
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** The adapter the message list uses; a subclass may supply its own. */
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        adapter = onResolveAdapter(context);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(context);
        extension.setConversation(conversationType, targetId);
        extension.setExtensionClickListener(new SendListener());
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loadHistory();
        return root;
    }

    private void loadHistory() {
        if (adapter == null || targetId == null) {
            return;
        }
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message m : messages) {
                            adapter.add(UIMessage.obtain(m));
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /** Sends the typed text to this conversation and shows it once stored. */
    private class SendListener implements IExtensionClickListener {
        @Override
        public void onSendToggleClick(View v, String text) {
            if (targetId == null) {
                return;
            }
            Message message = Message.obtain(targetId, conversationType, TextMessage.obtain(text));
            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message m) {
                    adapter.add(UIMessage.obtain(m));
                }

                @Override
                public void onSuccess(Message m) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onImageResult(LinkedHashMap<String, Integer> selectedMedias, boolean origin) {
        }

        @Override
        public void onLocationResult(double latitude, double longitude, String poi, Uri thumb) {
        }

        @Override
        public void onSwitchToggleClick(View v, ViewGroup inputBoard) {
        }

        @Override
        public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        }

        @Override
        public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
        }

        @Override
        public void onPluginClicked(IPluginModule pluginModule, int position) {
            if (pluginModule != null) {
                pluginModule.onClick(ConversationFragment.this, extension);
            }
        }

        @Override
        public void onMenuClick(int root, int sub) {
        }

        @Override
        public void onEditTextClick(EditText editText) {
        }

        @Override
        public void onExtensionCollapsed() {
        }

        @Override
        public void onExtensionExpanded(int height) {
        }

        @Override
        public void onPhrasesClicked(String phrases, int position) {
            onSendToggleClick(null, phrases);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    }
}
