/*
 * Holds the practice and exam-centre category list. Each entry carries only an id and a category
 * name.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Practice / exam-centre categories and their papers.
 */
public class TrainYSExerciseBean {
    public boolean result;
    public String status;
    public List<DataEntity> data;

    public static class DataEntity {
        public String id;
        public String catName;
    }
}
