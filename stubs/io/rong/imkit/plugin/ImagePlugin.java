// Stand-in for RongCloud IMKit's io.rong.imkit.plugin.ImagePlugin: the "picture" plugin. A click opens the
// system picker; a picked image is sent to the extension's conversation as an image message.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ImagePlugin implements IPluginModule {

    public static final int REQUEST_PICK_IMAGE = 0x1d0;

    private RongExtension extension;

    @Override
    public Drawable obtainDrawable(Context context) {
        return new ColorDrawable(0xFF90A4AE);
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (currentFragment != null) {
            currentFragment.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else if (extension != null && extension.getContext() instanceof Activity) {
            ((Activity) extension.getContext()).startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null
                || extension == null || extension.getTargetId() == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        Message message = Message.obtain(extension.getTargetId(), extension.getConversationType(),
                ImageMessage.obtain(uri, uri, false));
        RongIM.getInstance().sendImageMessage(message, null, null, null);
    }
}
