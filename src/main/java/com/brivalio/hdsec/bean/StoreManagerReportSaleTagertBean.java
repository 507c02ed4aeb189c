package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * The sales targets of singleItem/getSaleTargets (and getSaleTargetsDisplay): one target a year, month or
 * day (targetType "year", "month" or "day"; targetVal "yyyy", "yyyy-MM" or "yyyy-MM-dd"), and whether the
 * company reports by its accounting periods (accountDaysOn).
 */
public class StoreManagerReportSaleTagertBean {
    public boolean result;
    public String status;
    public boolean accountDaysOn;
    public List<DataBean> data;

    public static class DataBean {
        public String targetType;
        public String targetVal;
        public double sales;
        public double grossProfit;
        public double passengerFlows;
    }
}
