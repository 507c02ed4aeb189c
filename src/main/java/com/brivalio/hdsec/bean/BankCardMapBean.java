package com.brivalio.hdsec.bean;

import java.util.Map;

/**
 * "result": true,
 * "status": "200",
 * "data": {
 * "dict": {
 * "10": "银联卡",
 * "0": "其他",
 * "1": "农行",
 * "2": "工行",
 * "3": "建行",
 * "4": "招行",
 * "5": "中行",
 * "6": "交行",
 * "7": "浦发",
 * "8": "中信",
 * "9": "邮政"
 * },
 * "version": "123"
 * },
 * "errors": null,
 * "alltime": null,
 * "count": 10,
 * "allcount": 10
 */

public class BankCardMapBean {

    /**
     * data : {"dict":{"10":"银联卡","0":"其他","1":"农行","2":"工行","3":"建行","4":"招行","5":"中行","6":"交行","7":"浦发","8":"中信","9":"邮政"},"version":"123"}
     * errors : null
     * count : 10
     */

    public boolean result;
    /**
     * Text such as "200".
     */
    public String status;
    public DataBean data;
    public int allcount;
    public int count;

    /**
     * Maps a card type code to its display name.
     */
    public static class DataBean {
        /**
         * dict : {"10":"银联卡","0":"其他","1":"农行","2":"工行","3":"建行","4":"招行","5":"中行","6":"交行","7":"浦发","8":"中信","9":"邮政"}
         * version : 123
         */

        public Map<String, String> dict;
        /**
         * Version of the dictionary, so callers can tell when the map has changed.
         */
        public String version;
    }
}
