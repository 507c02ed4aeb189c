/*
 * Shows `count` text fields for fill-in-the-blank answers and keeps their contents in an `answers`
 * list that the listener receives after every edit. Each bound row tags its field with a position
 * and swaps in a fresh text watcher. Mode 2 disables the fields and removes the hints, and
 * `setEditable` sets mode 1 and redraws.
 */
package com.brivalio.hdsec.train2.adapter;

import com.brivalio.hdsec.R;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class TrainExamInputAdapter extends BaseAdapter {
    private int count;
    private int mode;
    private List<String> answers = new ArrayList<>();
    private OnAnswerChangeListener listener;
    public TrainExamInputAdapter(int count, int mode, List<String> answers) {
        this.count  = count;
        this.mode   = mode;
        this.answers.addAll(answers);
        // A saved answer list is used only when its size equals `count`; otherwise every blank
        // starts empty. For example, two saved answers for three blanks are discarded.
        if (this.answers.size() <= 0 || this.answers.size() != count) {
            this.answers.clear();
            for (int i = 0; i < count; i++) {
                this.answers.add("");
            }
        }
    }

    @Override
    public int getCount() {
        return count;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_exam_input, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is stored on the field so the watcher writes to the row this recycled view
        // currently shows.
        holder.etAnswer.setTag(position);
        // 已完成，无提示
        if (mode != 2) {
            // Hints number the blanks from 1, so position 0 asks for blank 1.
            holder.etAnswer.setHint(String.format("请输入第%s空格答案", position + 1));
        } else {
            holder.etAnswer.setHint("");
        }
        holder.etAnswer.setText(answers.get(position));
        holder.etAnswer.setEnabled(mode == 2 ? false : true);
        // The watcher last attached to this view is taken off before a new one is added.
        if (holder.watcher != null) {
            holder.etAnswer.removeTextChangedListener(holder.watcher);
        }
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes only while the list size matches `count`, which the constructor sets up.
                if (answers.size() != TrainExamInputAdapter.this.count) {
                    return;
                }
                answers.set((Integer) holder.etAnswer.getTag(),
                           holder.etAnswer.getText().toString());
                if (null != listener) {
                    listener.onAnswersChanged(answers);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.etAnswer.addTextChangedListener(watcher);
        holder.watcher = watcher;
        return convertView;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public interface OnAnswerChangeListener {
        void onAnswersChanged(List<String> answers);
    }

    public void setOnAnswerChangeListener(OnAnswerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Re-enables the fields and hints by moving to mode 1.
     */
    public void setEditable() {
        this.mode = 1;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.et_answer)   EditText etAnswer;
        TextWatcher watcher;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
