/*
 * Shows the products of a prescription in a ListView, with fixed product details and three text
 * fields for usage, dosage and frequency. Text typed into those fields is written straight back
 * into the matching item of the list passed in, so the caller reads edits from that same list. The
 * fields are enabled only when editable is true and readOnly is false. setRequiredFields later
 * adds per-field required markers and length limits and redraws the rows.
 */
package com.brivalio.hdsec.prescription.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.PrescriptionProductBean;
import com.brivalio.hdsec.bean.PrescriptionRequiredField;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;
import java.util.Map;

public class PrescriptionProductListAdapter extends BaseAdapter {

    private List<PrescriptionProductBean.DataBean> items;
    private boolean editable;
    private boolean readOnly;

    /**
     * Keyed by "usageForm", "dosage" and "frequency". It stays null until setRequiredFields is
     * called, and while it is null no markers or limits are applied.
     */
    private Map<String, PrescriptionRequiredField.Data> requiredFields;

    public PrescriptionProductListAdapter(List<PrescriptionProductBean.DataBean> items, boolean editable, boolean readOnly) {
        this.items = items;
        this.editable = editable;
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated, and its holder stored as the view's tag, only when no view is
        // offered for reuse. Otherwise the holder is taken back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_lv_item_prescription_product_reply, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PrescriptionProductBean.DataBean bean = items.get(position);

        holder.tvName.setText(bean.goodsName);
        holder.tvSpec.setText(bean.specs);
        // Quantity is formatted with the pattern "0.######" and the unit is appended directly,
        // with no separator.
        holder.tvUnit.setText(CommonUtils.formatDecimal(bean.quantity, "0.######") + bean.unit);
        holder.tvType.setText(bean.dosageForm);
        holder.tvBats.setText(bean.bats);

        // The tags must be set before the setText calls below. setText fires the watchers already
        // attached to this recycled holder, and those watchers write into the item at the tag's
        // position. With a stale tag, this row's text would be copied into the previously shown
        // item.
        holder.etUsage.setTag(position);
        holder.etDosage.setTag(position);
        holder.etFrequency.setTag(position);

        // Null or empty values become an empty string, so a recycled field never keeps the
        // previous row's text.
        holder.etUsage.setText(CommonUtils.isEmptyOrNull(bean.usageForm) ? "" : bean.usageForm);
        holder.etDosage.setText(CommonUtils.isEmptyOrNull(bean.dosage) ? "" : bean.dosage);
        holder.etFrequency.setText(CommonUtils.isEmptyOrNull(bean.frequency) ? "" : bean.frequency);

        holder.etUsage.setEnabled(editable && !readOnly);
        holder.etDosage.setEnabled(editable && !readOnly);
        holder.etFrequency.setEnabled(editable && !readOnly);

        // All three keys must be present once a map is set. INVISIBLE keeps the marker's space, so
        // rows line up whether or not a field is required.
        if (requiredFields != null) {
            holder.tvRequiredUsage.setVisibility(requiredFields.get("usageForm").getRequired() ? View.VISIBLE : View.INVISIBLE);
            // The length limit comes from the field's getMaxLength value in the map and is applied
            // to the input.
            holder.etUsage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(requiredFields.get("usageForm").getMaxLength()) {}});
            holder.tvRequiredDosage.setVisibility(requiredFields.get("dosage").getRequired() ? View.VISIBLE : View.INVISIBLE);
            holder.etDosage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(requiredFields.get("dosage").getMaxLength()) {}});
            holder.tvRequiredFrequency.setVisibility(requiredFields.get("frequency").getRequired() ? View.VISIBLE : View.INVISIBLE);
            holder.etFrequency.setFilters(new InputFilter[]{new InputFilter.LengthFilter(requiredFields.get("frequency").getMaxLength()) {}});
        }

        // Watchers are added at most once per holder. Without the flag, each reuse of a row would
        // stack another watcher. The watchers look up the item through the tag, not the captured
        // position, so one set serves whichever position the row currently shows.
        if (editable && !readOnly && !holder.watchersAdded) {
            holder.watchersAdded = true;
            holder.etUsage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    items.get((Integer) holder.etUsage.getTag()).usageForm = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) { }
            });

            holder.etDosage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    items.get((Integer) holder.etDosage.getTag()).dosage = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) { }
            });

            holder.etFrequency.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    items.get((Integer) holder.etFrequency.getTag()).frequency = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) { }
            });
        }
        return convertView;
    }

    public void setRequiredFields(Map<String, PrescriptionRequiredField.Data> requiredFields) {
        this.requiredFields = requiredFields;
        // Rebinds the visible rows so the new markers and filters take effect at once.
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.tv_required_usage) TextView tvRequiredUsage;
        @BindView(R.id.tv_required_dosage) TextView tvRequiredDosage;
        @BindView(R.id.tv_required_frequency) TextView tvRequiredFrequency;
        @BindView(R.id.tv_name) TextView tvName;
        @BindView(R.id.tv_spec) TextView tvSpec;
        @BindView(R.id.tv_type) TextView tvType;
        @BindView(R.id.tv_unit) TextView tvUnit;
        @BindView(R.id.et_usage) EditText etUsage;
        @BindView(R.id.et_dosage) EditText etDosage;
        @BindView(R.id.et_frequency) EditText etFrequency;
        @BindView(R.id.tv_bats) TextView tvBats;
        boolean watchersAdded;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
