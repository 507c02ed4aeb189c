/*
 * Shows a question's options as checkable rows, tracks which positions the user picked, and
 * reports every change through OptionSelectionListener with the live selectedPositions list.
 * choiceMode decides behaviour: 1 lets several options toggle; 2, set by showAnswers together with
 * answerNos, freezes clicks and marks correct and wrongly checked options; any other value keeps a
 * single selection. displayMode holds the constructor's choiceMode and only picks single or multi
 * drawables and the text format. With question type 6 or 7 and a non-empty userAnswer, getView
 * re-checks options from that string on every bind.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivalio.hdsec.bean.TrainExamBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ViewFinder;

import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.List;

public class ExamOptionAdapter extends BaseAdapter {
    private List<TrainExamBean.OptionsEntity> options;

    //选中的答案
    private List<CheckBox> checkedBoxes = new ArrayList<>();
    /**
     * Kept in step with checkedBoxes: both hold the row views currently shown as selected, which
     * lets a single-choice click uncheck the previous row without a rebind. selectedPositions
     * holds the positions reported to the listener and restored on rebind.
     */
    private List<TextView> checkedTexts = new ArrayList<>();
    private List<Integer> selectedPositions = new ArrayList<>();
    //选择模式：1多选，2展示答案，其余单选
    private int choiceMode;
    private List<String> answerNos;
    //题目类型，6或7时按用户答案回显选中项
    private int mode;
    /**
     * Fixed at the constructor's choiceMode, since setChoiceMode and showAnswers leave it alone.
     * Values 0 and 3 pick single-choice drawables, and 3 also drops the option_no prefix from the
     * text.
     */
    private int displayMode;
    private OptionSelectionListener selectionListener;
    private String userAnswer;

    public ExamOptionAdapter(List<TrainExamBean.OptionsEntity> options, int choiceMode, OptionSelectionListener selectionListener) {
        this.options = options;
        this.choiceMode = choiceMode;
        this.displayMode = choiceMode;
        this.selectionListener = selectionListener;
    }

    /**
     * Changes only choiceMode and does not refresh, so existing rows keep their binding until the
     * next getView.
     */
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }


    public int getChoiceMode() {
        return choiceMode;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_exam_option, null);
        }
        final TrainExamBean.OptionsEntity option = options.get(position);
        final CheckBox cb = ViewFinder.findCachedView(convertView, R.id.cb);
        final TextView tvContent = ViewFinder.findCachedView(convertView, R.id.tv_content);

        // The view is first dropped from every tracking list, because a recycled row may have
        // belonged to another position. Matching is a case-insensitive substring test: userAnswer
        // "ac" checks options "A" and "C".
        if ((mode == 6 || mode == 7) && !CommonUtils.isEmptyOrNull(userAnswer)) {
            checkedBoxes.remove(cb);
            checkedTexts.remove(tvContent);
            // Boxing makes List.remove(Object) run, so this removes the value position rather than
            // the element at index position. The same holds for the other removals of positions.
            selectedPositions.remove(new Integer(position));
            if (userAnswer.toUpperCase().contains(option.option_no.toUpperCase())) {
                cb.setChecked(true);
                tvContent.setTextColor(0xFF36B0EA);
                checkedBoxes.add(cb);
                checkedTexts.add(tvContent);
                selectedPositions.add(new Integer(position));
            } else {
                cb.setChecked(false);
                tvContent.setTextColor(0xFF3C3C3C);
            }
        }
        if (displayMode == 3) {
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_content)).setText(option.option_content);
        } else {
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_content)).setText(option.option_no + "、" + option.option_content);
        }
        //如果是2展示答案
        if (choiceMode == 2) {
            // answerNos is set by showAnswers in the same call that switches to mode 2. The wrong
            // mark relies on the checkbox state left by the previous bind or by the userAnswer
            // block above.
            if (answerNos.contains(option.option_no)) {
                if (displayMode == 0 || displayMode == 3) {
                    ViewFinder.findCachedView(convertView, R.id.cb).setBackgroundResource(R.mipmap.ic_train_exam_correct2);
                } else {
                    ViewFinder.findCachedView(convertView, R.id.cb).setBackgroundResource(R.mipmap.ic_train_exam_mult_correct2);
                }
                ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_content)).setTextColor(0xFF53C5C0);
            } else if (((CheckBox) ViewFinder.findCachedView(convertView, R.id.cb)).isChecked()) {
                if (displayMode == 0 || displayMode == 3) {
                    ViewFinder.findCachedView(convertView, R.id.cb).setBackgroundResource(R.mipmap.ic_train_exam_wrong);
                } else {
                    ViewFinder.findCachedView(convertView, R.id.cb).setBackgroundResource(R.mipmap.ic_train_exam_mult_wrong);
                }
                ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_content)).setTextColor(0xFFF35F5A);
            } else {
                if (displayMode == 0 || displayMode == 3) {
                    ViewFinder.findCachedView(convertView, R.id.cb).setBackgroundResource(R.drawable.option_single_normal);
                } else {
                    ViewFinder.findCachedView(convertView, R.id.cb).setBackgroundResource(R.drawable.option_multi_normal);
                }
                ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_content)).setTextColor(0xFF3C3C3C);
            }
        } else {
            if (displayMode == 0 || displayMode == 3) {
                ViewFinder.findCachedView(convertView, R.id.cb).setBackgroundResource(R.drawable.option_single_normal);
            } else {
                ViewFinder.findCachedView(convertView, R.id.cb).setBackgroundResource(R.drawable.option_multi_normal);
            }
            // When a recycled row is rebound, its view leaves the tracking lists and rejoins them
            // only if its position is in selectedPositions. This keeps the lists pointing only at
            // rows that show a selection.
            checkedBoxes.remove(cb);
            checkedTexts.remove(tvContent);
            boolean selected = selectedPositions.contains(position);
            cb.setChecked(selected);
            tvContent.setTextColor(selected ? 0xFF36B0EA : 0xFF3C3C3C);
            if (selected) {
                checkedBoxes.add(cb);
                checkedTexts.add(tvContent);
            }
            //点击逻辑
            final View finalConvertView = convertView;
            // The listener is set only outside mode 2, so a row bound earlier keeps its listener
            // after showAnswers. The early return below makes that listener do nothing.
            convertView.setOnClickListener(v -> {
                //查看答案时
                if (choiceMode == 2) return;

                CheckBox cb1 = finalConvertView.findViewById(R.id.cb);
                TextView tvContent1 = finalConvertView.findViewById(R.id.tv_content);
                // In single-choice mode a click on the already checked row changes nothing, so a
                // chosen option cannot be cleared by clicking it.
                if (cb1.isChecked()) {
                    //多选
                    if (choiceMode == 1) {
                        //多选可取消
                        cb1.setChecked(false);
                        tvContent1.setTextColor(0xFF3C3C3C);
                        checkedBoxes.remove(cb1);
                        checkedTexts.remove(tvContent1);
                        selectedPositions.remove(new Integer(position));
                        selectionListener.onSelectionChanged(selectedPositions);

                    }
                } else {
                    //单选
                    if (choiceMode != 1 && checkedBoxes.size() > 0) {
                        //如果已经有选中，先取消
                        checkedBoxes.get(0).setChecked(false);
                        checkedTexts.get(0).setTextColor(0xFF3C3C3C);
                        checkedBoxes.clear();
                        checkedTexts.clear();
                        selectedPositions.clear();
                        //选中当前
                        cb1.setChecked(true);
                        tvContent1.setTextColor(0xFF36B0EA);
                        checkedBoxes.add(cb1);
                        checkedTexts.add(tvContent1);
                        selectedPositions.add(new Integer(position));
                        selectionListener.onSelectionChanged(selectedPositions);
                    } else {
                        //选中当前
                        cb1.setChecked(true);
                        // Reached for multi-choice clicks and for a first single-choice pick. The
                        // row is added without touching the others.
                        tvContent1.setTextColor(0xFF36B0EA);
                        checkedBoxes.add(cb1);
                        checkedTexts.add(tvContent1);
                        selectedPositions.add(new Integer(position));
                        selectionListener.onSelectionChanged(selectedPositions);
                    }
                }
            });
        }
        return convertView;
    }

    public List<String> getAnswerNos() {
        return answerNos;
    }

    public void showAnswers(List<String> answerNos) {
        this.choiceMode = 2;
        this.answerNos = answerNos;
        notifyDataSetChanged();
    }

    /**
     * Clears only the positions and does not notify, so checkbox views and checkedBoxes keep their
     * state until rows rebind. Outside mode 2, getView then resets them from the emptied list
     * unless the userAnswer block checks them again.
     */
    public void clearSelection() {
        if (selectedPositions != null)
            selectedPositions.clear();
    }

    /**
     * Stores the answer string and refreshes, so the type 6/7 block in getView re-checks options.
     * That block applies only after setQuestionType has been called, and setQuestionType does not
     * refresh by itself.
     */
    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
        notifyDataSetChanged();
    }

    public void setQuestionType(int type) {
        this.mode = type;
    }

    public interface OptionSelectionListener {
        void onSelectionChanged(List<Integer> selectedPositions);

    }
}
