/*
 * Binds store entries from the inherited item list into a switch-store list and groups them under
 * sticky letter headers. Each item is read by string key: "name" for the label, "type" for the
 * badge, "checked" for the check image and "pinyin" for grouping. Adjacent entries whose pinyin
 * starts with the same character get the same header id and share one header view.
 */
package com.brivalio.hdsec.query.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

public class StoreActionAdapter extends AnimalsAdapter<RecyclerView.ViewHolder>
        implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private Context context;

    public StoreActionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View inflate = inflater.inflate(R.layout.switchstore_lv_item, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row; onBindViewHolder looks up its views by id on each call.
        return new RecyclerView.ViewHolder(inflate) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View inflate = holder.itemView;

            inflate.findViewById(R.id.rightLL).setVisibility(View.VISIBLE);
            ((TextView) inflate.findViewById(R.id.storeNameTv)).setText((CharSequence) getItem(position).get("name"));
        TextView textView = inflate.findViewById(R.id.text);
        ImageView checkbox = inflate.findViewById(R.id.checkbox);

        // The tests run in order, so a type containing both "直营" and "总部" shows 直营店. Any type
        // matching neither falls to 加盟店, which uses the same colour as 总部机构.
        if (getItem(position).get("type").contains("直营")) {
            textView.setText("直营店");
            textView.setBackgroundColor(context.getResources().getColor(R.color.switchzhiying));
        } else if (getItem(position).get("type").contains("总部")) {
            textView.setText("总部机构");
            textView.setBackgroundColor(context.getResources().getColor(R.color.switchjiameng));
        } else {
            textView.setText("加盟店");
            textView.setBackgroundColor(context.getResources().getColor(R.color.switchjiameng));
        }
        // Only the exact string "true" selects the checked image. The key must be present, because
        // equals is called on the value.
        if (getItem(position).get("checked").equals("true")) {
            checkbox.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.mipmap.checkboxpictrue));
        } else {
            checkbox.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.mipmap.checkboxpicfalse));
        }
    }

    @Override
      public long getHeaderId(int position) {
        // 无拼音时不显示分组头
        if (CommonUtils.isEmptyOrNull(getItem(position).get("pinyin"))) {
            return -1;
        } else {
            // The header id is the character code of the first pinyin letter; "beijing" gives 98,
            // so every entry starting with 'b' falls into the same group.
            return getItem(position).get("pinyin").charAt(0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_head, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
      public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(getItem(position).get("pinyin").charAt(0)));
    }
}
