package com.brivalio.hdsec.bean;

import java.util.List;
import java.util.Map;

/**
 * The targets of singleItem/getSaleTargetsEx2: for each store number, its targets of the asked type, each
 * [sales, grossProfit, passengerFlows, targetVal] (year and month figures in 10 000 yuan and 1 000 customers).
 */
public class SaleDetailReportBean {
    public boolean result;
    public String status;
    public Map<String, List<List<String>>> data;
}
