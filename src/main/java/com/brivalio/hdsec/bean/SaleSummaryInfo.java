package com.brivalio.hdsec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the older activity flow's singleItem/getActivityDetails and getShopActivityDetails: the
 * activity's time, total task and items, each with its task and commission plans. The sales summary
 * passes its data on to the item breakdown as an intent extra, hence Serializable.
 */
public class SaleSummaryInfo implements Serializable {
    public boolean result;
    public String status;
    public SaleSummaryItem data;

    public static class SaleSummaryItem implements Serializable {
        public String startTime;
        public String endTime;
        public String totalSalesTask;
        public List<SingleItem> singleItems;
    }

    public static class SingleItem implements Serializable {
        public String id;
        public String code;
        public String name;
        public String spec;
        public String singleItemTask;
        public String logoPath;
        public List<CommissionPlans> commissionPlans;
    }

    /** One step of an item's commission plan: from this quantity on, this commission. */
    public static class CommissionPlans implements Serializable {
        public String quantity;
        public String discount;
    }
}
