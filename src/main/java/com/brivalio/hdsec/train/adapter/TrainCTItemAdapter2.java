/*
 * Shows a fixed number of read-only answer boxes for a fill-in question, one row per expected
 * answer. The constructor copies the supplied answers and replaces them with blank strings when
 * their count differs from answerCount. This keeps the list exactly answerCount long, so getView
 * can index it with any position the adapter reports.
 */
package com.brivalio.hdsec.train.adapter;

import com.brivalio.hdsec.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * 考题填空答案适配器
 */

public class TrainCTItemAdapter2 extends BaseAdapter {
    /**
     * Row count reported to the list; the answer list is forced to this same length.
     */
    private int answerCount;
    private List<String> items = new ArrayList<>();

    public TrainCTItemAdapter2(int answerCount, List<String> items) {
        this.answerCount = answerCount;
        this.items.addAll(items);
        // Fall back to blank answers when the given list does not match the answer count
        if (this.items.size() <= 0 || this.items.size() != answerCount) {
            this.items.clear();
            for (int i = 0; i < answerCount; i++) {
                this.items.add("");
            }
        }

    }

    @Override
    public int getCount() {
        return answerCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the answer text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_exam_input, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set again on every bind because a recycled row can come back at a different position.
        holder.etAnswer.setTag(position);
        holder.etAnswer.setHint("");
        holder.etAnswer.setText(items.get(position));
        // Disabled so the shown answers cannot be typed over.
        holder.etAnswer.setEnabled(false);

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.et_answer)
        EditText etAnswer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
