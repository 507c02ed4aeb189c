/*
 * Shows recently visited contacts and opens a user detail screen on tap. onCreate builds the
 * adapter over the users list and sets the click listener, but leaves loading to onResume, so the
 * list is fetched again each time the screen returns to the front. getData reads
 * getRecentVisitUsers on an I/O thread and replaces the users list on the main thread.
 */
package com.brivalio.hdsec.contacts;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.adapter.UserListAdapter2;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactRecentActivity extends BaseActivity {
    /**
     * Held by the adapter by reference, so it is cleared and refilled, never reassigned.
     */
    private List<User> users = new ArrayList<>();
    @BindView(R.id.rv)
    RecyclerView rv;
    private UserListAdapter2 adapter;

    private void getData() {
        showLoading();
        Observable.create((Observable.OnSubscribe<List<User>>) emitter -> {
            emitter.onNext(ContactDataManager.getInstance().getRecentVisitUsers());
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<User>>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(List<User> users) {
                // The qualified name is needed because the callback parameter users shadows this
                // field.
                ContactRecentActivity.this.users.clear();
                ContactRecentActivity.this.users.addAll(users);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // onError and onCompleted are exclusive in RxJava, so loading is dismissed here as
                // well as in onCompleted.
                LogUtil.logError(this.getClass(), e.getMessage());
                dismissLoading();
                ToastUtil.getInstance().showToast(R.string.ERROR_LOADDATA);
            }
        });
    }

    private void init() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserListAdapter2(users);
        rv.setAdapter(adapter);
    }

    private void setListener() {
        adapter.setOnItemClickListener(position -> {
            // The adapter position indexes users directly; each detail field is then copied into
            // its own intent extra.
            User user = users.get(position);

            Intent intent = new Intent(getContext(), ContactUserDetailActivity.class);
            intent.putExtra("userId", user.getUserId());
            intent.putExtra("userName", user.getUserName());
            intent.putExtra("department", user.getDepartment());
            intent.putExtra("title", user.getTitle());
            intent.putExtra("tel", user.getTel());
            intent.putExtra("imgpath", user.getImgpath());
            getContext().startActivity(intent);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_recyclerview);
        setTitleText("最近联系人");
        // init runs before setListener, since the listener is set on the adapter that init
        // creates.
        init();
        setListener();
        insertLog("通讯录", "最近联系人");
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
