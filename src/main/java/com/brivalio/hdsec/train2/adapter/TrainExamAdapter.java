/*
 * Renders one question's answer options as list rows with a check box, optional image and text,
 * and keeps track of which option numbers are chosen. In modes 0 and 1, tapping a row changes the
 * selection and notifies the listener. In any other mode, such as 2 after `setFinished`, taps are
 * disabled and each row is coloured: green if its number appears in the correct-answer string, red
 * if chosen but wrong, neutral otherwise. `setMode` and `setFinished` both redraw the list.
 */
package com.brivalio.hdsec.train2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.bean.TrainExamBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.HdsecDialog;

import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.List;

public class TrainExamAdapter extends BaseAdapter {
    /**
     * Compared with `String.contains`, so an option counts as correct if its number appears
     * anywhere in this string.
     */
    private String correctAnswers;              // 正确答案
    private List<TrainExamBean.OptionsEntity> options;         // 选项文字显示
    /**
     * The adapter's own copy of the chosen option numbers, copied from the caller's list in the
     * constructor. The listener receives this list itself.
     */
    private List<String> selectedOptions = new ArrayList<>();   // 选中的选项
    private int mode = 0;                   // 状态： 0:答题状态，1:完成时选中状态，2:回顾状态
    private int questionType = 0;           // 问题类型
    /**
     * Raw image URLs of the options that have one, in option order, used as the gallery list. It
     * holds unprocessed URLs so that `indexOf` can find an option's image.
     */
    List<String> imageUrls = new ArrayList<>();
    private OnSelectionChangeListener listener;
    public TrainExamAdapter(List<TrainExamBean.OptionsEntity> options, List<String> selectedOptions,
                            int mode, int questionType, String answer) {
        this.selectedOptions.clear();
        this.selectedOptions.addAll(selectedOptions);
        this.options = options;
        this.mode = mode;
        this.questionType = questionType;
        this.correctAnswers = answer;

        imageUrls.clear();
        for (int i = 0; i < options.size(); i++) {
            String imgUrl = options.get(i).imgUrl;
            if (!CommonUtils.isEmptyOrNull(imgUrl)) {
                imageUrls.add(imgUrl);
            }
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_exam_option, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TrainExamBean.OptionsEntity entity = options.get(position);
        // Question types 0 and 1 show the option number before the text; other types show the text
        // alone.
        if (questionType == 0 || questionType == 1) {
            holder.tvContent.setText(entity.optionNo + "、" + entity.optionContent);
        } else {
            holder.tvContent.setText(entity.optionContent);
        }
        if (selectedOptions.contains(options.get(position).optionNo)) {
            holder.cb.setChecked(true);
            holder.tvContent.setTextColor(0xFF36B0EA);
        } else {
            holder.cb.setChecked(false);
            holder.tvContent.setTextColor(0xFF3C3C3C);
        }
        if (CommonUtils.isEmptyOrNull(options.get(position).imgUrl)) {
            holder.ivImg.setVisibility(View.GONE);
            holder.ivImg.setOnClickListener(null);
        } else {
            holder.ivImg.setVisibility(View.VISIBLE);
            // The thumbnail appends an imageView2 resize query for a 90 dp square to the raw URL
            // before passing it to `prependServerUrl`.
            final String imgUrl = CommonUtils.prependServerUrl(String.format("%s?imageView2/0/w/%s/h/%s",
                    options.get(position).imgUrl, DisplayUtil.dp2px(90.0F), DisplayUtil.dp2px(90.0F)));
            Glide.with(parent.getContext()).load(imgUrl).dontAnimate().error(R.mipmap.ic_launcher).into(holder.ivImg);
            holder.ivImg.setOnClickListener(v -> {
                HdsecDialog dialog = new HdsecDialog(parent.getContext(), R.style.imgDialog);
                // The gallery opens at this option's position within `imageUrls`, which counts
                // only options that have images.
                dialog.showImageGallery(imageUrls, imageUrls.indexOf(options.get(position).imgUrl), false);
            });
        }
        // The default branch, listed first, covers every mode other than 0 and 1.
        switch (mode) {
            default:
                convertView.setOnClickListener(null);
                // Correct takes precedence over chosen: a correct option is green whether or not
                // it was picked.
                if (correctAnswers.contains(entity.optionNo)) {
                    if (questionType == 1) {
                        holder.cb.setBackgroundResource(R.mipmap.ic_train_exam_mult_correct2);
                    } else {
                        holder.cb.setBackgroundResource(R.mipmap.ic_train_exam_correct2);
                    }
                    holder.tvContent.setTextColor(0xFF53C5C0);
                } else if (selectedOptions.contains(entity.optionNo)) {
                    if (questionType == 1) {
                        holder.cb.setBackgroundResource(R.mipmap.ic_train_exam_mult_wrong);
                    } else {
                        holder.cb.setBackgroundResource(R.mipmap.ic_train_exam_wrong);
                    }
                    holder.tvContent.setTextColor(0xFFF35F5A);
                } else {
                    if (questionType == 1) {
                        holder.cb.setBackgroundResource(R.drawable.option_multi_normal);
                    } else {
                        holder.cb.setBackgroundResource(R.drawable.option_single_normal);
                    }
                    holder.tvContent.setTextColor(0xFF3C3C3C);
                }
                break;
            case 0:
            case 1:
                if (questionType == 0 || questionType == 1|| questionType == 2) {
                    if (questionType == 0|| questionType == 2) {
                        holder.cb.setBackgroundResource(R.drawable.option_single_normal);
                    } else {
                        holder.cb.setBackgroundResource(R.drawable.option_multi_normal);
                    }
                    // The listener reads `mode` when tapped, not when bound, so after a switch to
                    // mode 2 the existing rows ignore taps.
                    convertView.setOnClickListener(v -> {
                        if (mode == 2) {
                            return;
                        }
                        // The check box state set above mirrors `selectedOptions`. Tapping an
                        // already chosen option does nothing for single-choice types 0 and 2, and
                        // removes it otherwise.
                        if (holder.cb.isChecked()) {
                            if (questionType == 0|| questionType == 2) {
                            } else {
                                selectedOptions.remove(options.get(position).optionNo);
                                if (listener != null) {
                                    listener.onSelectionChanged(selectedOptions);
                                }
                                if (mode == 1 && questionType != 1) {
                                    mode = 2;
                                }
                                notifyDataSetChanged();
                            }
                        } else {
                            // Single-choice types replace the selection, while multiple choice
                            // adds to it.
                            if (questionType == 0|| questionType == 2) {
                                selectedOptions.clear();
                                selectedOptions.add(options.get(position).optionNo);
                            } else {
                                selectedOptions.add(options.get(position).optionNo);
                            }
                            if (listener != null) {
                                listener.onSelectionChanged(selectedOptions);
                            }
                            // In mode 1, a pick on any type other than multiple choice moves to
                            // mode 2. The redraw then shows the answer colours and further taps
                            // are ignored.
                            if (mode == 1 && questionType != 1) {
                                mode = 2;
                            }
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // Question types other than 0, 1 and 2 take no taps in these modes.
                    convertView.setOnClickListener(null);
                }
                break;
        }
        return convertView;
    }

    /**
     * Any value is accepted: 0 and 1 allow answering, and every other value shows the result
     * colours.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(List<String> answers);
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public void setFinished() {
        this.mode = 2;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.tv_content)      TextView tvContent;
        @BindView(R.id.cb)           CheckBox cb;
        @BindView(R.id.iv_img)           ImageView ivImg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
