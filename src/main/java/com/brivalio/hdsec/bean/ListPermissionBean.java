package com.brivalio.hdsec.bean;

import java.util.List;

public class ListPermissionBean {
    /**
     * result : true
     * status : 200
     * data : {"level":"admin","permissionList":[]}
     * errors : null
     * count : 0
     */

    public boolean result;
    public String status;
    public int count;
    public DataEntity data;

    public static class DataEntity {
        /**
         * level : admin
         * permissionList : []
         */

        public String level;
        public List<PermissionListEntity> permissionList;
    }

    public static class PermissionListEntity {
        public String code;// code --名字
        public String remark; // remark 名字
        /**
         * The id of the report this permission covers.
         */
        public String reportId;//报告ID（类型）
        public String roleValue;//角色（1,2,3,4）
        public String sourceId;
        /**
         * "1" for a product, "2" for a report, "3" for an activity.
         */
        public String sourceType;//数据源类型 1品种 2 报告 3 活动
    }
}
