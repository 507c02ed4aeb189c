/*
 * Shows name rows grouped under sticky letter headers taken from each row's "pinyin" value, and
 * can reserve position 0 for a top layout that the caller fills in through OnHeaderLayoutListener.
 * Rows come from setItems, while the list passed to the constructor only decides whether the top
 * layout's no-data group is shown.
 */
package com.brivalio.hdsec.query.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;
import java.util.Map;

public class AnimalsHeadersAdapter extends AnimalsAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private OnHeaderLayoutListener listener;
    private List<Map<String, String>> items2;
    private boolean showTop;

    public AnimalsHeadersAdapter(List<Map<String, String>> items, OnHeaderLayoutListener listener, boolean showTop) {
        this.listener = listener;
        this.items2 = items;
        this.showTop = showTop;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.switchstoretop, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout linearLayout = (LinearLayout) holder.itemView;
        RelativeLayout topRl = linearLayout.findViewById(R.id.topRl);
        TextView contentTv = linearLayout.findViewById(R.id.contentTv);
        // With showTop set, whatever item sits at position 0 is not shown, because that slot
        // displays the top layout. The listener is called on every bind of that slot so the caller
        // can fill the layout again.
        if (position == 0&&showTop) {
            if (items2.size() == 0) {
                topRl.findViewById(R.id.noDataGroupLL).setVisibility(View.VISIBLE);
            } else {
                topRl.findViewById(R.id.noDataGroupLL).setVisibility(View.GONE);
            }
            topRl.setVisibility(View.VISIBLE);
            contentTv.setVisibility(View.GONE);
            listener.onHeaderLayoutReady(topRl);
        } else {
            topRl.setVisibility(View.GONE);
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(getItem(position).get("name"));
        }
    }

    @Override
    public long getHeaderId(int position) {
        if (position == 0&&showTop) {
            // A negative id is returned for the top slot and for rows without pinyin, and the
            // sticky-headers library treats a negative id as having no header.
            return -1;
        }
        if(CommonUtils.isEmptyOrNull(getItem(position).get("pinyin"))){
            return -1;
        }
        // The id is the code of the first pinyin character, e.g. "zhang" gives 'z', which is 122,
        // so neighbouring rows that start with the same letter share one header.
        return getItem(position).get("pinyin").charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // When the only row carries the placeholder name checked here, no header view is made.
        if(getItems().size()==1){
            if(getItems().get(0).get("name").equals("空")){
                return null;
            }
        }
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_head, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        return holder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(getItem(position).get("pinyin").charAt(0)));
    }

    public interface OnHeaderLayoutListener {
        void onHeaderLayoutReady(RelativeLayout layout);
    }

}
