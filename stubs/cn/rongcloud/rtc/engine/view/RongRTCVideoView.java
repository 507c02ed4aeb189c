// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. The view a stream is shown in (dark, no video).
package cn.rongcloud.rtc.engine.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class RongRTCVideoView extends FrameLayout {
    public RongRTCVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }
}
