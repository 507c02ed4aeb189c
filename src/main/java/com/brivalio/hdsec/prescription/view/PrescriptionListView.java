/*
 * Loads and lists the unaudited prescription applications for one auditor id. refresh runs the
 * ApiClient request on an IO thread and delivers either a list or an error message on the main
 * thread. There, the records list shared with PrescriptionListAdapter is refilled in place and the
 * empty view is shown or hidden. A tap goes through the adapter listener to openDetail, which
 * sends parallel id and number lists plus the tapped position to PrescriptionDetailActivity.
 */
package com.brivalio.hdsec.prescription.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.PrescriptionRecordBean;
import com.brivalio.hdsec.prescription.PrescriptionDetailActivity;
import com.brivalio.hdsec.prescription.adapter.PrescriptionListAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.view.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One tab of the pending-audit screen: the unaudited applications assigned to one pharmacist
 * (auditor). refresh() reloads them; a tap opens the detail screen in audit mode with the ids and
 * numbers of the whole tab, so the auditor can go on to the next one.
 */
public class PrescriptionListView extends BaseView {

    private final String auditorId;
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never replaced.
     */
    private final List<PrescriptionRecordBean.ListBean> records = new ArrayList<>();
    private final PrescriptionListAdapter adapter;
    private final View noDataView;

    public PrescriptionListView(Context context, String auditorId) {
        super(context, R.layout.view_prescription_list);
        this.auditorId = auditorId;
        RecyclerView rv = dataView.findViewById(R.id.rv);
        noDataView = dataView.findViewById(R.id.llyt_nodata);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PrescriptionListAdapter(records);
        // Only the position from the listener is used; the id is read from records instead.
        adapter.setListener((id, position) -> openDetail(position));
        rv.setAdapter(adapter);
    }

    public void refresh() {
        showLoading();
        Observable.create((Observable.OnSubscribe<List<PrescriptionRecordBean.ListBean>>) emitter -> {
            Map<String, String> map = new HashMap<>();
            map.put("defaultAuditor", auditorId);
            PrescriptionRecordBean reply = new ApiClient<PrescriptionRecordBean>().getMap("v1/prescriptionApply/unAudited", map, PrescriptionRecordBean.class);
            if (reply != null && reply.result) {
                // A successful reply with no data or no list is shown as an empty tab rather than
                // as an error.
                emitter.onNext(reply.data != null && reply.data.list != null ? reply.data.list : new ArrayList<>());
            } else if (reply != null && CommonUtils.parseIntSafe(reply.status) >= 1000) {
                emitter.onError(new Throwable(reply.errors));
            } else {
                emitter.onError(new Throwable("获取待审核处方失败！"));
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PrescriptionRecordBean.ListBean>>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // An error keeps the previous records on screen and only shows the alert.
                        alert(e.getMessage());
                    }

                    @Override
                    public void onNext(List<PrescriptionRecordBean.ListBean> list) {
                        records.clear();
                        records.addAll(list);
                        adapter.notifyDataSetChanged();
                        noDataView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void openDetail(int position) {
        // A position outside the current records does nothing.
        if (position < 0 || position >= records.size()) {
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> cfNos = new ArrayList<>();
        // ids and cfNos are built in record order, so curPosition points at the same record in
        // both. For example, position 2 sends ids[2] and cfNos[2] as the current pair.
        for (PrescriptionRecordBean.ListBean record : records) {
            ids.add(record.presId);
            cfNos.add(record.cfNo);
        }
        Intent intent = new Intent(getContext(), PrescriptionDetailActivity.class);
        intent.putExtra("fromAuditing", true);
        intent.putExtra("isHistory", false);
        intent.putExtra("id", ids.get(position));
        intent.putExtra("ids", ids);
        intent.putExtra("cfNo", cfNos.get(position));
        intent.putExtra("cfNos", cfNos);
        intent.putExtra("curPosition", position);
        // The tapped record's applyType is passed under the key "applyType2".
        intent.putExtra("applyType2", records.get(position).applyType);
        getContext().startActivity(intent);
    }
}
