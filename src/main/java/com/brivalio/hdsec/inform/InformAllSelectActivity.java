package com.brivalio.hdsec.inform;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.contacts.ContactUserDetailActivity;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.inform.adapter.SwipeUserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Everyone chosen so far in InformSelectActivity; swiping a person away removes them from that
 * selection (InformSelectActivity.removeId). Closing returns result 101, on which the selection
 * screen refreshes its count, names and tabs.
 */
public class InformAllSelectActivity extends BaseActivity {

    private final List<User> users = new ArrayList<>();
    private SwipeUserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_recyclerview);
        setTitleText("已选择的人员");
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SwipeUserAdapter(rv, users);
        rv.setAdapter(adapter);
        adapter.setListener(new SwipeUserAdapter.ItemListener() {
            @Override
            public void onClick(int position) {
                User user = users.get(position);
                Intent intent = new Intent(InformAllSelectActivity.this, ContactUserDetailActivity.class);
                intent.putExtra("userId", user.getUserId());
                intent.putExtra("userName", user.getUserName());
                intent.putExtra("department", user.getDepartment());
                intent.putExtra("title", user.getTitle());
                intent.putExtra("tel", user.getTel());
                intent.putExtra("imgpath", user.getImgpath());
                startActivity(intent);
            }

            @Override
            public void onDelete(int position) {
                User user = users.remove(position);
                InformSelectActivity.getInstance().removeId(user.getUserId());
                adapter.notifyItemRemoved(position);
            }
        });
        users.addAll(ContactDataManager.getInstance()
                .getUsersByIdsSorted(new ArrayList<>(InformSelectActivity.getInstance().getSelectedIds())));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        setResult(101);
        super.finish();
    }
}
