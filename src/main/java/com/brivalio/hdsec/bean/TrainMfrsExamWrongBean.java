/*
 * Holds the wrongly answered quiz questions under data.trainExercises. Each repeats the exercise
 * fields of TrainMfrsExamBean and adds chooseNo, the option the user picked, which can be compared
 * against answer.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Wrongly answered quiz questions of a manufacturer training task.
 */
public class TrainMfrsExamWrongBean {
    public boolean result;
    public String status;
    public DataBean data;

    public static class DataBean {
        public List<TrainExercisesBean> trainExercises;
    }

    public static class TrainExercisesBean {
        public String type;
        public String exercisesId;
        public String content;
        public String answer;
        public String chooseNo;
        public List<OptionsListBean> optionsList;
    }

    public static class OptionsListBean {
        public String optionNo;
        public String content;
    }
}
