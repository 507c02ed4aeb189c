package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Exam / material categories (group rows of the internal-test list).
 */
public class TrainGroupBean {
    public boolean result;
    public String status;
    public List<DATA> data;

    public static class DATA {
        public String id;
        public String cat_name;
    }
}
