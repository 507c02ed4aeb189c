/*
 * Holds the material category tree. DataBean nests itself through subCatList, so child categories
 * share the parent's shape.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Two-level material categories.
 */
public class TrainNXClassifyBean {
    public boolean result;
    public String status;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String catName;
        public List<DataBean> subCatList;
    }
}
