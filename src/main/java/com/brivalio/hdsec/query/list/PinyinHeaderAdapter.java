/*
 * Shows a name list grouped under sticky headers by the first letter of each row's pinyin, with an
 * optional top row at position 0 that holds a caller-supplied header layout. Rows come from the
 * base-class list filled by setItems. The list passed to the constructor is kept separately and
 * only decides whether the top row shows its empty notice.
 */
package com.brivalio.hdsec.query.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;
import java.util.Map;

public class PinyinHeaderAdapter extends MapListAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    public interface HeaderActionListener {
        void onHeaderBound(RelativeLayout header);
    }

    private HeaderActionListener headerListener;
    private boolean showHeader;
    private List<Map<String, String>> items;

    public PinyinHeaderAdapter(List<Map<String, String>> items, HeaderActionListener headerListener, boolean showHeader) {
        this.headerListener = headerListener;
        this.items = items;
        this.showHeader = showHeader;
    }

    @Override
    public long getHeaderId(int position) {
        // The top row and rows with empty or missing pinyin get -1 instead of a letter. Other rows
        // get the char code of the first pinyin letter, so "zhang" gives 122, and rows that share
        // that letter share a header.
        if (position == 0 && showHeader) {
            return -1;
        }
        if (CommonUtils.isEmptyOrNull(getItem(position).get("pinyin"))) {
            return -1;
        }
        return (long) getItem(position).get("pinyin").charAt(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout view = (LinearLayout) holder.itemView;
        RelativeLayout header = view.findViewById(R.id.header);
        TextView name = view.findViewById(R.id.name);
        // The top row uses the same layout as names: it shows the header part, hides the name and
        // hands the header to the listener, which must be non-null when showHeader is true.
        if (position == 0 && showHeader) {
            if (items.size() == 0) {
                header.findViewById(R.id.no_sub).setVisibility(View.VISIBLE);
            } else {
                header.findViewById(R.id.no_sub).setVisibility(View.GONE);
            }
            header.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
            headerListener.onHeaderBound(header);
        } else {
            header.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            name.setText(getItem(position).get("name"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // When the only row is named "空", no header holder is made and null is returned. That
        // single row must have a "name" value.
        if (getItems().size() == 1) {
            if (getItems().get(0).get("name").equals("空")) {
                return null;
            }
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_button, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView indicator = (TextView) holder.itemView;
        // There is no empty check here, so this relies on being called only for rows whose pinyin
        // is non-empty.
        indicator.setText(String.valueOf(getItem(position).get("pinyin").charAt(0)));
    }
}
