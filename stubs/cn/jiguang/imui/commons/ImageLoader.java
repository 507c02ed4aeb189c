// Stand-in for Aurora IMUI's cn.jiguang.imui.commons.ImageLoader (library not served): how the chat list loads
// avatars, pictures and video covers; the host app gives the implementation.
package cn.jiguang.imui.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadAvatarImage(ImageView avatarImageView, String string);

    void loadImage(ImageView imageView, String string);

    void loadVideo(ImageView imageCover, String uri);
}
