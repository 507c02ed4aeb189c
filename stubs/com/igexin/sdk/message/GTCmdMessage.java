// Stand-in for the Getui push SDK's command result message (the command's action code).
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() { return action; }
}
