/*
 * Holds the wrong-answer book. allcount, a total count, sits beside the data list. Each question
 * carries its text, type, correct and user answers, score, note and options with optional image
 * URLs.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Wrong-answer book: the questions answered wrongly.
 */
public class TrainCTBean {
    public boolean result;
    public String status;
    public int allcount;
    public List<DataEntity> data;

    public static class DataEntity {
        public String id;
        public String name;
        public String questionType;
        public String answer;
        public String answerCount;
        public String userAnswer;
        public String userScore;
        public String note;
        public List<OptionsEntity> questionOptions;
    }

    public static class OptionsEntity {
        public String optionNo;
        public String optionContent;
        public String imgUrl;
    }
}
