/*
 * Renders ranking rows, each a list of strings, into item_uc_rank list items, with mode deciding
 * which columns feed which views. getView reuses the holder stored in a recycled view's tag and
 * inflates and binds a new one only when there is none. It then takes one of three branches: mode
 * 1 shows business rows with a name looked up by business number, mode 3 shows centred names that
 * can be numbered through setNumbered, and any other mode shows user rows. Numeric cells are
 * formatted through CommonUtils.formatTwoDecimals. getCount reads rows.size() on every call, so
 * the caller's list stays the data source.
 */
package com.brivalio.hdsec.unsalableChallenge.adapter;

import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class UCRankAdapter extends BaseAdapter {

    /**
     * Set only in the constructor, so every row of one adapter takes the same branch in getView.
     */
    private int mode = 0;
    private List<List<String>> rows;
    /**
     * Read only in mode 3, where true adds a position number and code to the first text and shifts
     * count and money one column to the right.
     */
    private boolean numbered = false;

    public UCRankAdapter(int mode, List<List<String>> rows) {
        this.mode = mode;
        this.rows = rows;
    }

    public void setNumbered(boolean numbered) {
        this.numbered = numbered;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled views carry their holder in the tag, so view lookup by id runs only when a view
        // is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_uc_rank, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<String> row = rows.get(position);
        // Set before the branches so that mode 3 can override it with CENTER.
        holder.tvOne.setGravity(Gravity.CENTER_VERTICAL);
        if (mode == 1) {
            // Column 1 holds the business number and is trimmed for lookup. If no record is found,
            // the name part stays an empty string.
            OrgBusi orgBusi = ContactDataManager.getInstance().getOrgBusiByBusno(row.get(1).trim());
            String name = "";
            // The rank comes from the last column. For example, a row ending in "2" with business
            // "B01" named "Shop" gives "2.<font color='#27a5d8'>（B01）Shop</font>".
            name = String.format("%s.<font color='%s'>（%s）%s</font>", row.get(row.size() - 1), "#27a5d8", row.get(1), orgBusi != null ? orgBusi.getName() : name);
            // Column 3 goes to tvTwo, and only this branch makes tvTwo and the divider visible.
            String totalStr = CommonUtils.formatTwoDecimals(row.get(3));

            holder.tvTwo.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
            // The flag overload of fromHtml exists from API 24; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // API level 24
                holder.tvOne.setText(Html.fromHtml(name, Html.FROM_HTML_MODE_COMPACT));
                holder.tvTwo.setText(Html.fromHtml(totalStr, Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.tvOne.setText(Html.fromHtml(name));
                holder.tvTwo.setText(Html.fromHtml(totalStr));
            }

            holder.tvCount.setText(CommonUtils.formatTwoDecimals(row.get(4)));
            holder.tvMoney.setText(CommonUtils.formatTwoDecimals(row.get(5)));
        } else if (mode == 3) {
            holder.tvOne.setGravity(Gravity.CENTER);
            // With numbering, position 0, code "C9" and name "Apple" give "1.（C9）Apple", and count
            // and money come from columns 4 and 5. Without it, column 2 is shown as-is, and count
            // and money come from columns 3 and 4.
            if (numbered) {
                holder.tvOne.setText(String.format("%s.（%s）%s", position + 1, row.get(2), row.get(3)));
                holder.tvCount.setText(CommonUtils.formatTwoDecimals(row.get(4)));
                holder.tvMoney.setText(CommonUtils.formatTwoDecimals(row.get(5)));
            } else {
                holder.tvOne.setText(row.get(2));
                holder.tvCount.setText(CommonUtils.formatTwoDecimals(row.get(3)));
                holder.tvMoney.setText(CommonUtils.formatTwoDecimals(row.get(4)));
            }

            // Hidden here because another branch of the same adapter class may have shown them in
            // mode 1.
            holder.tvTwo.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.GONE);

        } else {
            // Column 0 is the user id and column 1 the business number. A missing user contributes
            // an empty name.
            User user = ContactDataManager.getInstance().getUserById(row.get(0).trim());
            OrgBusi orgBusi = ContactDataManager.getInstance().getOrgBusiByBusno(row.get(1).trim());
            String name = "";
            if (mode == 0) {
                // In mode 0 the rank is position + 1, so it follows the list's current order;
                // position 4 shows "5.". Other modes take the rank from the last column and append
                // "/" plus the business name, or raw column 1 if none is found.
                name = String.format("%s.<font color='%s'>%s%s</font>", position + 1, "#27a5d8", row.get(0).trim(), user != null ? user.getUserName() : name);
            } else {
                name = String.format("%s.%s%s/%s", row.get(row.size() - 1), row.get(0).trim(), user != null ? user.getUserName() : name, orgBusi == null ? row.get(1) : orgBusi.getName());
            }
            holder.tvTwo.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // API level 24
                holder.tvOne.setText(Html.fromHtml(name, Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.tvOne.setText(Html.fromHtml(name));
            }

            // In this branch, count and money come from columns 2 and 3.
            holder.tvCount.setText(CommonUtils.formatTwoDecimals(row.get(2)));
            holder.tvMoney.setText(CommonUtils.formatTwoDecimals(row.get(3)));
        }
        return convertView;
    }

    /**
     * Its fields are filled by ButterKnife when the constructor calls bind, and they are reached
     * through the tag on each getView.
     */
    static class ViewHolder {
        @BindView(R.id.tv_one)
        AutofitTextView tvOne;
        @BindView(R.id.tv_two)
        AutofitTextView tvTwo;
        @BindView(R.id.tv_count)
        AutofitTextView tvCount;
        @BindView(R.id.tv_money)
        AutofitTextView tvMoney;
        @BindView(R.id.view_line)
        View viewLine;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
