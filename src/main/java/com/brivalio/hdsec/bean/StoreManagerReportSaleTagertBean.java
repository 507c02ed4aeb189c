package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * The sales targets of singleItem/getSaleTargets: one target a day or month (targetVal "yyyy-MM-dd"
 * or "yyyy-MM"), in yuan.
 */
public class StoreManagerReportSaleTagertBean {
    public boolean result;
    public String status;
    public List<DataBean> data;

    public static class DataBean {
        public String targetVal;
        public double sales;
        public double grossProfit;
    }
}
