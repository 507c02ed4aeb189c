/*
 * RecyclerView adapter for shortcut tiles; each entry is a String[] whose [0] is a key and [1] a
 * label. In mode 0 (home grid) it appends an "add" tile while there are fewer entries than the
 * configured list's length, and a long press marks a single tile for deletion, tracked in curView.
 * In mode 1 (selection) the same marker acts as a tick, and each tap adds or removes that entry in
 * the list kept by LocalStorageUtils. Both modes save the changed list and report through
 * MyItemClickListener whether any entries are left.
 */
package com.brivalio.hdsec.home.adapter;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.home.ModifyIndexActivity;
import com.brivalio.hdsec.utils.LocalStorageUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexAdapter extends RecyclerView.Adapter<IndexAdapter.ViewHolder> {

    /**
     * The entries shown; in mode 0 a delete removes from this same list, and the list is then
     * saved as it is.
     */
    private List<String[]> datas;
    /**
     * Capacity taken from the configured list's length; in mode 0 an extra add tile is shown only
     * while datas.size() < max.
     */
    private int max;

    /**
     * The one tile now showing its delete marker in mode 0, or null when none is marked.
     */
    private View curView;
    private int mType; // 0为首页显示 1为修改

    /**
     * Snapshot of the stored list, used in mode 1 to decide which tiles start ticked; change()
     * reloads it before every edit.
     */
    private List<String[]> indexData; // 本地存储列表
    private String[] indexList; // 配置中的列表

    public IndexAdapter(List<String[]> data,int type,String[] idxLst) {
        datas = data;
        mType = type;
        indexList = idxLst;
        // idxLst must be non-null, since its length is read here.
        max = idxLst.length;

        indexData = LocalStorageUtils.getInstance().getIndexList();
        // Storage can return null; an empty list lets the tick loop in onBindViewHolder run
        // without a null check.
        if (indexData == null) {
            indexData = new ArrayList<String[]>();
        }
    }

    /**
     * Restores the white background and hides the marker on curView, then forgets it; it does
     * nothing when no tile is marked.
     */
    public void hideDelete() { // 隐藏删除按钮

        if (curView != null) {
            curView.setBackgroundColor(curView.getContext().getResources()
                    .getColor(R.color.white));
            curView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
            curView = null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_index_item, parent, false);
        // The listener is handed over when the holder is made, so a listener set after holders
        // exist does not reach them.
        ViewHolder vh = new ViewHolder(v, mItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Same test as getItemCount: with max 14 and 5 entries there are 6 items, and position 5
        // is the add tile with no label.
        if (mType == 0 && datas.size() < max && position == getItemCount() - 1) {
            holder.tv.setVisibility(View.GONE);
            holder.iv.setImageResource(R.mipmap.ic_index_add);
            holder.ivTagNew.setVisibility(View.GONE); // 隐藏【NEW】标签
        } else {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText(datas.get(position)[1]);

            if (mType == 1) { // 我的配置过来的
                // Holders are recycled, so the tick is reset to hidden before being turned on for
                // a key found in indexData.
                holder.ivDelete.setVisibility(View.GONE);
                for (int i = 0; i < indexData.size(); i++) {
                    if (datas.get(position)[0].equals(indexData.get(i)[0])) {
                        holder.ivDelete.setVisibility(View.VISIBLE);
                    }
                }
            }

            // 设置logo
            if ("spsc".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_spsc);
            } else if ("xssb".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_xssb);
            } else if ("xssbmdxq".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_mdxq);
            } else if ("qysb".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_qysb);
            } else if ("qysbmdxq".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_qysbmdxq);
            } else if ("mdzhpm".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_mdzhpm);
            } else if ("dzsb".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_dzsb);
            } else if ("zxptz".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_zxptz);
            } else if ("dptp".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_dptp);
            } else if ("ygkq".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_ygkq);
            } else if ("hyqd".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_hyqd);
            } else if ("wqqd".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_wqqd);
            } else if ("ygpx".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_ygpx);
            } else if ("gryj".equals(datas.get(position)[0])) {
                holder.iv.setImageResource(R.mipmap.ic_index_gryj);
            }

            // Only these two keys get the NEW tag; both branches set visibility because a recycled
            // view may still show it.
            if ("ygpx".equals(datas.get(position)[0]) ||
                    "gryj".equals(datas.get(position)[0]) ) {
                holder.ivTagNew.setVisibility(View.VISIBLE); // 显示【NEW】标签
            } else {
                holder.ivTagNew.setVisibility(View.GONE); // 隐藏【NEW】标签
            }
        }
    }

    /**
     * onClick receives the key of a tapped tile in mode 0; hasdata receives true when the list
     * still has entries after a change and false when it is empty.
     */
    public interface MyItemClickListener {
        void onClick(String eventName);

        void hasdata(boolean noData);
    }

    @Override
    public int getItemCount() {

        // In mode 0 one extra slot is kept for the add tile until the list reaches max; mode 1
        // shows entries only.
        if (mType == 0 && datas.size() < max) { // 首页
            return datas.size() + 1;
        } else { // 设置
            return datas.size();
        }
    }

    private MyItemClickListener mItemClickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Handles taps for both modes and long presses for mode 0; it reads the adapter's datas, max
     * and curView directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {

        public TextView tv;
        public ImageView iv, ivDelete,ivTagNew;
        public View rootView;
        private MyItemClickListener mListener;

        public ViewHolder(View v, MyItemClickListener mListener) {
            super(v);
            this.mListener = mListener;
            rootView = v;

            tv = v.findViewById(R.id.tv);
            iv = v.findViewById(R.id.iv);
            ivDelete = v.findViewById(R.id.iv_delete);
            ivTagNew = v.findViewById(R.id.iv_tag_new);

            v.setOnClickListener(this);
            // Only mode 0 takes long presses; the shared iv_delete view shows a delete icon in
            // mode 0 and a tick in mode 1.
            if (mType == 0) {
                v.setOnLongClickListener(this);
                ((ImageView) v.findViewById(R.id.iv_delete))
                        .setImageResource(R.mipmap.ic_index_delete);
            } else {
                ((ImageView) v.findViewById(R.id.iv_delete))
                        .setImageResource(R.mipmap.ic_index_select);
            }
        }


        @Override
        public void onClick(View view) {


            if (mType==1){ // 我的配置过来的
                // In mode 1 the marker's visibility is the selection state: a visible tick means
                // the entry is stored, so tapping removes it.
                if (view.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE) {
                    change(false);
                    view.findViewById(R.id.iv_delete).setVisibility(View.GONE);

                } else {
                    change(true);
                    view.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                }
            } else { // 首页
                // While a tile is marked for deletion, the first tap anywhere only clears the mark
                // and does nothing else.
                if (null != curView
                        && curView.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE) {
                    hideDelete();
                } else {
                    // The last position is the add tile only while the list is below max, matching
                    // getItemCount.
                    if (datas.size() < max && getPosition() == getItemCount() - 1) { // 添加应用
                        view.getContext().startActivity(
                                new Intent(view.getContext(), ModifyIndexActivity.class));
                    } else { // 不是添加应用

                        if (null != mListener) {
                            mListener.onClick(datas.get(getPosition())[0]);
                        }
                    }
                }
            }
        }

        /**
         * Reloads the stored list so earlier toggles count, appends this tile's entry or removes
         * the first stored entry with the same key, reports whether any remain, then saves.
         * Example: stored [a, b], untick b gives [a] and hasdata(true); untick a then gives [] and
         * hasdata(false).
         */
        private void change(boolean isAdd){
            indexData = LocalStorageUtils.getInstance().getIndexList();

            if (indexData == null) {
                indexData = new ArrayList<String[]>();
            }

            if(isAdd){ //添加
                indexData.add(datas.get(getPosition()));
            } else { // 删除

                for (int i =0;i<indexData.size();i++){
                    if(indexData.get(i)[0].equals(datas.get(getPosition())[0])) {
                        indexData.remove(i);
                        break;
                    }
                }
            }

            if (indexData.size() <= 0) {
                if (null != mListener)
                    mListener.hasdata(false);
            } else {
                if (null != mListener)
                    mListener.hasdata(true);
            }

            LocalStorageUtils.getInstance().setIndexList(indexData);

        }

        @Override
        public boolean onLongClick(View view) {

            // Clearing any earlier mark first keeps at most one tile marked.
            hideDelete();

            // Passes when the list is full (no add tile exists) or when this is not the last
            // position, so the add tile can't be marked.
            if (datas.size() >= max
                    || getPosition() != getItemCount() - 1) { // 不是添加应用

                view.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                view.setBackgroundColor(view.getContext().getResources()
                        .getColor(R.color.bg_color));

                // The position is captured now; the delete handler below removes that index when
                // the marker is tapped later.
                final int position = getPosition();

                view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        datas.remove(position);
                        notifyItemRemoved(position);
                        if (datas.size() == max - 1) { // the list was full: the add tile comes back at its end
                            notifyItemInserted(datas.size());
                        }

                        // The listener learns whether the home list is empty after the removal.
                        if (datas.size() <= 0) {
                            if (null != mListener)
                                mListener.hasdata(false);
                        } else {
                            if (null != mListener)
                                mListener.hasdata(true);
                        }

                        // 存储首页应用列表
                        LocalStorageUtils.getInstance().setIndexList(datas);
                        // curView is this tile, so its background goes back to white and the
                        // marker is hidden again.
                        hideDelete();
                    }
                });
                curView = view;
            }
            // Returning true consumes the long press, so no click is sent after it.
            return true;
        }
    }
}
