/*
 * Holds the reply of the pharmacist's suggestion list: result flag, status and errors, with data
 * wrapping a list of suggestion texts.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * The pharmacist's stock suggestions (v1/pharmacistSuggestion/getList).
 */
public class PrescriptionSuggestionBean {

    public boolean result;
    public String status;
    public String errors;
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;
    }

    public static class ListBean {
        public String suggestion;
    }
}
