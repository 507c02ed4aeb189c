package com.brivalio.hdsec.bean;

/**
 * Data handed to the task detail H5 page.
 */
public class TrainMfrsDetailSetDataBean {
    public String content;
    public String likeNum;
    public String commentCount;
    public boolean isLike;
}
