package com.brivalio.hdsec.bean;

import java.util.List;

public class H2SessionBean {
    /**
     * result : {"ret":true,"msg":"OK"}
     * sid : SESSION_ID
     * param : []
     */

    public ResultEntity result;
    /**
     * The session id returned here is sent back in H2SqlExecBean.sid.
     */
    public String sid;
    public List<String> param;

    public static class ResultEntity {
        /**
         * ret : true
         * msg : OK
         */

        public boolean ret;
        /**
         * "OK" on success.
         */
        public String msg;
    }
}
