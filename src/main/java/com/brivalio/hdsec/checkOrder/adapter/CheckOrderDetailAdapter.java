/*
 * Binds each row of string lists into a list item showing name, unit and company plus an amount,
 * with an editable amount field unless type is 2, and an optional checkbox mode. A text watcher on
 * each recycled view writes edited amounts back into the caller's moneyValues list at the row that
 * view currently shows. Selections are kept as row indices in checkedPositions. OnCheckListener
 * hears both selection toggles and every amount change. setCheckMode and selectAll redraw the
 * list.
 */
package com.brivalio.hdsec.checkOrder.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckOrderDetailAdapter extends BaseAdapter {
    private List<List<String>> rows;
    private int type;
    /**
     * Shared with the caller and updated in place; it needs at least as many entries as rows,
     * since getView reads it at each position.
     */
    private List<String> moneyValues;//记录各个待填写金额的value

    private boolean selectable = false;//是否选择
    private List<Integer> checkedPositions = new ArrayList<>();//选择的items

    private OnCheckListener checkListener;
    /**
     * Defaults to 0, so row 0's field requests focus until another field is touched.
     */
    private int focusPosition;//当前用手点击获取焦点的item

    public CheckOrderDetailAdapter(List<List<String>> rows, List<String> moneyValues, int type) {
        new HashMap<>();
        this.rows = rows;
        this.moneyValues = moneyValues;
        this.type = type;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkorder_detail, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            // Returning false lets the EditText still handle the touch normally; the tag read here
            // is set on every bind.
            viewHolder.etMoney.setOnTouchListener((v, event) -> {
                focusPosition = (int) v.getTag();
                return false;
            });
            // Each recycled view gets one watcher, created once; later binds retarget it rather
            // than adding more listeners.
            viewHolder.watcher = new MoneyTextWatcher();
            viewHolder.etMoney.addTextChangedListener(viewHolder.watcher);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Must run before etMoney.setText below, because setText fires afterTextChanged, which
        // writes into moneyValues at the watcher's position; a stale position would overwrite
        // another row's value.
        viewHolder.bindPosition(position);

        List<String> row = rows.get(position);//这个item的数据
        viewHolder.cb.setVisibility(selectable ? View.VISIBLE : View.GONE);
        viewHolder.cb.setImageResource(checkedPositions.contains(position) ? R.mipmap.checkbox_press : R.mipmap.checkbox);

        viewHolder.tvName.setText(row.get(9));
        viewHolder.tvUnit.setText(row.get(10));
        viewHolder.tvCompanyname.setText(row.get(11));

        if (type == 2) {
            viewHolder.etMoney.setVisibility(View.GONE);
            viewHolder.tvMoneyUnit.setText(moneyValues.get(position) + "元");
            viewHolder.tvMoney.setText("已结金额：" + row.get(25));
        } else {
            // For example, row 24 "100" and row 25 "30.5" give weijie 69.5.
            double shiji = CommonUtils.parseDoubleSafe(row.get(24));
            double yijie = CommonUtils.parseDoubleSafe(row.get(25));
            double weijie = shiji - yijie;
            viewHolder.tvMoney.setText("已结金额：" + row.get(25) + " 未结金额：" + weijie);

            viewHolder.etMoney.setVisibility(View.VISIBLE);
            viewHolder.etMoney.setText(moneyValues.get(position));
        }

        // Set again on every bind because a recycled view shows a different position; the click
        // only toggles while selectable.
        convertView.setOnClickListener(v -> {
            if (!selectable) return;
            if (!checkedPositions.contains(position)) {
                checkedPositions.add(position);
            } else {
                // The Integer cast selects remove(Object), so it removes that value rather than
                // the element at index position.
                checkedPositions.remove((Integer) position);
            }
            viewHolder.cb.setImageResource(checkedPositions.contains(position) ? R.mipmap.checkbox_press : R.mipmap.checkbox);
            if (checkListener != null) checkListener.onCheckedChanged(checkedPositions);
        });

        viewHolder.etMoney.setTag(position);
        // Recycling moves EditTexts between rows, so only the view now showing the touched row
        // takes focus, with the caret placed at the end of its text.
        if (focusPosition == position) {
            viewHolder.etMoney.requestFocus();
            viewHolder.etMoney.setSelection(viewHolder.etMoney.getText().length());
        } else {
            viewHolder.etMoney.clearFocus();
        }

        return convertView;
    }

    public void setOnCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setCheckMode(boolean checkable) {
        this.selectable = checkable;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so caller changes alter what the checkboxes show.
     */
    public List<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    public void selectAll(boolean select) {
        checkedPositions.clear();
        if (select) {
            // Adds indices 0 to rows.size()-1; three rows give [0, 1, 2].
            for (int i = 0; i < rows.size(); i++) {
                checkedPositions.add(i);
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.cb)
        ImageView cb;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_unit)
        TextView tvUnit;
        @BindView(R.id.tv_companyname)
        TextView tvCompanyname;
        @BindView(R.id.tv_money)
        TextView tvMoney;
        @BindView(R.id.et_money)
        EditText etMoney;
        @BindView(R.id.tv_money_unit)
        TextView tvMoneyUnit;

        MoneyTextWatcher watcher;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        private void bindPosition(int position) {
            watcher.setPosition(position);
        }
    }

    private class MoneyTextWatcher implements TextWatcher {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Also runs when getView calls setText, so onMoneyChanged fires on binding as well as
            // on typing.
            moneyValues.set(position, s.toString());

            if (checkListener != null) checkListener.onMoneyChanged();
        }
    }

    public interface OnCheckListener {
        void onCheckedChanged(List<Integer> checkedPositions);

        void onMoneyChanged();
    }
}
