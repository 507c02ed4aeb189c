package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * {"result":true,"status":"200","data":[{"itemCode":"000070-01091","itemName":" 伤科蛇药片","itemInnerCode":"000010141","clsName":" 牙科及五官科用药","saleTarget":"2000.0000 ","taskUnitType":"0"},{"itemCode":"000070-14236","itemName":" 冠心丹参喷剂","itemInnerCode":"000010080","clsName":" 中西复方心脑血管用药","saleTarget":"2000.0000 ","taskUnitType":"0"},{"itemCode":"000230-07549","itemName":" 阿莫西林胶囊","itemInnerCode":"000010012","clsName":" 消炎杀菌防感染用药","saleTarget":"2100.0000 ","taskUnitType":"0"},{"itemCode":"000070-14235","itemName":" 冠心丹参含片","itemInnerCode":"000010080","clsName":" 中西复方心脑血管用药","saleTarget":"1000.0000 ","taskUnitType":"0"},{"itemCode":"000020-00013","itemName":" 过氧化氢溶液","itemInnerCode":"000010268","clsName":" 外用消毒用品","saleTarget":"2100.0000 ","taskUnitType":"0"}],"errors":null,"count":0,"alltime":null,"allcount":0}
 *
 *  根据状态判断是否有结果 true 还是false
 */

public class BusiClsSaleTargetBean {

    /**
     * result : true
     * status : 200
     * data : [{"itemCode":"000070-01091","itemName":" 伤科蛇药片","itemInnerCode":"000010141","clsName":" 牙科及五官科用药","saleTarget":"2000.0000 ","taskUnitType":"0"},{"itemCode":"000070-14236","itemName":" 冠心丹参喷剂","itemInnerCode":"000010080","clsName":" 中西复方心脑血管用药","saleTarget":"2000.0000 ","taskUnitType":"0"},{"itemCode":"000230-07549","itemName":" 阿莫西林胶囊","itemInnerCode":"000010012","clsName":" 消炎杀菌防感染用药","saleTarget":"2100.0000 ","taskUnitType":"0"},{"itemCode":"000070-14235","itemName":" 冠心丹参含片","itemInnerCode":"000010080","clsName":" 中西复方心脑血管用药","saleTarget":"1000.0000 ","taskUnitType":"0"},{"itemCode":"000020-00013","itemName":" 过氧化氢溶液","itemInnerCode":"000010268","clsName":" 外用消毒用品","saleTarget":"2100.0000 ","taskUnitType":"0"}]
     * errors : null
     * count : 0
     * alltime : null
     * allcount : 0
     */

    public boolean result;
    /**
     * "200" as text.
     */
    public String status;
    public String errors;
    public int count;
    public int allcount;
    /**
     * One entry per product with its target.
     */
    public List<DataBean> data;

    /**
     * Product sales target per category.
     */
    public static class DataBean {
        /**
         * itemCode : 000070-01091
         * itemName :  伤科蛇药片
         * itemInnerCode : 000010141
         * clsName :  牙科及五官科用药
         * saleTarget : 2000.0000
         * taskUnitType : 0
         */

        public String itemCode;
        /**
         * itemName and clsName carry a leading space in the sample, so trim them before comparing
         * or showing.
         */
        public String itemName;
        public String itemInnerCode;
        public String clsName;
        /**
         * Decimal text with trailing spaces, such as "2000.0000 ", so trim it before parsing.
         */
        public String saleTarget;
        /**
         * "0" in every sample row; it picks the unit of saleTarget.
         */
        public String taskUnitType;
    }
}
