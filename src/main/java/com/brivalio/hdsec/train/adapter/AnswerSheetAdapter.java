/*
 * Renders numbered answer-sheet cells from a list of per-question status codes, choosing a
 * background drawable and text color for each cell. Callers swap the data with updateData, which
 * also sets exam mode, and switch the wrong-answer filter with toggleFilter or setFilterWrong;
 * each of these calls notifyDataSetChanged so the rows rebind. getCount and getView both follow
 * the effective filter state, so a filtered position indexes filteredIndexes, whose entries in
 * turn index statuses.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.util.ViewFinder;

import com.brivalio.hdsec.R;

import java.util.List;

/**
 * 功能：答题卡练习适配器
 */

public class AnswerSheetAdapter extends BaseAdapter {
    /**
     * Status per question. Outside exam mode getView styles -1, 0, 1 and 2 differently, while exam
     * mode only separates 1 from every other value.
     */
    List<Integer> statuses;

    // 过滤后显示的题目在statuses中的下标
    List<Integer> filteredIndexes;

    /**
     * 是否过滤错题
     */
    private boolean filterWrong = false;
    /**
     * Kept apart from filterWrong so the filter choice survives exam mode: isFilterWrong masks the
     * filter while this is true, and the filter applies again once updateData clears this flag.
     */
    private boolean examMode = false;

    public AnswerSheetAdapter(List<Integer> statuses, List<Integer> filteredIndexes) {
        this.statuses = statuses;
        this.filteredIndexes = filteredIndexes;
        this.examMode = false;
    }

    /**
     * Both lists are replaced by reference before the refresh, so filteredIndexes must hold valid
     * indexes into the new statuses.
     */
    public void updateData(List<Integer> statuses, List<Integer> filteredIndexes, boolean examMode) {
        this.statuses = statuses;
        this.filteredIndexes = filteredIndexes;
        this.examMode = examMode;
        notifyDataSetChanged();
    }

    public void toggleFilter() {
        filterWrong = !filterWrong;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (isFilterWrong())
            return filteredIndexes.size();
        else
            return statuses.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_answer_sheet, null);
        }

        TextView tv = ViewFinder.findCachedView(convertView, R.id.tv);

        // Exam mode ignores the filter, and so does getCount. With the filter on, all
        // questions are still shown.
        if (examMode) {
            tv.setText(String.valueOf(position + 1));
            tv.setTextColor(0xFFFFFFFF);
            if (statuses.get(position) == 1) {
                tv.setBackgroundResource(R.drawable.bg_answer_card_done);
            } else {
                tv.setBackgroundResource(R.drawable.bg_answer_card_undone);
            }
        } else if (filterWrong) {
            // Labels keep the original question number. With filteredIndexes [2, 5], position 1
            // shows "6" and reads statuses.get(5).
            tv.setText(String.valueOf(filteredIndexes.get(position) + 1));
            // Here any status other than -1 and 2, including 0 and 1, falls through to the
            // bg_answer_wrong style.
            if (statuses.get(filteredIndexes.get(position)) == -1) {
                tv.setBackgroundResource(R.drawable.bg_answer_unanswered);
                tv.setTextColor(0xFF727171);
            } else if (statuses.get(filteredIndexes.get(position)) == 2) {
                tv.setBackgroundResource(R.drawable.bg_answer_wrong_partial);
                tv.setTextColor(0xFFFF9E2D);
            } else {
                tv.setBackgroundResource(R.drawable.bg_answer_wrong);
                tv.setTextColor(0xFFF25E5E);
            }
        } else {
            tv.setText(String.valueOf(position + 1));
            if (statuses.get(position) == -1) {
                tv.setBackgroundResource(R.drawable.bg_answer_unanswered);
                tv.setTextColor(0xFF727171);
            } else if (statuses.get(position) == 0) {
                tv.setBackgroundResource(R.drawable.bg_answer_wrong);
                tv.setTextColor(0xFFF25E5E);
            } else if (statuses.get(position) == 1) {
                tv.setBackgroundResource(R.drawable.bg_answer_right);
                tv.setTextColor(0xFF53C4C0);
            } else if (statuses.get(position) == 2) {
                tv.setBackgroundResource(R.drawable.bg_answer_wrong_partial);
                tv.setTextColor(0xFFFF9E2D);
            }
        }


        return convertView;
    }

    public void setFilterWrong(boolean filterWrong) {
        this.filterWrong = filterWrong;
        notifyDataSetChanged();
    }

    /**
     * Effective filter state, used by getCount. getView tests examMode before filterWrong, so the
     * count and the bound rows agree.
     */
    public boolean isFilterWrong() {
        return filterWrong && !examMode;
    }
}
