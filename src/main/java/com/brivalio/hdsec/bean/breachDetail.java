/*
 * Item detail response in which each data row describes one item and holds a list of busiTasks
 * rows, each pairing a task value with a busno string.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * 闯关活动的商品明细
 */

public class breachDetail {


    public boolean result;
    public String status;
    public int count;
    public List<data> data;

    /**
     * Inside breachDetail this nested class named data hides the package's top-level data class,
     * so List<data> above means this nested type.
     */
    public static class data {
        public String code;
        public String spec;
        public String logoPath;
        public String name;
        public String createrId;
        public String placeOfOrign;
        public String singleItemId;
        public String activityId;
        public String companyId;
        public List<busiTasks> busiTasks;
    }

    public static class busiTasks{
        public String singleItemTask;
        public String busno;
    }

    public static class busnos {
    }
}
