package com.brivalio.hdsec.bean;

/**
 * One filled-in filter sent with a report query; the codes match ReportsDefinedSelectsBean.
 */
public class CustomReportQueryParamsBean {
    public String labelName; //显示下拉框中字段
    public String tableName;//对就是显示下拉框的 value 列
    public String dataType; //数据类型 0=字符串 1=小数 2=整型 3=多选 4=时间控件
    public String isMissing; // 判断是否缺省项 0没有  1=缺省项
    public String value;// 默认值如果是多选 则显示第一个
    /**
     * The name of the SQL variable that this value fills.
     */
    public String spliceValue;//sql参数变量名称
    public String isStoredProcedure;//是否是存储过程 0 不是  1是
    public String lineName; //报表名称
    public String operator;  //运算符
    public String wildcard;//通配符
    public String defaultValue;// 默认值如果是多选 则显示第一个
    public String chinese;// 中文名称
}
