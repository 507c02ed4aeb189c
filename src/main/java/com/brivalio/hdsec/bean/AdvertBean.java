package com.brivalio.hdsec.bean;

/**
 * "result": true,
 * "status": "200",
 * "data": {
 * "duration": "3",
 * "advertId": "银信通",
 * "advertUrl": "http://192.168.5.105:8080/shopsec_web/backstage/",
 * "imgUrl": "http://192.168.5.105:8080/hdsec_aliyun/upload/default/1/11/20151105113028114.jpg"
 * },
 * "errors": null,
 * "alltime": null,
 * "count": 0,
 * "allcount": 0
 */

public class AdvertBean {

    /**
     * duration : 3
     * advertId : 银信通
     * advertUrl : http://192.168.5.105:8080/shopsec_web/backstage/
     * imgUrl : http://192.168.5.105:8080/hdsec_aliyun/upload/default/1/11/20151105113028114.jpg
     */

    public DataBean data;
    /**
     * status is text, such as "200", and not an int.
     */
    public boolean result;
    public String status;
    public int allcount;
    /**
     * The sample sends null for alltime, which leaves the int at 0.
     */
    public int alltime;
    public int count;

    /**
     * duration arrives as a string of seconds and must be parsed before use.
     */
    public static class DataBean {
        public String duration; //显示时间
        public String advertId;
        public String advertUrl; //点击广告跳转的链接
        public String imgUrl; //广告的图片链接
    }
}
