/*
 * Lists chosen staff members as swipeable rows, each showing a name and a face image loaded with
 * Glide, with a sex-based drawable passed into the image request. Taps on a row's name or face
 * reach the adapter itself. The adapter turns the tapped view's grandparent into an adapter
 * position through the RecyclerView given to the constructor, then reports it via onItemClick.
 * Each position gets the same delete swipe item, and a callback whose second argument is -1
 * reports the first argument via onDeleteClick. Both callbacks are skipped while no listener is
 * set.
 */
package com.brivalio.hdsec.inform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.StringUtils;
import com.brivalio.hdsec.util.LogUtils;
import com.brivalio.hdsec.daogen.User;
import com.tr4android.recyclerviewslideitem.SwipeAdapter;
import com.tr4android.recyclerviewslideitem.a_2;
import com.tr4android.recyclerviewslideitem.a_2.b_2;

import java.util.List;

/**
 * 选择员工--结果列表
 */

public class InformAllSelectAdapter extends SwipeAdapter implements View.OnClickListener {

    private List<User> users;
    private OnSwipeActionListener listener;
    /**
     * Needed only to map a clicked child view back to its adapter position in onClick.
     */
    private RecyclerView recyclerView;

    public interface OnSwipeActionListener {

        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    public InformAllSelectAdapter(RecyclerView recyclerView, List<User> users) {
        this.recyclerView = recyclerView;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_inform_all_select_item, parent, true);
        SampleViewHolder viewHolder = new SampleViewHolder(rootView);
        // All rows share the adapter as click handler, so the row is worked out from the clicked
        // view rather than stored in the holder.
        viewHolder.nameView.setOnClickListener(this);
        viewHolder.faceView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position) {
        SampleViewHolder sampleViewHolder = (SampleViewHolder) holder;
        User user = users.get(position);
        if (!StringUtils.isEmpty(user.getImgpath())) {
            LogUtils.log(getClass(), user.getUserName() + ":" + user.getImgpath());
        }
        sampleViewHolder.nameView.setText(user.getUserName());
        // Sex "1" picks the contact drawable; any other value, null included, picks the female
        // one.
        int defImage = "1".equals(user.getSex()) ? R.drawable.contact : R.drawable.contact_female;
        Glide.with(sampleViewHolder.rootView.getContext())
                .load("http://images.example:8080/app/" + user.getImgpath())
                .a(defImage)
                .c()
                .into(sampleViewHolder.faceView);
    }

    @Override
    public a_2 a(Context context, int position) {
        // The position is not used, so every row gets an identical item labelled "删除" (delete).
        a_2 leftSwipeItem = new a_2.a_3(context)
                .c(0xFFFF1744)
                .a(R.mipmap.ic_delete_white_24dp)
                .a("删除")
                .b(android.R.color.white)
                .a(b_2.a)
                .b(b_2.c)
                .a();
        return leftSwipeItem;
    }

    @Override
    public void a(int i, int i1) {
        // Any other value of the second argument is ignored.
        if (i1 == -1 && listener != null)
            listener.onDeleteClick(i);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onClick(View v) {
        // Assumes the name and face views sit two levels below the row root: clicked view, then
        // its parent, then the row whose position is looked up. getChildAdapterPosition returns
        // RecyclerView.NO_POSITION (-1) for a view that is not a bound child.
        int selectPosition = recyclerView.getChildAdapterPosition((View) v.getParent().getParent());
        if (listener != null) {
            listener.onItemClick(selectPosition);
        }
    }

    public class SampleViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView nameView;
        private ImageView faceView;

        public SampleViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameView = (TextView) rootView.findViewById(R.id.tv_name);
            this.faceView = (ImageView) rootView.findViewById(R.id.iv_face);
        }

    }

    public void setListener(InformAllSelectAdapter.OnSwipeActionListener listener) {
        // onClick and the -1 callback read this field when they run, so it can be set or changed
        // after rows exist.
        this.listener = listener;
    }
}
