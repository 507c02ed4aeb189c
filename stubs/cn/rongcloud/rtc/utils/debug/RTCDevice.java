// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. Device codec settings.
package cn.rongcloud.rtc.utils.debug;

import java.util.HashMap;
import java.util.Map;

public class RTCDevice {
    private static final RTCDevice INSTANCE = new RTCDevice();
    private final Map<String, Object> codecConfig = new HashMap<>();

    public static RTCDevice getInstance() {
        return INSTANCE;
    }

    public void setCodecConfig(Map<String, Object> configs) {
        codecConfig.clear();
        if (configs != null) {
            codecConfig.putAll(configs);
        }
    }
}
