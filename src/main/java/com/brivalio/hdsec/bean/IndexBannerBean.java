package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * "result":true,
 * "status":200,
 * "data":[
 * {
 * "order_index":1,
 * "id":3,
 * "is_enabled":1,
 * "note":"banner图2",
 * "pic_path":"http://192.168.38.177:899/upload/theme/pic/banner031920250190.jpg",
 * "create_time":"2015-07-22 09:19:09",
 * "update_time":"",
 * "UserGuid":91,
 * "real_name":"admin",
 * "url":"h892000ttp...."
 * },
 * {
 * "order_index":2,
 * "id":2,
 * "is_enabled":1,
 * "note":"banner图1",
 * "pic_path":"http://192.168.38.177:899/upload/theme/pic/藜麦食品_04.jpg",
 * "create_time":"2015-07-20 13:45:56",
 * "update_time":"",
 * "UserGuid":91,
 * "real_name":"admin",
 * "url":"ht:rt:..es"
 * }
 * ],
 * "count":2
 */
public class IndexBannerBean {
    /**
     * Home page banners.
     */
    public boolean result;
    public String status;
    public int count;
    public List<DataEntity> data;

    public static class DataEntity {
        /**
         * order_index and is_enabled are sent as numbers and bound as strings, so the parser must
         * coerce them.
         */
        public String order_index;
        public String id;
        public String is_enabled;
        public String note;
        /**
         * A full URL that may contain non-ASCII characters, so encode it before loading.
         */
        public String pic_path;
        public String create_time;
        public String update_time;
        public String real_name;
        public String url;
    }

}
