/*
 * Shows one exam question and tracks the learner's answer to it. render turns the question's type
 * code into one of five kinds and picks the input: an option adapter in the list for choice and
 * true/false questions, an input adapter in the list for fill-in questions, or a single EditText
 * for written answers. Each input writes edits into selectedAnswers and passes that list, with the
 * position and kind, to the OnSelectChangeListener. setType switches between answering, review and
 * answer-shown modes and updates the active input and the answer and analysis rows. update, reset
 * and showAnswer reuse render or setType on the same view.
 */
package com.brivalio.hdsec.train2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.bean.TrainExamBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.train2.adapter.TrainExamAdapter;
import com.brivalio.hdsec.train2.adapter.TrainExamInputAdapter;
import com.brivalio.hdsec.view.BaseView;
import com.brivalio.hdsec.view.NoScrollListView;

import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrainExamView extends BaseView {
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv)
    NoScrollListView lv;
    @BindView(R.id.tvUserAnswer)
    TextView tvUserAnswer;
    @BindView(R.id.tvUserAnswer2)
    TextView tvUserAnswer2;
    @BindView(R.id.et_user_answer)
    EditText etUserAnswer;
    @BindView(R.id.rlyt_userAnswer)
    RelativeLayout rlytUserAnswer;
    @BindView(R.id.tvUserAnswerLabel)
    TextView tvUserAnswerLabel;
    @BindView(R.id.tvAnalysisLabel)
    TextView tvAnalysisLabel;
    @BindView(R.id.tvAnalysis)
    TextView tvAnalysis;
    @BindView(R.id.tvUserScore)
    TextView tvUserScore;
    /**
     * Index of this question in the caller's list, sent back with every change.
     */
    private int position;
    /**
     * The learner's current answer, rewritten by whichever input is active; this same instance is
     * what the listener receives.
     */
    private List<String> selectedAnswers = new ArrayList<>();
    private TrainExamBean.DataEntity question;
    /**
     * -1 is never stored here; setType reads it as "keep the current mode".
     */
    private int type = 0; // 0作答,1背题,2显示答案
    /**
     * Set in render from question.questionType; an unknown code leaves the old value, so a new
     * view treats it as single choice.
     */
    private int questionType = 0; // 0单选1多选2判断3填空4问答
    private OnSelectChangeListener selectChangeListener;
    /**
     * Only the submit methods below read or write this; rendering ignores it.
     */
    private boolean submitted = false;
    private TrainExamAdapter optionAdapter;
    private TrainExamInputAdapter inputAdapter;

    private TextWatcher textWatcher= new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // In answer-shown mode render fills the field itself, so those changes are not
            // reported.
            if (type == 2)
                return;
            String curAnswer = etUserAnswer.getText().toString();
            // Text equal to the stored answer is skipped, as when render restores a saved answer
            // with setText, so restoring does not notify the listener.
            if (selectedAnswers.size() > 0 && curAnswer.equals(selectedAnswers.get(0)))
                return;
            // A written answer is always one entry holding the whole text.
            selectedAnswers.clear();
            selectedAnswers.add(etUserAnswer.getText().toString());
            if (selectChangeListener != null) {
                selectChangeListener.onSelectChanged(position, selectedAnswers, questionType);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public TrainExamView(Context context, TrainExamBean.DataEntity question, List<String> startAnswers, int position, int type) {
        super(context, R.layout.listview_trainexam);
        selectedAnswers.clear();
        // The start answers are copied into the view's own list, so later changes to the caller's
        // list do not reach this view.
        selectedAnswers.addAll(startAnswers);
        this.question = question;
        this.position = position;
        this.type = type;
        // render reads the bound view fields, so they must already be set when super returns.
        render();

    }

    private void render() {
        // Maps the string codes 1 to 5 onto kinds 0 to 4; for example "3" becomes 2 and gets the
        // true/false badge below.
        if ("1".equals(question.questionType)) {
            questionType = 0;
        } else if ("2".equals(question.questionType)) {
            questionType = 1;
        } else if ("3".equals(question.questionType)) {
            questionType = 2;
        } else if ("4".equals(question.questionType)) {
            questionType = 3;
        } else if ("5".equals(question.questionType)) {
            questionType = 4;
        }

        switch (questionType) {
            case 0:
                tvType.setText("单");
                tvType.setBackgroundColor(0xff92b4e6);
                break;
            case 1:
                tvType.setText("多");
                tvType.setBackgroundColor(0xff97d5d6);
                break;
            case 2:
                tvType.setText("判");
                tvType.setBackgroundColor(0xffffb400);
                break;
            case 3:
                tvType.setText("填");
                tvType.setBackgroundColor(0xff26cc4c);
                break;
            case 4:
                tvType.setText("问");
                tvType.setBackgroundColor(0xfff0c006);
                break;
        }

        // Removing before adding keeps a single registration when update runs render again; other
        // kinds drop the watcher so their text is not reported.
        if (questionType == 4) {
            etUserAnswer.removeTextChangedListener(textWatcher);
            etUserAnswer.addTextChangedListener(textWatcher);
        } else {
            etUserAnswer.removeTextChangedListener(textWatcher);
        }

        // -1 refreshes the answer and analysis rows for the current mode without touching any
        // adapter, since the adapters are only rebuilt further down.
        setType(-1);

        // The score suffix is left off in mode 1 and when the score is missing or "0"; for example
        // name Q with score 5 shows as Q（5分）.
        if (type == 1 || CommonUtils.isEmptyOrNull(question.score) || "0".equals(question.score)) {
            tvTitle.setText(question.name);
        } else {
            tvTitle.setText(String.format("%s（%s分）", question.name, question.score));
        }

        if (questionType == 3) {


            if (type == 2 && !CommonUtils.isEmptyOrNull(question.userScore)) {
                tvUserScore.setVisibility(View.VISIBLE);
                tvUserScore.setText(String.format("人工阅卷得分：%s分", question.userScore));
            } else {
                tvUserScore.setVisibility(View.GONE);
            }

            rlytUserAnswer.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            // answerCount must parse as an int, or NumberFormatException ends the render; the
            // adapter gets mode 0 while answering and 1 in every other mode.
            inputAdapter = new TrainExamInputAdapter(Integer.parseInt(question.answerCount),
                    type == 0 ? 0 : 1, selectedAnswers);
            lv.setAdapter(inputAdapter);
            optionAdapter = null;
            // The lambda reads the position field when it runs, so after update it reports the new
            // position.
            inputAdapter.setOnAnswerChangeListener(userAnswers -> {
                selectedAnswers.clear();
                selectedAnswers.addAll(userAnswers);
                if (selectChangeListener != null) {
                    selectChangeListener.onSelectChanged(position, selectedAnswers, questionType);
                }
            });


        } else if (questionType == 4) {


            if (type == 2 && !CommonUtils.isEmptyOrNull(question.userScore)) {
                tvUserScore.setVisibility(View.VISIBLE);
                tvUserScore.setText(String.format("人工阅卷得分：%s分", question.userScore));
            } else {
                tvUserScore.setVisibility(View.GONE);
            }

            optionAdapter = null;
            inputAdapter = null;

            if (selectedAnswers != null && selectedAnswers.size() > 0) {

                // A saved written answer is restored and the cursor is placed after its last
                // character.
                if (!CommonUtils.isEmptyOrNull(selectedAnswers.get(0))) {
                    etUserAnswer.setText(selectedAnswers.get(0));
                    etUserAnswer.setSelection(selectedAnswers.get(0).length() > 0?selectedAnswers.get(0).length():0);
                } else {
                    // With no usable saved answer, answer-shown mode gets a single space instead
                    // of empty text.
                    if (type == 2) {
                        etUserAnswer.setText(" ");
                    } else {
                        etUserAnswer.setText("");
                    }
                }

            } else {
                if (type == 2) {
                    etUserAnswer.setText(" ");
                } else {
                    etUserAnswer.setText("");
                }
            }


            rlytUserAnswer.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);

        } else {

            // Choice and true/false questions never show a manual score.
            tvUserScore.setVisibility(View.GONE);

            rlytUserAnswer.setVisibility(View.GONE);

            lv.setVisibility(View.VISIBLE);
            // The option adapter gets the saved selection, the mode, the kind and the correct
            // answer.
            optionAdapter = new TrainExamAdapter(question.questionOptions,
                    selectedAnswers, type, questionType, question.answer);
            lv.setAdapter(optionAdapter);
            inputAdapter = null;

            optionAdapter.setOnSelectionChangeListener(userAnswers -> {
                selectedAnswers.clear();
                selectedAnswers.addAll(userAnswers);
                if (selectChangeListener != null) {
                    selectChangeListener.onSelectChanged(position, selectedAnswers, questionType);
                }
            });
        }
    }

    /**
     * Locks the active input and then switches to mode 2; for kinds 0 to 3 the adapter that render
     * built for the current kind must still exist.
     */
    public void showAnswer() {

        if (questionType == 3) {
            inputAdapter.setEditable();
        } else if (questionType == 4) {
            etUserAnswer.setEnabled(false);
        } else {
            optionAdapter.setFinished();
        }

        setType(2);
    }


    public int getPosition() {
        return position;
    }

    public int getQuestionType() {
        return questionType;
    }

    public int getType() {
        return type;
    }

    public void setSelectChangeListener(OnSelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    /**
     * -1 keeps the stored mode and skips the input update; any other value is stored and passed to
     * the active adapter, or for written answers turns the field on unless the mode is 2.
     */
    public void setType(int type) {

        if (type != -1) {
            this.type = type;
            if (questionType == 3) {
                inputAdapter.setMode(this.type);
            } else if (questionType == 4) {
                etUserAnswer.setEnabled(this.type != 2);
            } else {
                optionAdapter.setMode(this.type);
            }
        }

        // Modes 0 and 1 hide the answer and analysis rows; every other value, not just 2, shows
        // them.
        if (this.type == 0 || this.type == 1) {
            tvUserAnswer.setVisibility(View.GONE);
            tvUserAnswer2.setVisibility(View.GONE);
            tvAnalysisLabel.setVisibility(View.GONE);
            tvAnalysis.setVisibility(View.GONE);
            if(questionType == 4){
                etUserAnswer.setEnabled(true);
            }
        } else {
            if (questionType == 3 || questionType == 4) {
                tvUserAnswer.setText("标准答案：");
                tvUserAnswer2.setText(question.answer);
                tvUserAnswer2.setVisibility(View.VISIBLE);
                if (questionType == 4) {
                    etUserAnswer.setEnabled(false);
                }
            } else {
                // The selection is sorted in place before joining, so [C, A] shows as AC and
                // selectedAnswers keeps the sorted order.
                Collections.sort(selectedAnswers);
                String answer = "";
                for (int i = 0; i < selectedAnswers.size(); i++) {
                    answer += selectedAnswers.get(i);
                }
                tvUserAnswer2.setVisibility(View.GONE);
                tvUserAnswer.setText(String.format("本人答案：%s", answer));
            }

            tvUserAnswer.setVisibility(View.VISIBLE);
            tvAnalysisLabel.setVisibility(View.VISIBLE);
            tvAnalysis.setVisibility(View.VISIBLE);
            // An empty or missing note shows as "--".
            tvAnalysis.setText(CommonUtils.isEmptyOrNull(question.note) ? "--" : question.note);
        }
    }

    /**
     * Mode and listener are kept and only the data changes, so one view can be reused for another
     * question; render rebuilds the inputs.
     */
    public void update(TrainExamBean.DataEntity question, List<String> startAnswers, int position) {
        selectedAnswers.clear();
        selectedAnswers.addAll(startAnswers);
        this.question = question;
        this.position = position;
        render();
    }

    public void markSubmitted() {
        this.submitted = true;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void unmarkSubmitted() {
        this.submitted = false;
    }

    /**
     * Clears the answer and rebuilds the input for the current kind with an empty selection, then
     * switches to mode 1.
     */
    public void reset() {
        selectedAnswers.clear();
        if (questionType == 3) {
            lv.setVisibility(View.VISIBLE);
            // The mode chosen here from the old type is replaced right after by setType(1).
            inputAdapter = new TrainExamInputAdapter(Integer.parseInt(question.answerCount),
                    type == 0 ? 0 : 1, selectedAnswers);
            lv.setAdapter(inputAdapter);
            optionAdapter = null;
            inputAdapter.setOnAnswerChangeListener(userAnswers -> {
                selectedAnswers.clear();
                selectedAnswers.addAll(userAnswers);
                if (selectChangeListener != null) {
                    selectChangeListener.onSelectChanged(position, selectedAnswers, questionType);
                }
            });
        } else if (questionType == 4) {
            etUserAnswer.setText("");
            etUserAnswer.setEnabled(false);
            lv.setAdapter(null);
            optionAdapter = null;
            inputAdapter = null;
            lv.setVisibility(View.GONE);
        } else {
            lv.setVisibility(View.VISIBLE);
            // The rebuilt option adapter gets a new empty list, not selectedAnswers.
            optionAdapter = new TrainExamAdapter(question.questionOptions, new ArrayList<>(),
                    type, questionType, question.answer);
            optionAdapter.setOnSelectionChangeListener(userAnswers -> {
                selectedAnswers.clear();
                selectedAnswers.addAll(userAnswers);
                if (selectChangeListener != null) {
                    selectChangeListener.onSelectChanged(position, selectedAnswers, questionType);
                }
            });
            lv.setAdapter(optionAdapter);
            inputAdapter = null;
        }
        setType(1);
    }

    public interface OnSelectChangeListener {
        /**
         * currentSelect is the view's own list, not a copy, and is cleared and refilled on the
         * next change, so a caller that needs a snapshot must copy it.
         */
        void onSelectChanged(int position, List<String> currentSelect, int questionType);
    }

}
