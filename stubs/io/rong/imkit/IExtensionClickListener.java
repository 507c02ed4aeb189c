// Stand-in for RongCloud IMKit's io.rong.imkit.IExtensionClickListener: what the input bar (RongExtension) tells
// its host: text changes and keys, the send button, plugin and panel events.
package io.rong.imkit;

import android.net.Uri;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.LinkedHashMap;

import io.rong.imkit.plugin.IPluginModule;

public interface IExtensionClickListener extends TextWatcher, View.OnKeyListener {

    void onSendToggleClick(View v, String text);

    void onImageResult(LinkedHashMap<String, Integer> selectedMedias, boolean origin);

    void onLocationResult(double latitude, double longitude, String poi, Uri thumb);

    void onSwitchToggleClick(View v, ViewGroup inputBoard);

    void onVoiceInputToggleTouch(View v, MotionEvent event);

    void onEmoticonToggleClick(View v, ViewGroup extensionBoard);

    void onPluginClicked(IPluginModule pluginModule, int position);

    void onMenuClick(int root, int sub);

    void onEditTextClick(EditText editText);

    void onExtensionCollapsed();

    void onExtensionExpanded(int height);

    void onPhrasesClicked(String phrases, int position);
}
