/*
 * Query reply: result carries a success flag and a message, and tables lists result sets, each
 * with a row count and rows as string arrays.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

public class H2SqlBean {
    /**
     * result : {"ret":true,"msg":"《T_Customer:'company_id=1'》返回8214笔记录"}
     * tables : [{"count":8214,"data":[[...]]}]
     */

    public ResultEntity result;
    public List<TablesEntity> tables;

    public static class ResultEntity {
        /**
         * ret : true
         * msg : 《T_Customer:'company_id=1'》返回8214笔记录
         */

        public boolean ret;
        public String msg;
    }

    public static class TablesEntity {
        /**
         * count : 8214
         * data : 每行一个字符串数组
         */

        public int count;
        /**
         * Indexed as data[row][column], with every cell as text.
         */
        public String[][] data;
    }
}
