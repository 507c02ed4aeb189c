/*
 * Parsed exam paper reply: a result flag, a text status and an int count wrap a DataBean with
 * paper metadata, which owns a list of Questions, each owning a list of Options. Every field below
 * the wrapper is a String, so numbers, flags and timestamps arrive as text and need parsing before
 * math or comparison. Questions and Options are also reused by AnswerInfoBean, so changes here
 * reach both reply types.
 */
package com.brivalio.hdsec.bean;

import java.util.List;

public class AnswerInfo {

    /**
     * result : true
     * status :
     * data : {"id":"71","user_status":"0","name":"测试4","description":"测试4:完成考试后，
     * 有奖品的呀","questions":[{"question_type":"2","create_time":"2015-10-22 09:22:56","order_index":"71","paper_id":"71","id":"219","name":"243","options":[{"id":"22","question_id":"219","option_no":"A","option_content":"24","is_answer":"0"},{"id":"221","question_id":"219","option_no":"B","option_content":"423","is_answer":"0"},{"id":"222","question_id":"219","option_no":"C","option_content":"4234","is_answer":"0"},{"id":"223","question_id":"219","option_no":"B","option_content":"23432","is_answer":"1"}],"answer":"423"},{"question_type":"1","create_time":"2015-10-26 14:57:26","order_index":"71","paper_id":"71","id":"220","name":"测试5","options":[{"id":"224","question_id":"220","option_no":"A","option_content":"测试答案1","is_answer":"1"},{"id":"225","question_id":"220","option_no":"B","option_content":"测试答案2","is_answer":"0"},{"id":"226","question_id":"220","option_no":"C","option_content":"测试答案3","is_answer":"0"},{"id":"227","question_id":"220","option_no":"D","option_content":"测试答案4","is_answer":"0"}],"answer":"测试答案1"},{"question_type":"2","create_time":"2015-10-26 14:58:14","order_index":"71","paper_id":"71","id":"228","name":"ccc","options":[{"id":"229","question_id":"228","option_no":"A","option_content":"ccc","is_answer":"1"},{"id":"230","question_id":"228","option_no":"A","option_content":"ccc","is_answer":"1"},{"id":"231","question_id":"228","option_no":"A","option_content":"ccc","is_answer":"1"},{"id":"232","question_id":"228","option_no":"A","option_content":"ccc","is_answer":"1"}],"answer":"ccc"},{"question_type":"2","create_time":"2015-10-26 14:58:49","order_index":"71","paper_id":"71","id":"233","name":"ccc","options":[{"id":"234","question_id":"233","option_no":"A","option_content":"ccc","is_answer":"1"},{"id":"235","question_id":"233","option_no":"A","option_content":"ccc","is_answer":"1"},{"id":"236","question_id":"233","option_no":"A","option_content":"ccc","is_answer":"1"},{"id":"237","question_id":"233","option_no":"A","option_content":"ccc","is_answer":"1"}],"answer":"ccc"}],"user_login_name":"1340","cat_id":"27","has_get_points1":"0","end_time":"2015-10-22 23:59:59","has_take":"0","single_item_contest1_val":"0","correct_rate":"54","highest_score":"80","update_time":"2015-10-27 09:20:29","status":"1","create_time":"2015-10-22 09:16:42"}
     * errors :
     * count : 0
     */

    public boolean result;
    /**
     * Empty in the sample even with result true, so a blank status alone does not signal failure.
     */
    public String status;
    public DataBean data;
    /**
     * Sample value is 0 with four questions present, so it is not a question count.
     */
    public int count;

    public static class DataBean {
        /**
         * id : 71
         * user_status : 0
         * name : 测试4
         * description : 测试4:完成考试后，有奖品的呀
         * questions : [{"question_type":"2","create_time":"2015-10-22 09:22:56","order_index":"71","paper_id":"71","id":"219","name":"243","options":[{"id":"22","question_id":"219","option_no":"A","option_content":"24","is_answer":"0"},{"id":"221","question_id":"219","option_no":"B","option_content":"423","is_answer":"0"},{"id":"222","question_id":"219","option_no":"C","option_content":"4234","is_answer":"0"},{"id":"223","question_id":"219","option_no":"B","option_content":"23432","is_answer":"1"}],"answer":"423"},{"question_type":"1","create_time":"2015-10-26 14:57:26","order_index":"71","paper_id":"71","id":"220","name":"测试5","options":[{"id":"224","question_id":"220","option_no":"A","option_content":"测试答案1","is_answer":"1"},{"id":"225","question_id":"220","option_no":"B","option_content":"测试答案2","is_answer":"0"},{"id":"226","question_id":"220","option_no":"C","option_content":"测试答案3","is_answer":"0"},{"id":"227","question_id":"220","option_no":"D","option_content":"测试答案4","is_answer":"0"}],"answer":"测试答案1"},{"question_type":"2","create_time":"2015-10-26 14:58:14","order_index":"71","paper_id":"71","id":"228","name":"ccc","options":[{"id":"229","question_id":"228","option_no":"A","option_content":"ccc","is_answer":"1"},{"id":"230","question_id":"228","option_no":"A","option_content":"ccc","is_answer":"1"},{"id":"231","question_id":"228","option_no":"A","option_content":"ccc","is_answer":"1"},{"id":"232","question_id":"228","option_no":"A","option_content":"ccc","is_answer":"1"}],"answer":"ccc"},{"question_type":"2","create_time":"2015-10-26 14:58:49","order_index":"71","paper_id":"71","id":"233","name":"ccc","options":[{"id":"234","question_id":"233","option_no":"A","option_content":"ccc","is_answer":"1"},{"id":"235","question_id":"233","option_no":"A","option_content":"ccc","is_answer":"1"},{"id":"236","question_id":"233","option_no":"A","option_content":"ccc","is_answer":"1"},{"id":"237","question_id":"233","option_no":"A","option_content":"ccc","is_answer":"1"}],"answer":"ccc"}]
         * user_login_name : 1340
         * cat_id : 27
         * has_get_points1 : 0
         * end_time : 2015-10-22 23:59:59
         * has_take : 0
         * single_item_contest1_val : 0
         * correct_rate : 54
         * highest_score : 80
         * update_time : 2015-10-27 09:20:29
         * status : 1
         * create_time : 2015-10-22 09:16:42
         */

        public String id;
        public String user_status;
        public String name;
        public String description;
        public String user_login_name;
        public String cat_id;
        public String has_get_points1;
        /**
         * Formatted timestamp text here, while AnswerInfoBean's sample sends the same field as
         * milliseconds.
         */
        public String end_time;
        /**
         * Text flag, "0" in the sample, so compare it as a string.
         */
        public String has_take;
        public String single_item_contest1_val;
        /**
         * correct_rate and highest_score are numeric text (54 and 80 in the sample) and must be
         * parsed before any arithmetic.
         */
        public String correct_rate;
        public String highest_score;
        public String update_time;
        public String status;
        public String create_time;
        /**
         * Four entries in the sample, each with paper_id 71 matching this paper's id, which links
         * each question to its paper.
         */
        public List<Questions> questions;
    }

    /**
     * One question, whose answer holds option text rather than a letter: for question 220, answer
     * is 测试答案1, the content of option A, whose is_answer is "1".
     */
    public static class Questions {
        /**
         * question_type : 2
         * create_time : 2015-10-22 09:22:56
         * order_index : 71
         * paper_id : 71
         * id : 219
         * name : 243
         * options : [{"id":"22","question_id":"219","option_no":"A","option_content":"24","is_answer":"0"},{"id":"221","question_id":"219","option_no":"B","option_content":"423","is_answer":"0"},{"id":"222","question_id":"219","option_no":"C","option_content":"4234","is_answer":"0"},{"id":"223","question_id":"219","option_no":"B","option_content":"23432","is_answer":"1"}]
         * answer : 423
         */

        public String question_type;
        public String create_time;
        /**
         * Text, so sorting by it compares strings and "10" sorts before "9" unless parsed. In this
         * sample it equals paper_id on every question, while AnswerInfoBean's sample counts 1, 2,
         * 3.
         */
        public String order_index;
        public String paper_id;
        /**
         * Same value as each option's question_id: 220 here matches question_id 220 on options 224
         * to 227.
         */
        public String id;
        public String name;
        /**
         * answer and user_ans are both text; user_ans has no key in either sample reply, so it
         * stays null until code assigns it.
         */
        public String answer;
        public String user_ans;
        public List<Options> options;

        /**
         * Static nested in Questions, so outside code names it AnswerInfo.Questions.Options.
         */
        public static class Options {
            /**
             * id : 22
             * question_id : 219
             * option_no : A
             * option_content : 24
             * is_answer : 0
             */

            public String id;
            /**
             * Back-reference to the owning question's id.
             */
            public String question_id;
            /**
             * Not unique within a question in the sample (question 219 has two B entries), so an
             * option's id is the key that tells options apart.
             */
            public String option_no;
            public String option_content;
            /**
             * "1" marks a correct option and "0" an incorrect one; question 228 has all four at
             * "1", so more than one option may be correct.
             */
            public String is_answer;
            /**
             * Like user_ans, absent from both sample replies and null until assigned.
             */
            public String user_selected;
        }
    }
}
