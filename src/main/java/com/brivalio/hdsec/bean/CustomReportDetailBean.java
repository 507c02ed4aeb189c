package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * {"result":true,"status":"200","data":{"reportsDefined":{"reportsId":"18","sqlDetailId":"29","sqlSingleId":"30",
 * "sqlDetailVo":{"sqlId":"29","content":"SELECT\r\n\tcompany_id AS '机构ID',\r\n\tcompany_name AS '企业名称',\r\ncount(order_id) AS '订单数量',\r\n\tSUM(price*real_product_count)+SUM(deleiver_price) AS '订单金额'\r\nFROM\r\n\torders\r\nWHERE\r\n\t( 1 = #usetType #AND supplier_type !=0 空代表店员 1管理员 ) AND (1=#{businessType} #AND customer_id IN(${cusIds}) 1运营商 2帮帮) AND supplier_type != 0 AND is_fall=0 AND order_channel !=0\r\nGROUP BY\r\n\tcompany_id\r\n","reportsDefinedSqlMaps":[]},"sqlSingleVo":{"sqlId":"30","content":"SELECT\r\n\tshopping_cart_id,\r\n\tproduct_name,\r\n\tdate_format(created_time,'%m-%d %H:%i')AS created_time,\r\n\t(SELECT COUNT(*) FROM orders WHERE orders.is_fall=0 AND orders.order_id=orders_detail.order_id  AND orders.customer_id = #{company_id} AND orders.supplier_type = 1\r\n#AND company_id IN( SELECT company_id from supplier_company_relates where status=0 AND supplier_company_id = #loginId ))AS count,\r\n\t(select sum(price*product_count)-deleiver_price from orders,orders_detail where orders.order_id=orders_detail.order_id AND orders.customer_id = #{company_id} AND orders.order_id = #{order_id}) AS total_price\r\nFROM\r\n\torders_detail\r\nWHERE buyers_id=#{company_id} AND  order_id=#{order_id}","reportsDefinedSqlMaps":[{"id":"33","reportsDefinedId":"0","sqlId":"30","name":"company_id","remark":"ssss","xOrY":1,"fieldColor":"","subscript":"1"},{"id":"34","reportsDefinedId":"0","sqlId":"30","name":"product_name","remark":"aaaa","xOrY":2,"fieldColor":"","subscript":"2"},{"id":"35","reportsDefinedId":"0","sqlId":"30","name":"price","remark":"","xOrY":2,"fieldColor":"","subscript":"3"}]},"sqlThree":0,"code":"1234567","mnemonicCode":"","name":"销售报表模型","customerId":"1","status":"1","remark":"","chartSelectId":"0","pieTitile":"","pieSubhead":"","pieStatisticalTime":"0","pieUnitDescription":""},"chartSelectVo":{"sqlId":"29","content":"SELECT\r\n\tcompany_id AS '机构ID',\r\n\tcompany_name AS '企业名称',\r\ncount(order_id) AS '订单数量',\r\n\tSUM(price*real_product_count)+SUM(deleiver_price) AS '订单金额'\r\nFROM\r\n\torders\r\nWHERE\r\n\t( 1 = #usetType #AND supplier_type !=0 空代表店员 1管理员 ) AND (1=#{businessType} #AND customer_id IN(${cusIds}) 1运营商 2帮帮) AND supplier_type != 0 AND is_fall=0 AND order_channel !=0\r\nGROUP BY\r\n\tcompany_id\r\n","reportsDefinedSqlMaps":[{"id":"50","reportsDefinedId":"0","sqlId":"29","name":"机构ID","remark":"aaaa","x_y":1,"field_color":"","subscript":1},{"id":"51","reportsDefinedId":"0","sqlId":"29","name":"企业名称","remark":"bbbb","x_y":1,"field_color":"","subscript":2},{"id":"52","reportsDefinedId":"0","sqlId":"29","name":"订单数量","remark":"cccc","x_y":2,"field_color":"","subscript":3},{"id":"53","reportsDefinedId":"0","sqlId":"29","name":"订单金额","remark":"dddd","x_y":2,"field_color":"","subscript":4}]}},"errors":null,"count":0}
 */

public class CustomReportDetailBean {
    /**
     * A report definition with its SQL sources.
     */
    public boolean result;
    public String status;
    public DataBean data;
    public String errors;
    public int count;
    public int allcount;

    public static class DataBean {
        public ReportsDefinedBean reportsDefined;

        public static class ReportsDefinedBean {
            public String reportsId;  //报表ID
            public String sqlDetailId;//详细sql ID
            public String sqlSingleId; // 单个sql语句ID
            /**
             * The shared SqlVoBean type; reportsDefinedSqlMaps may be empty.
             */
            public SqlVoBean sqlDetailVo;
            public SqlVoBean sqlSingleVo;
            /**
             * "0" in the sample.
             */
            public int sqlThree; // sql语句详情记录总条数
            public String code;
            public String mnemonicCode; //助记码
            public String name;  //报表名称
            public String headImg;
            /**
             * 0 means a line chart and 1 means a pie chart; the list bean uses the same codes.
             */
            public int reportsType; // 报表类型 饼状图 还是折线图 0==折线图  1=扇形图
            public String customerId; //运营商ID
            /**
             * 0 means hidden and 1 means shown.
             */
            public int status; // 是否开启  0==当前未显示  1== 当前已显示
            public String remark;
            public String chartSelectId;
            /**
             * The sample maps its columns with x_y and field_color, which do not bind to xOrY or
             * fieldColor, so those stay at 0 or null.
             */
            public SqlVoBean chartSelectVo;
            public String pieTitile;// 饼状图标题
            public String pieSubhead; // 饼状图表头
            public String pieStatisticalTime; //饼状图统计时间
            public String pieUnitDescription; //饼状图单位描述
        }
    }

    public static class SqlVoBean {
        public String sqlId;  //SQL对应ID
        /**
         * Raw SQL text for display; it is not run on the client.
         */
        public String content; // SQL代码
        public List<ReportsDefinedSqlMapsBean> reportsDefinedSqlMaps;

        public static class ReportsDefinedSqlMapsBean {
            public String id;//填充表ID
            public String sqlId; //sql对应的ID
            public String name; //名字
            public String remark;// 备注
            /**
             * 1 puts a column on the horizontal axis and 2 on the vertical one.
             */
            public int xOrY; // 判断是横向还是竖向 1 横 2 竖
            public String fieldColor;//字段自定义的颜色
            /**
             * The position of the column, starting at 1 in the sample.
             */
            public int subscript; // 填充表对应的下标
        }
    }
}
