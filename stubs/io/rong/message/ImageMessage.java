// Stand-in for RongCloud IMLib's io.rong.message.ImageMessage ("RC:ImgMsg"): an image body. Without the cloud
// there is no upload: the image's media URL is its local URI.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends MessageContent {

    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private boolean full;
    private String extra;

    public ImageMessage() {
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        message.full = isFull;
        return message;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    /** The URL to show: the remote one once known, else the local file. */
    public Uri getMediaUrl() {
        return remoteUri != null ? remoteUri : localUri;
    }

    public boolean isFull() {
        return full;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            Uri url = getMediaUrl();
            if (url != null) {
                json.put("imageUri", url.toString());
            }
            json.put("isFull", full);
            if (extra != null) {
                json.put("extra", extra);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, thumUri == null ? null : thumUri.toString());
        ParcelUtils.writeToParcel(dest, localUri == null ? null : localUri.toString());
        ParcelUtils.writeToParcel(dest, remoteUri == null ? null : remoteUri.toString());
        dest.writeInt(full ? 1 : 0);
        ParcelUtils.writeToParcel(dest, extra);
    }

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            ImageMessage message = new ImageMessage();
            String thum = ParcelUtils.readFromParcel(in);
            String local = ParcelUtils.readFromParcel(in);
            String remote = ParcelUtils.readFromParcel(in);
            message.thumUri = thum == null ? null : Uri.parse(thum);
            message.localUri = local == null ? null : Uri.parse(local);
            message.remoteUri = remote == null ? null : Uri.parse(remote);
            message.full = in.readInt() == 1;
            message.extra = ParcelUtils.readFromParcel(in);
            return message;
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
