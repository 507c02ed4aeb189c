/*
 * Lists position titles and opens a detail screen for the tapped one. getData loads the titles
 * from ContactDataManager on an I/O thread and delivers them on the main thread, where the
 * positions list the adapter wraps is replaced and the adapter notified. onCreate must call init
 * before getData and setListener, because both use the adapter that init creates.
 */
package com.brivalio.hdsec.contacts;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.adapter.SelectableListAdapter;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactPositionActivity extends BaseActivity {
    private List<String> positions = new ArrayList<>();
    @BindView(R.id.rv)
    RecyclerView rv;
    private SelectableListAdapter adapter;

    private void init() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectableListAdapter(positions);
        rv.setAdapter(adapter);
    }

    /**
     * bust is passed straight to getTitles; onCreate passes false.
     */
    private void getData(boolean bust) {
        showLoading();
        Observable.create((Observable.OnSubscribe<List<String>>) emitter -> {
            emitter.onNext(ContactDataManager.getInstance().getTitles(bust));
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<String>>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(List<String> users) {
                // positions is the same instance the adapter holds, so it is cleared and refilled
                // rather than reassigned.
                positions.clear();
                positions.addAll(users);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // In RxJava onCompleted does not run after onError, so the loading indicator is
                // dismissed here too.
                dismissLoading();
                ToastUtil.getInstance().showToast(R.string.ERROR_LOADDATA);
            }
        });
    }

    private void setListener() {
        adapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(this, ContactPositionDetailActivity.class);
            // The tapped title is sent as the positionName extra, which
            // ContactPositionDetailActivity passes to its list.
            intent.putExtra("positionName", positions.get(position));
            startActivity(intent);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_recyclerview);
        setTitleText("岗位分组");
        init();
        getData(false);
        setListener();
        insertLog("通讯录", "岗位分组");
    }

}
