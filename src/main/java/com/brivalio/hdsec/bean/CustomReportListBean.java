package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * {"result":true,"status":"200","data":[{
 * "reportsId":"18",  // 报告Id
 * "chartSelectId":"0",
 * "pieStatisticalTime":"0", //饼状图统计时间
 * "pieUnitDescription":"0",//饼状图单位描述
 * "pieTitile":"0",//饼状图标题
 * "pieSubhead":"0",//饼装图标表头
 * "mnemonicCode":"1234567", //助记码
 * "name":"dddd",//名称
 * "remark":"ceshi", //描述
 * "reportsType":"0", 报表类型 饼状图 还是折线图 0==折线图  1=扇形图
 * "code":"1234567", //报告对应的编码
 * "sqlDetailId":"29",  //详细sql id
 * "sqlThree":"0",
 * "sqlSingleId":"30",//单个sql  id
 * "customerId":"1"//运营商 ID
 * }],"errors":null,"count":1,"allcount":5}
 */

public class CustomReportListBean {

    public boolean result;
    public String status;
    public String errors;
    /**
     * Decides whether the app goes to the home page or the back office.
     */
    public boolean jurisdiction;//根据这字段来判断是要跳到首页还是后台
    public int count;
    public int allcount;
    public List<DataBean> data;

    public static class DataBean {
        public String reportsId;  //报表ID
        public String chartSelectId;
        public String pieStatisticalTime; //饼状图统计时间
        public String pieUnitDescription; //饼状图单位描述
        public String pieTitile;// 饼状图标题
        public String pieSubhead; // 饼状图表头
        public String mnemonicCode; //助记码
        public String name;  //报表名称
        public String remark;// 备注
        /**
         * The same codes as CustomReportDetailBean: 0 is a line chart and 1 a pie chart.
         */
        public int reportsType; // 报表类型  1==饼状图  0=折线图
        public String code;
        public String sqlDetailId;//详细sql ID
        /**
         * A string here but an int in the detail bean.
         */
        public String sqlThree; // sql语句详情记录总条数
        /**
         * 0 means hidden and 1 means shown.
         */
        public int status; // 是否开启  0==不显示  1== 当前显示
        public String sqlSingleId;//单个语句ID
        public String customerId; //运营商ID
        public String headImg;

    }

}
