/*
 * A chat message provider for CustomizeMessage content. It inflates a custom layout for each item
 * but binds no data, returns no summary text and does nothing on a tap.
 */
package com.brivalio.hdsec.chat;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.CustomizeMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The annotation ties this provider to CustomizeMessage, so the chat kit renders those messages
 * with it.
 */
@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with a null parent, so the layout root's parameters are not
        // resolved against any container here.
        view = inflater.inflate(R.layout.customize_message, null);
        return view;
    }

    @Override
    public void bindView(View view, int i, CustomizeMessage customizeMessage, UIMessage uiMessage) {
    }

    @Override
    public Spannable getContentSummary(CustomizeMessage customizeMessage) {
        // No summary text is produced for this message type.
        return null;
    }

    @Override
    public void onItemClick(View view, int i, CustomizeMessage customizeMessage, UIMessage uiMessage) {

    }

    class ViewHolder {
        TextView message;
    }
}
