package com.brivalio.hdsec.bean;

/**
 * One answered question sent when an exam is submitted.
 */
public class ExamCommitDataBean {
    public String question_id;//题目id
    public String question_type;//题目类型
    public String is_error;//是否通过
    /**
     * Multiple answers are joined with commas, such as "221,223".
     */
    public String question_option_ids;//选项或回答 多选用,号隔开
    public String score;//分数
}
