// Stand-in for Weibo SDK com.sina.weibo.sdk.api.share.BaseResponse: a share's outcome
// (errCode 0 ok, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
