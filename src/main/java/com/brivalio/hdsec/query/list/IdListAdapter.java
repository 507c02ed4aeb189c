/*
 * Feeds a ListView with id-title#subtitle strings, one row per entry, and reports taps on a row's
 * delete icon to an optional listener by position. Row views are reused when the list passes one
 * back, and each bind sets every field again.
 */
package com.brivalio.hdsec.query.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.ViewFinder;

import java.util.List;

public class IdListAdapter extends BaseAdapter {

    public interface IdItemClickListener {
        void onItemClick(int position);
    }

    List<String> items;
    private IdItemClickListener listener;

    public IdListAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null view means there is nothing to reuse, so a fresh row is inflated without a
        // parent.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_id_item, null);
        }
        // entry format: "<id>-<title>#<subtitle>"
        String id = items.get(i).split("-")[0];
        // Removing the id text and then splitting on "#" leaves the leading "-" on the title, for
        // example "12-Foo#Bar" gives ["-Foo", "Bar"]. Only the leading id is removed, not other
        // copies of it.
        String items_sub[] = items.get(i).substring(id.length()).split("#");
        ((TextView) ViewFinder.findCachedView(view, R.id.id_background)).setText("ID" + id);
        ((TextView) ViewFinder.findCachedView(view, R.id.id_title)).setText(items_sub[0]);

        // With no "#" part the subtitle shows the placeholder "- -", so a reused row never keeps
        // the previous entry's subtitle.
        if (items_sub.length > 1){
            ((TextView) ViewFinder.findCachedView(view, R.id.id_subtitle)).setText("-" + items_sub[1]);
        }else{
            ((TextView) ViewFinder.findCachedView(view, R.id.id_subtitle)).setText("- -");
        }


        // The position is stored on the icon and read back at tap time, because a reused icon must
        // report the row it is bound to now, not the one it was created for.
        ViewFinder.findCachedView(view, R.id.id_delete).setTag(i);
        ViewFinder.findCachedView(view, R.id.id_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick((int) view.getTag());
                }
            }
        });
        return view;
    }

    public void setListener(IdItemClickListener listener) {
        this.listener = listener;
    }

}
