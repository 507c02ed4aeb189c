/*
 * A row of the local table is copied into this holder setter by setter. There are no getters, so
 * the values can only leave through a serializer that reads the private fields, and renaming a
 * field changes the JSON the page receives. Every value is a string, counts and flags included.
 */
package com.brivalio.hdsec.bean;

/**
 * 本地缓存的新闻（t_send_message 表的一行），转为 JSON 交给网页
 */
public class News {
    private String id;
    private String startTime;
    private String title;
    private String imgUrl;
    private String imgUrl2;
    private String articleUrl;
    private String stamp;
    /**
     * Held as a string like every other field; neither the count nor sortNo is parsed here.
     */
    private String clickTimes;
    private String sortNo;
    private String type;
    private String isEnabled;
    private String endTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public void setClickTimes(String clickTimes) {
        this.clickTimes = clickTimes;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
