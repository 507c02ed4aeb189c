package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * "result": true,
 * "status": "200",
 * "data": {
 * "bossId": null,
 * "id": "8",
 * "title": "测试标题01 xxxx", //标题
 * "totalSalesTask": "", //总指标
 * "salesTaskType": "0", //指标单位类型
 * "shopNo": "1", //所属企业账号ID(供应商ID)
 * "picDescPath": null, //图片描述
 * "txtDesc": "测试11", //文本描述
 * "createrId": "1", //活动创建人ID
 * "updaterId": null,
 * "updateTime": "2015-08-26 05:16:35",
 * "createTime": "2015-08-24 09:28:22",
 * "startTime": "2015-08-24",
 * "endTime": "2015-08-30",
 * "status": "1",
 * "companyId": "1", //CEC
 * "firstShareId": null,
 * "picUserName": null,
 * "contactNo": null,
 * "activityBusiNos": "1000", //活动所参与的采购商ID
 * "singleItemQuantity": null,
 * "singleItemNames": null,
 * "activityBusies": [],
 * "singleItems": [
 * {
 * "spec": "30丸", //单品规格
 * "hasShop": "1", // 1:品种已代入协议标志
 * "id": "1", //品种ID
 * "name": "复方丹参滴丸", //单品名称
 * "activityId": "1", //活动ID
 * "code": "000073-09090", //单品code
 * "commissionPlans": "", //联营提佣
 * "singleItemBusies": [ //单品参与的采购商
 * {
 * "activityId": "1",
 * "id": "1",
 * "singleItemId": "1",
 * "busno": "2",
 * "createrId": "1",
 * "busType": "0",
 * "salesTaskType": "0",
 * "singleItemTask": "3",
 * "companyId": "2"
 * }
 * ],
 * "singleItemTask": "100", //单品得到指标
 * "placeOfOrign": "", //产地
 * "innerCode": "000015020" //内码
 * }
 * ],
 * "errors": null,
 * "commissionPlan": "0",
 * "alltime": null,
 * "count": 0,
 * "allcount": 0
 */

public class BreachDetailBean {
    /**
     * The sample sends null for alltime, which leaves the int at 0.
     */
    public int allcount;
    public String status;
    public DataBean data;
    public int count;
    public int alltime;
    public boolean result;

    /**
     * Activity details; the numeric values are strings and must be parsed.
     */
    public static class DataBean {

        public String title;
        public String id;
        public String status;
        public String updateTime;
        public String startTime;
        public String endTime;
        public String picDescPath;
        public String txtDesc;
        public String shopNo;
        public String createrId;//媒介推广人ID
        public String updaterId;//供应商ID
        public String createTime;
        /**
         * "0" means an amount target and "1" means a quantity target; it picks the unit for the
         * task values.
         */
        public String salesTaskType;//销售目标类型（0:金额，1:数量）
        /**
         * "0" pays commission once turnover is reached; "1" also needs the commission plan target.
         */
        public String commissionPlan;//营业额目标提成总额，0：营业额达标就能领取提成，1：营业额+提成计划目标才能领取提成
        public String companyId;//供应商ID
        public String factoryName;//供应商名称
        public String picUserName;//供应商负责人
        public String factoryLogoPath;//供应商logo
        public String activityBusiNos;
        public List<ActivityBusiesBean> activityBusies;
        /**
         * A JSON text that needs a second parse, not a structure.
         */
        public String activeBusTaskJSON;  //门店指标
        /**
         * A JSON text as well, parsed separately.
         */
        public String singleBusTaskJSON; // 单品指标
        public String singleItemQuantity;
        public String singleItemNames;
        public String factoryStartTime;
        public String factoryEndTime;
        public String contactNo;
        public String pharmaceuticalFactoryId;//厂家ID
        public String firstShareId;
        /**
         * May be empty, as in the sample, so check before parsing it as a number.
         */
        public String totalSalesTask;  //参与门店需要完成的总指标
        public String codeList;  //品种万码
        public String updaterName; //活动作者名称
        public List<SingleItemsBean> singleItems;

    }

    /**
     * One buyer in the activity.
     */
    public static class ActivityBusiesBean {
        public String busName;
        public String busno;
        public String id;

        public String activityId;
        public String busType;
        public String busiSalesTask;
    }

    /**
     * One product in the activity and the buyers it covers.
     */
    public static class SingleItemsBean {
        public String innerCode;
        public String spec;
        public String id;
        public String name;
        public String code;
        public String activityId;
        /**
         * "1" means the product is already part of the agreement.
         */
        public String hasShop;
        public String commissionPlans;
        public String placeOfOrign;
        public String logoPath;


        public List<SingleItemBusiesBean> singleItemBusies;
        /**
         * A number in a string, such as "100".
         */
        public String singleItemTask; // 单品指标
    }

    /**
     * Task for one buyer on one product; salesTaskType uses the same codes as the activity.
     */
    public static class SingleItemBusiesBean {
        public String activityId;
        public String id;
        public String singleItemId;
        public String busno;
        public String createrId;
        public String busType;
        public String salesTaskType;
        public String singleItemTask;
        public String companyId;
    }
}
