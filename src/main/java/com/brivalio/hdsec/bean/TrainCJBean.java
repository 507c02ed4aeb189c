/*
 * Holds the exam score history list. Each entry names a paper with its join time, score and credit
 * as text. showGradeList is a real boolean, while isRecord stays a string.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Exam score history.
 */
public class TrainCJBean {
    public boolean result;
    public String status;
    public List<DataEntity> data;

    public static class DataEntity {
        public String paperId;
        public String paperName;
        public boolean showGradeList;
        public String message;
        public String joinTime;
        public String score;
        public String credit;
        public String createTimeFmt;
        public String isRecord;
    }
}
