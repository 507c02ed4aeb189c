// Stand-in for Weibo SDK com.sina.weibo.sdk.api.TextObject.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String text;
    /** Thumbnail image (PNG bytes). */
    public byte[] thumbData;
}
