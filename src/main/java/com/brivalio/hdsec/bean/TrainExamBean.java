/*
 * Holds an exam paper's paper-wide settings and its questions. Each DataEntity carries two field
 * sets for the same data: snake_case ones such as question_type and options, and camelCase ones
 * such as questionType and questionOptions. OptionsEntity pairs option_no with optionNo and
 * option_content with optionContent in the same way, so readers must check which of each pair is
 * filled.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Questions of an exam, practice or questionnaire paper (training exam screens).
 */
public class TrainExamBean {
    public boolean result;
    public String status;
    public int count;
    public int allcount;
    /**
     * Exam duration in seconds.
     */
    public int alltime;
    public List<DataEntity> data;
    public String isRecord;
    /**
     * Scores, credit, flags and money are strings here, while count, allcount and alltime are
     * ints.
     */
    public String totalScore;
    public String excellentScore;
    public String passScore;
    public String totalCredit;
    public String message;
    public String showGradeList;
    public String showDateTime;
    public String isReview;
    public String isRedPacket;
    public String money;

    public static class DataEntity {
        public String id;
        public String name;
        public String answer;
        public String score;
        // old paper fields
        public String question_type;
        public String question_no;
        public String dept_name;
        public String user_answer;
        public String is_error;
        public List<OptionsEntity> options;
        // new paper fields
        public String questionType;
        public List<OptionsEntity> questionOptions;
        public String rowId;
        public String answerCount;
        public String userAnswer;
        public String isError;
        public String note;
        public String userScore;
    }

    public static class OptionsEntity {
        public String option_no;
        public String option_content;
        public String optionNo;
        public String optionContent;
        public String imgUrl;
    }
}
