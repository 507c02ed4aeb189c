/*
 * Static registry of network-state callbacks. changeToMobile, changeToWifi and changeToNone notify
 * every registered callback in the order it was added. The list is shared process-wide, and
 * duplicates are not filtered, so a callback added twice is notified twice.
 */
package com.brivalio.main.http;

import java.util.ArrayList;

public class NetworkManager {

    /**
     * Mutable and public, so it can be changed directly as well as through addCallback and
     * removeListener.
     */
    public static ArrayList<NetworkStateChangeCallback> callbackList = new ArrayList<NetworkStateChangeCallback>();

    public static void addCallback(NetworkStateChangeCallback callback) {
        callbackList.add(callback);
    }

    /**
     * Removes only the first occurrence of a callback that was added more than once.
     */
    public static void removeListener(NetworkStateChangeCallback callback) {
        callbackList.remove(callback);
    }

    public static void changeToMobile() {
        // Uses index-based iteration, so a callback that adds another callback while being
        // notified does not cause a ConcurrentModificationException.
        for (int i = 0; i < callbackList.size(); i++) {
            callbackList.get(i).onChangeToMobile();
        }
    }

    public static void changeToWifi() {
        for (int i = 0; i < callbackList.size(); i++) {
            callbackList.get(i).onChangeToWifi();
        }
    }

    public static void changeToNone() {
        for (int i = 0; i < callbackList.size(); i++) {
            callbackList.get(i).onChangeToNone();
        }
    }

    /**
     * 当前网络状态 总：网络不存在，WiFi,移动网络
     */
    public enum NetType {
        NONE, WIFI, MOBILE
    }

    /**
     * 网络状态改变接口回调
     */
    public interface NetworkStateChangeCallback {

        public void onChangeToMobile();

        public void onChangeToWifi();

        public void onChangeToNone();

    }

}
