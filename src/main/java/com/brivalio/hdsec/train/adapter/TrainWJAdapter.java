/*
 * Lists submitted exams, one row each with the exam name and a labelled hand-in time, reading a
 * list held by reference from the caller. Row taps pass through each ViewHolder's click handler to
 * the optional WjClickListener along with the row's current adapter position.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.bean.TrainNXExamBean;

import com.brivalio.hdsec.R;

import java.util.List;

public class TrainWJAdapter extends RecyclerView.Adapter<TrainWJAdapter.ViewHolder> {
    private List<TrainNXExamBean.DataEntity> dataList;
    private WjClickListener clickListener;

    public TrainWJAdapter(List<TrainNXExamBean.DataEntity> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setMyItemOnclickListener(WjClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Values are shown as stored, and string concatenation turns a null handInTime into the
        // text "null" after the label.
        holder.tvTitle.setText(dataList.get(position).name);
        holder.tvTime.setText("交卷时间："+dataList.get(position).handInTime);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_train_wj, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
            // The listener is read at tap time, so calling setMyItemOnclickListener after holders
            // exist still takes effect.
            view.setOnClickListener(v -> {
                if(clickListener!=null){
                    clickListener.onClick(getAdapterPosition());
                }
            });
        }
    }

    public interface WjClickListener{
        /**
         * Receives the adapter position, which may be RecyclerView.NO_POSITION during updates.
         */
        void onClick(int pos);
    }

}
