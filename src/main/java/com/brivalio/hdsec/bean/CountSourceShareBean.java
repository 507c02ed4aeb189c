package com.brivalio.hdsec.bean;

public class CountSourceShareBean {

    /**
     * result : true
     * status : 200
     * data : {"isLiked":true,"isCollect":false,"likes":2000,"shares":"2"}
     */

    public boolean result;
    public String status;
    public DataBean data;


    public static class DataBean {
        /**
         * isLiked : true
         * isCollect : false
         * likes : 2000
         * shares : 2
         */

        public boolean isLiked; //true 表示点过赞 false 表示没有点过赞
        /**
         * A real boolean, unlike the "0" and "1" flags elsewhere.
         */
        public boolean isCollect; //true 表示收藏过 false 表示没有收藏
        public int likes;//点赞数量
        /**
         * A number sent as a string, while likes is an int.
         */
        public String shares;//转发数量
    }
}
