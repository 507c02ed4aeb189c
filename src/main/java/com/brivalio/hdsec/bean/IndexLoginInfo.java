/*
 * Login statistics reply: data holds two int counts, ystdLoginCount and userCount; status is an
 * int here, while several sibling beans keep it as text.
 */
package com.brivalio.hdsec.bean;

public class IndexLoginInfo {

    /**
     * result : true
     * status : 200
     * data : {"ystdLoginCount":"86","userCount":112}
     * errors :
     */

    public boolean result;
    public int status;
    public DataBean data;
    public String errors;

    public static class DataBean {
        /**
         * ystdLoginCount : 86
         * userCount : 112
         */

        public int ystdLoginCount;
        public int userCount;
    }
}
