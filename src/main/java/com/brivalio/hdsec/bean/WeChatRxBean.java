/*
 * Carries a code and error message, set by the constructor.
 */
package com.brivalio.hdsec.bean;

public class WeChatRxBean {
    public WeChatRxBean(String code, String errMsg) {
        this.errMsg = errMsg;
        this.code = code;
    }

    public String code;
    public String errMsg;
}
