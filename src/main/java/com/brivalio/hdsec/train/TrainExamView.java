/*
 * Shows one exam question inside a BaseView layout and grades it. The constructor maps the bean's
 * question_type to an internal type, builds an ExamOptionAdapter over the bean's options, and
 * fills the type badge and the title. Option taps come back through onSelectionChanged and are
 * passed on to the hosting context together with this view's position. checkAnswer compares the
 * adapter's selected positions with the answer string, marks the view as answered and, except in
 * exam mode 7, shows the user's picks. resetState undoes that so the question can be answered
 * again, and setMfrsChecked restores a saved answer for display.
 */
package com.brivalio.hdsec.train;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.bean.TrainExamBean;
import com.brivalio.hdsec.train.adapter.ExamOptionAdapter;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.view.BaseView;

import com.brivalio.hdsec.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrainExamView extends BaseView implements ExamOptionAdapter.OptionSelectionListener {
    private TextView typeLabel;
    private TextView titleView;
    private TextView answerView;
    private ListView optionList;
    /**
     * Internal type: bean type "1" gives 0, "2" gives 1 and "3" gives 3; any other value leaves 0,
     * so the question is handled like type 0.
     */
    private int questionType = 0;
    private ExamOptionAdapter optionAdapter;
    /**
     * This is the same list object that was handed on to the host, so resetState's clear() empties
     * it for any holder of that reference.
     */
    private List<Integer> selectedOptions;
    private boolean answered = false;
    private TrainExamBean.DataEntity examData;
    private ExamSelectionListener listener;
    private int position;
    private int examMode;

    public interface ExamSelectionListener {
        void onSelectionChanged(List<Integer> selections, int questionIndex);
    }

    /**
     * 考试页面构造器
     *
     * @param context    上下文对象
     * @param qPos       题目位置
     * @param examData   试题信息
     * @param examMode   考试模式，为 7 时判题后不显示本人答案
     */
    public TrainExamView(Context context, int qPos, TrainExamBean.DataEntity examData, int examMode) {
        super(context, R.layout.listview_trainexam_old);
        this.examMode = examMode;
        this.examData = examData;
        // The hosting Context must implement ExamSelectionListener, or this cast throws
        // ClassCastException.
        this.listener = (ExamSelectionListener) context;
        this.position = qPos;
        if ("1".equals(examData.question_type)) {
            questionType = 0;
        } else if ("2".equals(examData.question_type)) {
            questionType = 1;
        } else if ("3".equals(examData.question_type)) {
            questionType = 3;
        }
        initViews();

        optionAdapter = new ExamOptionAdapter(examData.options, questionType, this);
        // The adapter gets the exam mode here, apart from the questionType given to its
        // constructor.
        optionAdapter.setQuestionType(examMode);
        optionList.setAdapter(optionAdapter);
        if (questionType == 0) {
            typeLabel.setText("单");
            typeLabel.setBackgroundColor(0xFF92B4E6);
        } else if (questionType == 1) {
            typeLabel.setText("多");
            typeLabel.setBackgroundColor(0xFF97D5D6);
        } else if (questionType == 3) {
            typeLabel.setText("判");
            typeLabel.setBackgroundColor(0xFFFFB400);
        }

        // A score suffix is added only for a decimal string above zero. For example, score "2.50"
        // formats with "#.##" to "2.5", giving "name（2.5分）". A score of "0" or a non-numeric score
        // shows the bare name.
        if (CommonUtils.isDecimal(examData.score) && Float.parseFloat(examData.score) > 0) {
            DecimalFormat df = new DecimalFormat("#.##");
            df.setRoundingMode(RoundingMode.HALF_UP);
            titleView.setText(String.format("%s（%s分）", examData.name, df.format(Float.parseFloat(examData.score))));
        } else {
            titleView.setText(examData.name);
        }
    }

    private void initViews() {
        optionList = findViewById(R.id.list_option);
        typeLabel = findViewById(R.id.tv_type_label);
        titleView = findViewById(R.id.tv_title);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
        answerView = findViewById(R.id.tv_answer);
    }

    @Override
    public void onSelectionChanged(List<Integer> selections) {
        selectedOptions = selections;
        // Passes on the current position, which setPosition may have changed since construction.
        listener.onSelectionChanged(selectedOptions, position);
    }

    /**
     * Each character of examData.answer is one correct option_no. The result is true only when the
     * number of selected options equals the answer length and every selected option's option_no is
     * among those characters. For example, answer "AC" with A and C picked gives 2 == 2 and both
     * match, so true; picking only A fails the count check, so false. An option_no longer than one
     * character never matches.
     */
    public boolean checkAnswer() {
        char[] trueAnswers = examData.answer.toCharArray();
        List<String> truthValues = new ArrayList<>();
        for (int i = 0; i < trueAnswers.length; i++) {
            truthValues.add(String.valueOf(trueAnswers[i]));
        }
        // The adapter gets the correct option numbers whatever the outcome of the grading below.
        optionAdapter.showAnswers(truthValues);

        boolean judgeResult = false;
        if (trueAnswers.length == optionAdapter.getSelectedPositions().size()) {
            judgeResult = true;
            for (int j = 0; j < optionAdapter.getSelectedPositions().size(); j++) {
                if (!(truthValues.contains(examData.options.get(optionAdapter.getSelectedPositions().get(j)).option_no))) {
                    judgeResult = false;
                }
            }
        }
        if (examMode != 7) {
            answerView.setText("本人答案：" + getUserChooseCommaSeparated());
            answerView.setVisibility(View.VISIBLE);
        }
        // This is set even when the answer is wrong; getAlreadyAnswer reads it.
        answered = true;
        return judgeResult;
    }

    public int getAdapterType() {
        return optionAdapter.getChoiceMode();
    }

    public boolean getAlreadyAnswer() {
        return answered;
    }

    public List<String> getAnswer() {
        return optionAdapter.getAnswerNos();
    }

    public String getExamId() {
        return examData.id;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return questionType;
    }

    /**
     * Joins option_no in the adapter's selection order, for example "AC", and returns an empty
     * string when nothing is selected.
     */
    public String getUserChoose() {
        String choose = "";
        for(int i = 0; i < optionAdapter.getSelectedPositions().size(); ++i) {
            choose += examData.options.get(optionAdapter.getSelectedPositions().get(i)).option_no;
        }
        return choose;
    }

    public String getUserChooseCommaSeparated() {
        String choose = "";
        for (int i = 0; i < optionAdapter.getSelectedPositions().size(); i++) {
            // The last entry gets no trailing comma, so A and C give "A,C".
            if (i >= optionAdapter.getSelectedPositions().size() - 1) {
                choose += examData.options.get(optionAdapter.getSelectedPositions().get(i)).option_no;
            } else {
                choose += examData.options.get(optionAdapter.getSelectedPositions().get(i)).option_no + ",";
            }
        }
        return choose;
    }

    //设置选项为选中状态
    public void setMfrsChecked(String userAnswer) {
        optionAdapter.setUserAnswer(userAnswer);
        // The adapter restores the passed answer, but the label text comes from the bean's
        // user_answer; null and empty both show the bare prefix.
        if (examData.user_answer == null) {
            answerView.setText("本人答案：");
        } else {
            if (CommonUtils.isEmptyOrNull(examData.user_answer)) {
                answerView.setText("本人答案：");
            } else {
                answerView.setText("本人答案：" + examData.user_answer);
            }
        }
        answerView.setVisibility(View.VISIBLE);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void resetState() {
        answered = false;
        CheckBox childCheck;
        // Only rows now attached to the ListView are unchecked here; other rows are redrawn from
        // the adapter after clearSelection and notifyDataSetChanged.
        for (int i = 0; i < optionList.getChildCount(); i++) {
            childCheck = optionList.getChildAt(i).findViewById(R.id.cb);
            childCheck.setChecked(false);
        }
        if (selectedOptions != null) {
            selectedOptions.clear();
        }

        answerView.setVisibility(View.GONE);
        optionAdapter.clearSelection();
        // Restores the choice mode from questionType, which is the value getAdapterType reports
        // afterwards.
        optionAdapter.setChoiceMode(questionType);
        optionAdapter.notifyDataSetChanged();
    }
}
