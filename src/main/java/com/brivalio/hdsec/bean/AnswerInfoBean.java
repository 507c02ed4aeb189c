/*
 * Holds one parsed exam paper reply: a result flag, a status, a count and a DataBean with paper
 * metadata plus its questions. Questions and their options reuse the nested types of AnswerInfo,
 * so both reply shapes share one question model and a change there affects both.
 */
package com.brivalio.hdsec.bean;

import com.brivalio.hdsec.bean.AnswerInfo.Questions;

import java.util.List;

public class AnswerInfoBean {

    /**
     * result : true
     * status : 200
     * data : {"id":2,"user_status":0,"name":"试卷名字","questions":[{"question_type":2,"create_time":1440975447000,"order_index":1,"paper_id":2,"id":9,"name":"多答题试题名字","options":[{"id":33,"question_id":9,"option_no":"A","option_content":"多选项1","is_answer":"1"},{"id":34,"question_id":9,"option_no":"B","option_content":"多选项2","is_answer":"1"},{"id":35,"question_id":9,"option_no":"C","option_content":"多选项3","is_answer":"1"},{"id":36,"question_id":9,"option_no":"D","option_content":"多选项4","is_answer":"1"}]},{"question_type":1,"create_time":1440975480000,"order_index":2,"paper_id":2,"id":10,"name":"单选题试题名称","options":[{"id":37,"question_id":10,"option_no":"A","option_content":"单选项1","is_answer":"0"},{"id":38,"question_id":10,"option_no":"B","option_content":"单选项2","is_answer":"1"},{"id":39,"question_id":10,"option_no":"C","option_content":"单选项3","is_answer":"0"},{"id":40,"question_id":10,"option_no":"D","option_content":"单选项4","is_answer":"0"}]},{"question_type":2,"create_time":1440975545000,"order_index":3,"paper_id":2,"id":11,"name":"多选题试题名字","options":[{"id":41,"question_id":11,"option_no":"A","option_content":"多选项1","is_answer":"1"},{"id":42,"question_id":11,"option_no":"B","option_content":"多选项2","is_answer":"1"},{"id":43,"question_id":11,"option_no":"C","option_content":"多选项3","is_answer":"0"},{"id":44,"question_id":11,"option_no":"D","option_content":"多选项4","is_answer":"1"}]}],"user_login_name":"账号01","cat_id":1,"end_time":1450982400000,"correct_rate":"2","create_time":1440993493000}
     * errors :
     * count : 0
     */

    public boolean result;
    public String status;
    public DataBean data;
    /**
     * Sample value is 0 although three questions are present, so it is not a question count.
     */
    public int count;

    /**
     * Its fields are a subset of AnswerInfo.DataBean's; it lacks description, has_take,
     * highest_score, has_get_points1 and single_item_contest1_val.
     */
    public static class DataBean {
        /**
         * id : 2
         * user_status : 0
         * name : 试卷名字
         * questions : [{"question_type":2,"create_time":1440975447000,"order_index":1,"paper_id":2,"id":9,"name":"多答题试题名字","options":[{"id":33,"question_id":9,"option_no":"A","option_content":"多选项1","is_answer":"1"},{"id":34,"question_id":9,"option_no":"B","option_content":"多选项2","is_answer":"1"},{"id":35,"question_id":9,"option_no":"C","option_content":"多选项3","is_answer":"1"},{"id":36,"question_id":9,"option_no":"D","option_content":"多选项4","is_answer":"1"}]},{"question_type":1,"create_time":1440975480000,"order_index":2,"paper_id":2,"id":10,"name":"单选题试题名称","options":[{"id":37,"question_id":10,"option_no":"A","option_content":"单选项1","is_answer":"0"},{"id":38,"question_id":10,"option_no":"B","option_content":"单选项2","is_answer":"1"},{"id":39,"question_id":10,"option_no":"C","option_content":"单选项3","is_answer":"0"},{"id":40,"question_id":10,"option_no":"D","option_content":"单选项4","is_answer":"0"}]},{"question_type":2,"create_time":1440975545000,"order_index":3,"paper_id":2,"id":11,"name":"多选题试题名字","options":[{"id":41,"question_id":11,"option_no":"A","option_content":"多选项1","is_answer":"1"},{"id":42,"question_id":11,"option_no":"B","option_content":"多选项2","is_answer":"1"},{"id":43,"question_id":11,"option_no":"C","option_content":"多选项3","is_answer":"0"},{"id":44,"question_id":11,"option_no":"D","option_content":"多选项4","is_answer":"1"}]}]
         * user_login_name : 账号01
         * cat_id : 1
         * end_time : 1450982400000
         * correct_rate : 2
         * create_time : 1440993493000
         */

        public String id;
        public String user_status;
        public String name;
        public String user_login_name;
        public String cat_id;
        /**
         * Held as text although the sample sends milliseconds, while AnswerInfo's sample sends
         * formatted timestamp text for the same field, so parsing code must not assume one format.
         */
        public String end_time;
        /**
         * Quoted in the sample as "2", unlike the bare numeric ids beside it.
         */
        public String correct_rate;
        public String create_time;
        /**
         * status and update_time have no key in the sample reply above, so they are left null
         * unless something assigns them.
         */
        public String status;
        public String update_time;
        /**
         * The same AnswerInfo.Questions type; in this sample question_type 1 goes with a
         * single-choice name and 2 with a multi-choice name, and each option's is_answer is "1" or
         * "0".
         */
        public List<Questions> questions;
    }


}
