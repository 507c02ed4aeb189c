/*
 * Searches contacts as the user types and opens the permission screen for the chosen one. Each
 * text change runs ContactDataManager.searchUsers on an io thread. Back on the main thread, the
 * shared users list is replaced only if the search text still matches the field. Tapping a row
 * sends that user's id, name and title id as userId, userName and groupId.
 */
package com.brivalio.hdsec.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.me.adapter.RoleSettingSearchUserAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class RoleSettingSearchUserActivity extends BaseActivity {
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.lv)
    ListView lv;

    /**
     * Shared with the adapter, so click positions index straight into it.
     */
    private List<User> users = new ArrayList<>();
    private RoleSettingSearchUserAdapter userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_setting_search_user);

        userAdapter = new RoleSettingSearchUserAdapter(users);
        lv.setAdapter(userAdapter);

        setListener();
    }

    private void setListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs a new search, including clearing the field with the cancel icon.
                searchUsers();
            }
        });
        lv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(RoleSettingSearchUserActivity.this, RoleSettingSearchActivity.class);
            intent.putExtra("userId", users.get(position).getUserId());
            intent.putExtra("userName", users.get(position).getUserName());
            // The title id travels as groupId, which the next screen posts as roleId.
            intent.putExtra("groupId", users.get(position).getTitleId());
            startActivity(intent);
        });
        // Setting empty text fires afterTextChanged, so a search also runs for the empty key.
        ivCancel.setOnClickListener(v -> etSearch.setText(""));
    }

    private void searchUsers() {
        // Captured on the main thread before the background work, so the result can be matched to
        // the text it was searched for.
        String searchKey=etSearch.getText().toString();
        Observable.create((Observable.OnSubscribe<List<User>>) subscriber -> {
            subscriber.onNext(ContactDataManager.getInstance().searchUsers(searchKey));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<User>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
            }

            @Override
            public void onNext(List<User> users2) {
                // Drops stale results. For example, a result for "ab" that arrives after the field
                // reads "abc" is ignored, and the later search for "abc" fills the list.
                if (!searchKey.equals(etSearch.getText().toString())) return;
                users.clear();
                users.addAll(users2);
                userAdapter.notifyDataSetChanged();
            }
        });
    }
}
