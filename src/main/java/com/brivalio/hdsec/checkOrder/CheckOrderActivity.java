/*
 * Lists order rows from the "hookSheet_audit_bill" query in a ListView, where each row is a
 * List<String>. orderList is handed to CheckOrderAdapter, and getData refills it on every
 * onResume, so coming back from another screen reloads the list. Tapping a row opens
 * CheckOrderAddActivity with type 1 and the row's strings. A long press asks for confirmation,
 * then sends the row's first field as "payno" to "hookSheet_audit_bill_del" and reloads. Two
 * buttons open the add and history screens.
 */
package com.brivalio.hdsec.checkOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.checkOrder.adapter.CheckOrderAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;

import java.util.ArrayList;
import java.util.List;

public class CheckOrderActivity extends BaseActivity {

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.rlyt_nodata)
    RelativeLayout rlytNoData;
    private CheckOrderAdapter adapter;
    /**
     * This one instance is given to the adapter in onCreate and is only ever cleared and refilled,
     * never replaced, so notifyDataSetChanged shows the new contents.
     */
    private List<List<String>> orderList = new ArrayList<>();

    /**
     * Clears the list at once and notifies the adapter; it is notified again when data arrives.
     */
    private void getData() {
        showLoading();
        orderList.clear();
        adapter.notifyDataSetChanged();
        rx.Observable.create((rx.Observable.OnSubscribe<List<List<String>>>) emitter -> {
            // Called with no parameters; the result is rows of string columns.
            List<List<String>> apiResult = new ApiClient<List<List<String>>>().queryRows("hookSheet_audit_bill", null);
            // An empty result takes the error path, so "no rows" and a failed call look the same
            // on screen.
            if (CommonUtils.isEmptyNestedList(apiResult)) {
                emitter.onError(new Throwable(""));
            } else {
                emitter.onNext(apiResult);
                emitter.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<List<String>>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        // The list was already cleared at the start of getData, so only the
                        // no-data layout is visible.
                        rlytNoData.setVisibility(View.VISIBLE);
                        dismissLoading();
                    }
                    @Override
                    public void onCompleted() {
                        // Reached only after onNext, so loading is dismissed once the rows are
                        // shown.
                        dismissLoading();
                    }
                    @Override
                    public void onNext(List<List<String>> result) {
                        rlytNoData.setVisibility(View.GONE);
                        // Refills the same list the adapter holds, so the adapter must not copy
                        // it.
                        orderList.clear();
                        orderList.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @OnClick({R.id.addButton, R.id.historyButton})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addButton:
                startActivity(new Intent(this, CheckOrderAddActivity.class));
                break;
            case R.id.historyButton:
                startActivity(new Intent(this, CheckOrderHistoryActivity.class));
                break;
            default:
        }
    }

    //region Life Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_order);
        setTitleText("移动勾单");

        adapter = new CheckOrderAdapter(orderList, 0);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, CheckOrderAddActivity.class);
            intent.putExtra("type", 1);//修改数据
            // The cast needs each row to be an ArrayList at runtime, or it throws
            // ClassCastException.
            intent.putStringArrayListExtra("detailData", (ArrayList<String>) orderList.get(position));
            startActivity(intent);
        });
        lv.setOnItemLongClickListener((parent, view, position, id) -> {
            // Keeps the row object, not its position, because onResume may refill orderList while
            // the dialog is open.
            List<String> row = orderList.get(position);
            new HdsecDialog(this).showDialogWithButtons("提示", "确定删除此项？", "取消", "确定", cancelled -> {
                // indexOf compares with List.equals. A reloaded row holding the same strings still
                // matches, while a row that has gone away gives -1 and nothing is deleted.
                int index = orderList.indexOf(row);
                // A delete is sent only when the callback flag is false and the row is still in
                // the list.
                if (!cancelled && index >= 0)
                    deleteOrder(index);
            });
            return true;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so this is where the first load happens.
        getData();
    }

    //endregion

    private void deleteOrder(int position) {
        showLoading();
        // Column 0 is read on the main thread before the background call, so the value is fixed
        // even if the list changes meanwhile.
        String payno = orderList.get(position).get(0);
        rx.Observable.create((rx.Observable.OnSubscribe<List<List<String>>>) emitter -> {
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams("payno", payno);
            // Whatever rows come back are emitted as they are; onNext does not inspect them.
            emitter.onNext(new ApiClient<>().queryRows("hookSheet_audit_bill_del", params));
            emitter.onCompleted();
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<List<String>>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        // On failure only the indicator is dismissed, and the list stays as it
                        // was.
                        dismissLoading();
                    }
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }
                    @Override
                    public void onNext(List<List<String>> result) {
                        toast("删除成功");
                        // Any emitted result counts as success: the list reloads from the server
                        // instead of removing the row locally.
                        getData();
                    }
                });
    }
}
