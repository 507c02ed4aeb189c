// Stand-in for the Getui push SDK's pass-through message (the app's own payload bytes).
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {
    private byte[] payload;

    public GTTransmitMessage(String appid, String taskId, String messageId, String pkgName, String clientId,
                             byte[] payload) {
        super(appid, taskId, messageId, pkgName, clientId);
        this.payload = payload;
    }

    public byte[] getPayload() { return payload; }
}
