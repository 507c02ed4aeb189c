package com.brivalio.hdsec.bean;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * A contest question as shown while answering: the server's question (see AnswerInfo.Questions)
 * plus the user's state and, per option, its check state and the views drawing it.
 */
public class Questions {
    public String id;
    public String paper_id;
    public String name;
    public String question_type;
    public String order_index;
    public String answer;
    public String create_time;
    public String user_ans;
    /**
     * takeTheTest, displayRate or notTakeTheTest.
     */
    public String user_status;
    public List<Options> options;

    public static class Options {
        public String id;
        public String question_id;
        public String option_no;
        public String option_content;
        public String is_answer;
        public String user_selected;
        public boolean check;
        public boolean enable;
        public ImageView imageView;
        public TextView textView;
    }
}
