package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Papers of an internal-test category with the user's state.
 */
public class TestDataChildBean {
    public boolean result;
    public String status;
    public List<DATA> data;

    public static class DATA {
        public String id;
        public String name;
        public String has_over;
        public String end_time;
        /**
         * Whether and how the user took the paper.
         */
        public String user_status;
        public String correct_rate;
    }
}
