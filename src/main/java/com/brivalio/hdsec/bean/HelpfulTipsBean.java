package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Tips grouped by module.
 */
public class HelpfulTipsBean {

    /**
     * result : true
     * status : 200
     * data : [{"datas":[{"content":"双击屏幕即可看到更多内容！""id":非空,"remark":"双击屏幕即可看到更多内容！","title":"双击屏幕即可看到更多内容！"}],"moduleId":1}]
     * errors : null
     * count : 0
     * alltime : null
     * allcount : 1
     * updateTime : 更新时间
     */

    public boolean result;
    public String status;
    public String errors;
    public int count;
    public int allcount;
    /**
     * The time of the last change, so cached tips can be refreshed.
     */
    public String updateTime;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * datas : [{"content":"双击屏幕即可看到更多内容！","id":[选填],"remark":"双击屏幕即可看到更多内容！","title":"双击屏幕即可看到更多内容！"}]
         * moduleId : 1
         */

        public String moduleId;
        public List<DatasBean> datas;

        public static class DatasBean {
            /**
             * content : 双击屏幕即可看到更多内容！
             * id : [选填]
             * remark : 双击屏幕即可看到更多内容！
             * title : 双击屏幕即可看到更多内容！
             */

            public String content;
            /**
             * Optional; it defaults to 0 when absent.
             */
            public int id;
            public String remark;
            public String title;
        }
    }
}
