package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * An SQL request tied to a session id.
 */
public class H2SqlExecBean {
    /**
     * sqlparam : [{"flags":2048,"cmdtext":"SELECT * FROM T_Product WHERE PublicCode LIKE @code"}]
     * sid : SESSION_ID
     */

    public String sid;
    public List<ParamEntity> sqlparam;

    public static class ParamEntity {
        /**
         * flags : 2048
         * cmdtext : SELECT * FROM T_Product WHERE PublicCode LIKE @code
         */

        public int flags;
        public String cmdtext;
    }

}
