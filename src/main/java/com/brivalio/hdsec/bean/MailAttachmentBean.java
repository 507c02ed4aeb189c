package com.brivalio.hdsec.bean;

/**
 * The answer of contactH1MailAttachment: where a mail's attachment file is (relative to the file server).
 */
public class MailAttachmentBean {
    public boolean result;
    public String url;
}
