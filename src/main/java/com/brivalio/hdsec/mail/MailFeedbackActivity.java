/*
 * Fetches a mail's feedback rows on an io thread, keeps the ids of rows whose second column isn't
 * "0", turns them into sorted users through ContactDataManager and shows them on the main thread.
 * The loading indicator is shown before the query and dismissed on either outcome. The query runs
 * only once, in onCreate, so the list is filled once.
 */
package com.brivalio.hdsec.mail;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.contacts.adapter.UserListAdapter2;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.ApiClient;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 邮件反馈: who of a mail's (extra "mailno") recipients have read it.
 */
public class MailFeedbackActivity extends BaseActivity {

    private final List<User> readers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_feedback);
        setTitleText("邮件反馈");
        RecyclerView list = findViewById(R.id.rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        UserListAdapter2 adapter = new UserListAdapter2(readers);
        list.setAdapter(adapter);
        AjaxParams params = new AjaxParams();
        params.put("mailno", getIntent().getStringExtra("mailno"));
        showLoading();
        Observable.create((Observable.OnSubscribe<List<User>>) subscriber -> {
            List<String> ids = new ArrayList<>();
            List<List<String>> rows = new ApiClient<String>().queryRows("contactGetMailFeedback", params);
            // A null result is treated as no rows.
            for (List<String> row : rows == null ? new ArrayList<List<String>>() : rows) {
                // Column 0 holds the user id and column 1 the read mark; anything other than
                // exactly "0" counts as read.
                if (!"0".equals(row.get(1))) {
                    ids.add(row.get(0));
                }
            }
            // One list is emitted, then completion.
            subscriber.onNext(ContactDataManager.getInstance().getUsersByIdsSorted(ids));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(users -> {
            // The empty text is set only on success; on error the indicator is dismissed and
            // nothing else changes.
            dismissLoading();
            readers.addAll(users);
            adapter.notifyDataSetChanged();
            ((TextView) findViewById(R.id.tv_no_data)).setText(readers.isEmpty() ? "暂无人阅读" : "");
        }, e -> dismissLoading());
    }
}
