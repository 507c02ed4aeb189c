package com.brivalio.hdsec.unsalableChallenge.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class UCMainAdapter extends RecyclerView.Adapter<UCMainAdapter.ViewHolder> {
    private List<List<String>> rows;
    private boolean checkHidden;

    /**
     * Returns the adapter's own list, so callers see later changes to the selection and can also
     * change it directly.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    private List<Integer> selectedPositions = new ArrayList<>();

    private OnRowActionListener clickListener;

    public UCMainAdapter(boolean checkHidden, List<List<String>> rows) {
        this.checkHidden = checkHidden;
        this.rows = new ArrayList<>();
        this.rows = rows;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with a null parent, so the item view is not attached when it is created.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_uc_main, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // getItemCount reports one placeholder item when rows is empty; this branch hides it and
        // must not index rows, because position 0 does not exist.
        if (rows.size() <= 0) {
            viewHolder.llytRoot.setVisibility(View.GONE);
        } else {
            viewHolder.llytRoot.setVisibility(View.VISIBLE);
            List<String> row = rows.get(i);

            // Shows column 12 inside full-width parentheses, followed by column 1; columns 4 to 7
            // fill the four metric labels.
            viewHolder.tvName.setText(String.format("（%s）%s", row.get(12), row.get(1)));
            viewHolder.tvKc.setText("库存" + CommonUtils.formatTwoDecimals(row.get(4)));
            viewHolder.tvXl.setText("30天销量" + CommonUtils.formatTwoDecimals(row.get(5)));
            viewHolder.tvKxts.setText("库存可销" + CommonUtils.formatTwoDecimals(row.get(6)) + "天");
            viewHolder.tvKczb.setText("占库存比" + CommonUtils.formatTwoDecimals(row.get(7)) + "‰");
            // Tapping the name toggles the checkbox, and when the checkbox is visible the change
            // listener updates the selection.
            viewHolder.tvName.setOnClickListener(v -> {
                viewHolder.cb.setChecked(!viewHolder.cb.isChecked());
            });
            if (checkHidden) {
                viewHolder.cb.setVisibility(View.GONE);
            } else {
                viewHolder.cb.setVisibility(View.VISIBLE);
                // The old listener is removed before the checked state is set, so the listener of
                // the previous position cannot change the selection.
                viewHolder.cb.setOnCheckedChangeListener(null);
                // Selection is stored as adapter positions, so the checked state is restored from
                // the list each time a position is rebound.
                viewHolder.cb.setChecked(selectedPositions.contains(i));
                viewHolder.cb.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (b) {
                        // The contains check keeps each position in the list at most once.
                        if (!selectedPositions.contains(i)) {
                            selectedPositions.add(i);
                        }
                    } else {
                        // The cast calls remove(Object), which removes the value; remove(int)
                        // would remove by index, so for i = 3 it would drop the fourth entry
                        // instead of the entry 3.
                        selectedPositions.remove((Integer) i);
                    }
                });
            }

            viewHolder.rlytContent.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick(i);
                }
            });

            viewHolder.rlytRight.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick(i);
                }
            });

            // The long click is consumed only when a listener exists; otherwise it returns false
            // so default handling still runs.
            viewHolder.rlytContent.setOnLongClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemLongClick(i);
                    return true;
                }
                return false;
            });

            // Same behavior as the content area, so a long press on either area reports the same
            // position.
            viewHolder.rlytRight.setOnLongClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemLongClick(i);
                    return true;
                }
                return false;
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb)
        CheckBox cb;
        @BindView(R.id.tv_name)
        AutofitTextView tvName;
        @BindView(R.id.tv_kc)
        TextView tvKc;
        @BindView(R.id.tv_kczb)
        TextView tvKczb;
        @BindView(R.id.tv_xl)
        TextView tvXl;
        @BindView(R.id.tv_kxts)
        TextView tvKxts;
        @BindView(R.id.rlyt_content)
        RelativeLayout rlytContent;
        @BindView(R.id.rlyt_right)
        RelativeLayout rlytRight;
        @BindView(R.id.llyt_root)
        LinearLayout llytRoot;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 无数据时仍返回一行占位
     */
    @Override
    public int getItemCount() {
        return rows.size() <= 0 ? 1 : rows.size();
    }

    public void setMyOnItemClickListener(OnRowActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Empties the selection and rebinds every item so all checkboxes appear unchecked; rows is
     * left as it is.
     */
    public void clear() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }


    /**
     * onClick fires for taps on either content area; onItemLongClick fires for long presses on
     * those same areas.
     */
    public interface OnRowActionListener {
        void onItemLongClick(int position);

        void onClick(int position);
    }
}
