/*
 * Holds a manufacturer training quiz. data pairs the task's three reward levels, as floats, with
 * errorType and the exercise list. Each exercise has a type, id, content, answer and numbered
 * options. An exercise's exercisesId and a picked optionNo fit the exercisesId and chooseNo fields
 * of TrainMfrsTestBean.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Quiz of a manufacturer training task and its reward levels.
 */
public class TrainMfrsExamBean {
    public boolean result;
    public String status;
    public DataBean data;

    public static class DataBean {
        public CompanyTrainTaskBean companyTrainTask;
        public String errorType;
        public List<ExercisesListBean> exercisesList;
    }

    public static class CompanyTrainTaskBean {
        public float awardLow;
        public float awardMiddle;
        public float awardHigh;
    }

    public static class ExercisesListBean {
        public String type;
        public String exercisesId;
        public String content;
        public String answer;
        public List<OptionsListBean> optionsList;
    }

    public static class OptionsListBean {
        public String optionNo;
        public String content;
    }
}
