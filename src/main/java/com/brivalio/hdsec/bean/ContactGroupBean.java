package com.brivalio.hdsec.bean;

import java.util.List;

public class ContactGroupBean {

    /**
     * result : true
     * status : 200
     * data : [{"groupType":"1",
     * "groupName":"",
     * "customerId":"",
     * "useridList":[],
     * "id":"","createTime":"","userId":""}]
     * errors : null
     * count : 1
     * alltime : 14
     * allcount : 1
     */

    public boolean result;
    public String status;
    public int count;
    /**
     * Unlike the other contact beans, allcount and alltime are strings here.
     */
    public String allcount;
    public String alltime;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * "0" is a custom group; the remaining fields below apply mainly to that case.
         */
        public String groupType;      //0: 自定义分组 1:我收藏的 2:我提供的 3:我联系过的
        public String groupName;      //分组名 groupName 当groupType==自定义分组时使用
        public String customerId;     //客户ID 当groupType==自定义分组时使用
        /**
         * Ids that must be resolved against the stored contacts.
         */
        public List<String> useridList;//useridList 要从联系人中找到
        public String id;           //触发这个事件的用户所在分组ID,如果没有分配就新建
        public String createTime;     //创建时间 当groupType==自定义分组时使用
        public String userId;         //联系人ID 当groupType==自定义分组时使用
    }
}
