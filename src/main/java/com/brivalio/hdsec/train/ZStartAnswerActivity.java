/*
 * Loads a paper's questions, copies them into a local Questions list shown by QuestionAdapter, and
 * turns the checked options into a hand-in submission. The typeUrl extra picks the mode. With 0,
 * the paper is a normal paper from getPageDetails and the screen follows user_status. With any
 * other value, the paper is a single-item contest from getPaperSIDetails and the screen follows
 * has_take. The adapter holds the same list instance that each response clears and refills in
 * place. Tapping the submit layout refuses to submit while any question with options is
 * unanswered; otherwise it posts the answers to handInPaper and closes the screen on success.
 */
package com.brivalio.hdsec.train;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.AnswerInfo;
import com.brivalio.hdsec.bean.DataMap;
import com.brivalio.hdsec.bean.Questions;
import com.brivalio.hdsec.train.adapter.QuestionAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZStartAnswerActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private TextView titleView;
    private TextView submitButton;
    private LinearLayout resultLayout,submitLayout;
    private List<Questions> questions;
    private QuestionAdapter adapter;
    private int hasTake;
    /**
     * Package-private; set in getData and read again in onClick to choose the paperType parameter
     * and whether points appear in the result message.
     */
    int typeUrl;

    private void findView() {
        listView =  findViewById(R.id.list_view);
        // This list is handed to the adapter, and later code only clears and adds to it, never
        // replaces it, so notifyDataSetChanged shows the new rows.
        questions = new ArrayList<Questions>();
        resultLayout=  findViewById(R.id.result_Layout);
        submitLayout=  findViewById(R.id.submit_top_layout);
        // The submit click is registered on the whole layout, not on the submitButton text view;
        // onClick checks this layout's id.
        findViewById(R.id.submit_top_layout).setOnClickListener(this);
        titleView = findViewById(R.id.answer_title);
        submitButton =  findViewById(R.id.submit_button);
        // hasTake is passed to the adapter at construction, which is why onCreate reads the extra
        // before calling findView.
        adapter = new QuestionAdapter(this,questions,hasTake);
        listView.setAdapter(adapter);
    }

    private void getData() {
        if(!CommonUtils.isNetworkAvailable(this)) {
            HdsecDialog dialog = new HdsecDialog(this);
            dialog.showMessageDialog("提示", "亲，好像掉线了", null);
            return;
        }

        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();

        final String userId = PrefStore.getInstance().get("key_userid");
        final String customerId = PrefStore.getInstance().get("key_customerid");
        // A missing "typeUrl" extra defaults to 0, the normal-paper path.
        typeUrl = getIntent().getIntExtra("typeUrl",0);
        params.put("paperId" , getIntent().getStringExtra("paperId"));
        params.put("userId" , userId);
        params.put("customerId",customerId);
        showLoading();
        String url;
        if (typeUrl==0){
            url= "http://api.example:8080/hdsec/" + "/message/getPageDetails";
            new ApiClient<AnswerInfo>().postWithCallback(url, params, new ApiClient.ResultCallback<AnswerInfo>() {
                @Override
                public void onSuccess(AnswerInfo result) {
                    dismissLoading();
                    // Clearing first keeps a repeated load from appending duplicate questions.
                    questions.clear();
                    titleView.setText(result.data.name);
                    // displayRate shows the result layout and hides submit; takeTheTest shows both
                    // and labels the button "交卷"; notTakeTheTest leaves the views as they are.
                    if (result.data.user_status.equals("displayRate"))//显示分数
                    {
                        resultLayout.setVisibility(View.VISIBLE);
                        titleView.setText(result.data.name);
                        submitLayout.setVisibility(View.GONE);
                    }else if (result.data.user_status.equals("takeTheTest"))//可以答题
                    {
                        titleView.setText(result.data.name);
                        resultLayout.setVisibility(View.VISIBLE);
                        submitButton.setText("交卷");
                        submitLayout.setVisibility(View.VISIBLE);
                    }else if (result.data.user_status.equals("notTakeTheTest")){//不能答题
                    }
                    // Each server question becomes a local Questions object, and the paper-level
                    // user_status is copied onto every question.
                    for (AnswerInfo.Questions questions1 : result.data.questions) {
                        Questions questions = new Questions();
                        questions.id = questions1.id;
                        questions.paper_id = questions1.paper_id;
                        questions.name = questions1.name;
                        questions.question_type = questions1.question_type;
                        questions.order_index = questions1.order_index;
                        questions.answer = questions1.answer;
                        questions.create_time = questions1.create_time;
                        questions.user_ans = questions1.user_ans;
                        questions.user_status = result.data.user_status;
                        questions.options = new ArrayList<Questions.Options>();
                        questions.options.clear();
                        for (AnswerInfo.Questions.Options options : questions1.options) {
                            Questions.Options options1 = new Questions.Options();
                            options1.id = options.id;
                            options1.question_id = options.question_id;
                            options1.option_no = options.option_no;
                            options1.option_content = options.option_content;
                            options1.is_answer = options.is_answer;
                            options1.user_selected = options.user_selected;
                            // In displayRate, an option is checked when user_ans contains its
                            // option_no as a substring or when user_selected is "1". For example,
                            // user_ans "A,C" checks options A and C.
                            if(result.data.user_status.equals("displayRate")){
                                if(questions1.user_ans.contains(options.option_no)){//用于超过一个答案选项的显示
                                    options1.check = true;
                                }
                                //用于只有一个答案选项的显示
                                if (options.user_selected.equals("1")){
                                    options1.check = true;
                                }
                            }
                            // Every status except takeTheTest sets enable on all options.
                            if(!result.data.user_status.equals("takeTheTest")){
                                options1.enable = true;
                            }
                            questions.options.add(options1);
                        }
                        ZStartAnswerActivity.this.questions.add(questions);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String errorCoed, String errorNo) {
                    dismissLoading();
                }
            } , AnswerInfo.class);
        }else {
            url= "http://api.example:8080/hdsec/" + "/message/getPaperSIDetails";
            // Contest papers never show the result layout.
            resultLayout.setVisibility(View.GONE);
            new ApiClient<AnswerInfo>().postWithCallback(url, params, new ApiClient.ResultCallback<AnswerInfo>() {
                @Override
                public void onSuccess(AnswerInfo result) {
                    dismissLoading();
                    questions.clear();
                    // has_take "1" shows the submit layout labelled "提交"; any other value hides
                    // it.
                    if (result.data.has_take.equals("1")) {
                        submitButton.setText("提交");
                        submitLayout.setVisibility(View.VISIBLE);
                    }else{
                        submitLayout.setVisibility(View.GONE);
                    }
                    for (AnswerInfo.Questions questions1 : result.data.questions) {
                        Questions questions = new Questions();
                        questions.id = questions1.id;
                        questions.paper_id = questions1.paper_id;
                        questions.name = questions1.name;
                        questions.question_type = questions1.question_type;
                        questions.order_index = questions1.order_index;
                        questions.answer = questions1.answer;
                        questions.create_time = questions1.create_time;
                        questions.user_ans = questions1.user_ans;
                        questions.user_status = result.data.user_status;
                        questions.options = new ArrayList<Questions.Options>();
                        questions.options.clear();
                        for (AnswerInfo.Questions.Options options : questions1.options) {
                            Questions.Options options1 = new Questions.Options();
                            options1.id = options.id;
                            options1.question_id = options.question_id;
                            options1.option_no = options.option_no;
                            options1.option_content = options.option_content;
                            options1.is_answer = options.is_answer;
                            options1.user_selected = options.user_selected;
                            // On this path, checked state comes only from user_selected, whatever
                            // the status.
                            if (options1.user_selected.equals("1")){
                                options1.check =true;
                            }
                            // This uses hasTake from the intent extra, not the has_take in this
                            // response.
                            if (hasTake!=1){
                                options1.enable =true;
                            }
                            questions.options.add(options1);
                        }
                        ZStartAnswerActivity.this.questions.add(questions);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String errorCoed, String errorNo) {
                    dismissLoading();
                }
            } , AnswerInfo.class);
        }

    }

    @Override
    public void onClick(View view) {
        // Builds one map per question of the form {question_id, question_option_ids}.
        if(view.getId() == R.id.submit_top_layout) {
            boolean haveHidden = false;
            List<Map<String, Object>> answerList = new ArrayList<Map<String, Object>>();
            for (Questions question : this.questions) {
                Map<String, Object> map = new HashMap<String, Object>();
                String answer = "";
                List<Questions.Options> options1 = question.options;
                // A question with null or no options is skipped: it is neither submitted nor
                // counted as unanswered.
                if (options1 == null || options1.size() == 0) {
                    continue;
                }
                boolean countAnswer = false;
                // For question_type "1", each checked option overwrites question_option_ids, so
                // the last checked one wins. Other types collect every checked option_no followed
                // by a comma.
                for (Questions.Options options : options1) {
                    if (options.check) {
                        map.put("question_id",question.id);

                        if (question.question_type.equals("1")) {
                            map.put("question_option_ids", options.option_no);
                        } else {
                            answer += options.option_no + ",";
                        }
                        countAnswer = true;
                    }
                }
                // Removes the trailing comma, so checked options B and D become "B,D". If nothing
                // is checked, answer stays empty and no key is added.
                if (!question.question_type.equals("1")) {
                    if (answer.endsWith(",")) {
                        map.put("question_option_ids", answer.substring(0, answer.length() - 1));
                    }
                }
                // An unanswered question still adds an empty map, but haveHidden then blocks the
                // whole submission.
                answerList.add(map);
                if (!countAnswer) {
                    haveHidden = true;
                }
            }
            if (haveHidden) {
                ToastUtil.getInstance().showToast(ZStartAnswerActivity.this,"有题目未答，无法交卷");
            } else {
                // The list is serialized as a JSON array and sent as the handInStr parameter.
                String answer = new Gson().toJson(answerList);
                LogUtil.logError(getClass(), answer);

                net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();

                final String userId = PrefStore.getInstance().get("key_userid");
                final String customerId = PrefStore.getInstance().get("key_customerid");

                params.put("paperId" , getIntent().getStringExtra("paperId"));
                params.put("userId" , userId);
                params.put("customerId", customerId);
                params.put("handInStr", answer);

                // Any non-zero typeUrl is submitted as a single-item contest.
                if (typeUrl!=0){
                    //单项竞赛试卷
                    params.put("paperType", "u_paper_single_item");
                }else{
                    //普通试卷
                    params.put("paperType", "u_paper");
                }
                showLoading();
                String url= "http://api.example:8080/hdsec//message/handInPaper";
                new ApiClient<DataMap>().postWithCallback(url, params, new ApiClient.ResultCallback<DataMap>() {
                    @Override
                    public void onSuccess(DataMap result) {
                        dismissLoading();
                        Gson gson = new Gson();
                        String data = gson.toJson(result);
                        LogUtil.logError(getClass(), data);
                        // The message starts with handInStatus. When correct_rate is present, the
                        // rate is appended, and for contests the points as well. For example,
                        // correct_rate "80%" and got_points "5" give "<status> \n 正确率 80%\n
                        // 恭喜获得5积分".
                        String handInStatus = result.data.get("handInStatus");
                        if (result.data.get("correct_rate")!=null){
                            handInStatus+=" \n 正确率 "+ result.data.get("correct_rate");
                            if (typeUrl!=0){
                                handInStatus+="\n 恭喜获得"+result.data.get("got_points")+"积分";
                            }
                        }
                        showToastCenter(handInStatus);
                        // Finishing returns to the caller, whose onActivityResult reloads its
                        // data.
                        finish();
                    }

                    @Override
                    public void onError(String errorCoed, String errorNo) {
                        dismissLoading();
                        // The second callback argument, errorNo, is what the user sees in the
                        // toast.
                        ToastUtil.getInstance().showToast(ZStartAnswerActivity.this,errorNo);
                        LogUtil.logError(getClass(), errorCoed +" errorNo:"+errorNo);
                    }
                } , DataMap.class);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_answer_layout);
        // Must run before findView, which passes hasTake to the adapter.
        hasTake = getIntent().getIntExtra("hasTake",0);
        setTitleText(getIntent().getStringExtra("title"));
        findView();
        getData();
    }
}
