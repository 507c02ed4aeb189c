// Stand-in for RongCloud IMKit's io.rong.imkit.RongExtension: the chat input bar. It holds a text input, a send
// button and a "+" button that opens a panel of plugin buttons; it reports to its IExtensionClickListener
// (typing, send with the typed text, plugin clicks, panel open/close).
package io.rong.imkit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * Plugin buttons are plain titled buttons, added by the modules that setConversation attaches
 * while no plugins are set. Unlike IMKit's input bar, it builds no voice, emoticon, menu or phrase
 * parts, so the listener's callbacks for those, and for image or location results, never fire.
 */
public class RongExtension extends LinearLayout {

    private final EditText inputEditText;
    private final Button sendButton;
    private final Button pluginToggle;
    private final LinearLayout pluginPanel;
    private final List<IPluginModule> pluginModules = new ArrayList<>();
    private IExtensionClickListener listener;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private InputBar.Style inputBarStyle = InputBar.Style.STYLE_SWITCH_CONTAINER_EXTENSION;
    private boolean emoticonTabBarEnabled = true;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        inputEditText = new EditText(context);
        bar.addView(inputEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        bar.addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pluginToggle = new Button(context);
        pluginToggle.setText("+");
        bar.addView(pluginToggle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pluginPanel = new LinearLayout(context);
        pluginPanel.setOrientation(HORIZONTAL);
        pluginPanel.setVisibility(GONE);
        addView(pluginPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        sendButton.setOnClickListener(v -> {
            String text = inputEditText.getText().toString();
            if (text.trim().isEmpty()) {
                return;
            }
            if (listener != null) {
                listener.onSendToggleClick(v, text);
            }
            inputEditText.setText("");
        });
        pluginToggle.setOnClickListener(v -> {
            if (pluginPanel.getVisibility() == VISIBLE) {
                collapseExtension();
            } else {
                pluginPanel.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onExtensionExpanded(pluginPanel.getHeight());
                }
            }
        });
        inputEditText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditTextClick(inputEditText);
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    listener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
        inputEditText.setOnKeyListener((v, keyCode, event) -> listener != null && listener.onKey(v, keyCode, event));
        updateStyle();
    }

    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        if (pluginModules.isEmpty()) {
            List<DefaultExtensionModule> modules = RongExtensionManager.getInstance().getExtensionModules();
            if (modules.isEmpty()) {
                modules.add(new DefaultExtensionModule());
            }
            for (DefaultExtensionModule module : modules) {
                module.onAttachedToExtension(this);
            }
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.listener = listener;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    /**
     * The flag is only stored for isEmoticonTabBarEnabled; with no emoticon board here, it changes
     * nothing on screen.
     */
    public void setEmoticonTabBarEnable(boolean enable) {
        emoticonTabBarEnabled = enable;
    }

    public boolean isEmoticonTabBarEnabled() {
        return emoticonTabBarEnabled;
    }

    public void setInputBarStyle(InputBar.Style style) {
        inputBarStyle = style;
        updateStyle();
    }

    /**
     * Both styles other than STYLE_CONTAINER show the "+" toggle the same way, since IMKit's voice
     * and emoticon buttons are not built in this stub.
     */
    private void updateStyle() {
        pluginToggle.setVisibility(inputBarStyle == InputBar.Style.STYLE_CONTAINER ? GONE : VISIBLE);
    }

    /** The plugin panel's buttons, in order: a click reports the plugin and its position. */
    public void setPluginModules(List<IPluginModule> modules) {
        pluginModules.clear();
        pluginPanel.removeAllViews();
        if (modules == null) {
            return;
        }
        pluginModules.addAll(modules);
        for (int i = 0; i < pluginModules.size(); i++) {
            final IPluginModule module = pluginModules.get(i);
            final int position = i;
            Button button = new Button(getContext());
            button.setText(module.obtainTitle(getContext()));
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPluginClicked(module, position);
                }
            });
            pluginPanel.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public List<IPluginModule> getPluginModules() {
        return pluginModules;
    }

    public void collapseExtension() {
        if (pluginPanel.getVisibility() == VISIBLE) {
            pluginPanel.setVisibility(GONE);
            if (listener != null) {
                listener.onExtensionCollapsed();
            }
        }
    }
}
