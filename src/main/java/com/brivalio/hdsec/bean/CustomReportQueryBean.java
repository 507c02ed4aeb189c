package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * {"result":true,"status":"200","data":{"reportsDefinedSelects":[{"id":"40","lineName":"再会一次表测试5","reportsId":"25","operator":"=","dataType":"4","defaultValue":"2015-10-22","isMissingEntry":"0","isSelect":"1","labelName":"测试5","tableName":"orders","chinese":"","downStatement":"(SELECT * FROM enterprise_users WHERE enterprise_users.status = 1 AND ( 1 = #userType #AND enterprise_users.OrgType != 0 ) AND ( 1 = #businessType #AND enterprise_users.BusiCode IN ( ${branchmanager_wholesaler} ) ) AND enterprise_users.OrgCode NOT IN ( ${branchmanager_agent} ) )","isStoredProcedure":"0"}],"chineseList":null,"generationSqlWithParam":null,"selectJsonOne":null,"selectJsonAll":[]},"errors":null,"count":1,"alltime":null,"allcount":0}
 */

public class CustomReportQueryBean {
    public boolean result;
    public String status;
    public DataBean data;
    public String errors;
    public int count;
    public int allcount;


    /**
     * The filter fields a user fills in before running a report.
     */
    public static class DataBean {
        public List<ReportsDefinedSelectsBean> reportsDefinedSelects;

        public static class ReportsDefinedSelectsBean {
            public String id;
            public String lineName; //报表名称
            public String reportsId; // 报表表ID
            public String operator;  //运算符
            public String dataType; //数据类型 0=字符串 1=小数 2=整型 3=多选 4=时间控件
            public String defaultValue;// 默认值如果是多选 则显示第一个
            /**
             * An int, while the sample sends "1"; the parser must coerce it.
             */
            public int isSelect; //是否多选
            public String labelName;//显示下拉框中字段
            public String tableName;//对就是显示下拉框的 value 列
            public String chinese;
            public String downStatement;  //sql下拉框语句
            public String isStoredProcedure;//是否是存储过程 0 不是  1是
            public List<OperateBean> operateData; //运算符集合,
            /**
             * Each inner list is one row of drop-down data.
             */
            public List<List<String>> downData;
            public List<String> showDownData;//活的数据中显示的下来项
            /**
             * Not in the sample; 1 marks an optional field.
             */
            public int isMissing; // 判断是否缺省项 0没有  1=缺省项

        }

    }

    /**
     * One operator button; the header comment lists the operators in order.
     */
    public static class OperateBean {

        /**
         * 小于、大于、等于、大于等于、小于等于、不等于、为空、不为空、左侧匹配、右侧匹配、匹配 依次
         */

        public boolean isOr = false; // 更多按钮是否显示的为true  其他按钮为false
        /**
         * True only for the last of four buttons.
         */
        public boolean isLast = false; // 多选按钮的最后一个按钮 isLast 为true 前3个为false
        public String value; // 图片背景图
        public String operator; // 操作枚举
    }
}
