/*
 * Shows the current user's messages for one material in a RecyclerView, posts new ones and deletes
 * one after a confirm dialog. All three server calls go through ApiClient.postWithCallback with
 * form parameters and show a loading indicator until their callback runs. The list `comments`
 * backs the adapter, so each callback changes it in place and then notifies the adapter. onCreate
 * must create the adapter before setListener registers on it, and must read materialId before
 * getData sends it. A successful post reloads the whole list through getData and does not insert
 * locally.
 */
package com.brivalio.hdsec.train;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.TrainYSCommentBean;
import com.brivalio.hdsec.bean.TrainYSCommentResultBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.train.adapter.TrainCommentAdapter;
import com.brivalio.hdsec.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 执业药师我的留言
 */

public class TrainYSCommentActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.listview)
    ListView listview;

    @BindView(R.id.rv)
    RecyclerView rv;


    /**
     * Comes from the launching intent's "id" extra and is sent by both the load and the add
     * request.
     */
    private String materialId;

    /**
     * Handed to TrainCommentAdapter in its constructor and only ever cleared, refilled or shrunk
     * in place, so the adapter always reads this same instance.
     */
    private List<TrainYSCommentBean.DataEntity> comments = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private TrainCommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_comment_activity);
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new SpaceItemDecoration(1));
        rv.setItemAnimator(new DefaultItemAnimator());
        commentAdapter = new TrainCommentAdapter(comments);
        rv.setAdapter(commentAdapter);

        materialId = getIntent().getStringExtra("id");
        setTitleText("我的留言板");

        setListener();

        getData();

    }

    private void setListener() {
        findViewById(R.id.btn_submit).setOnClickListener(this);
        // The adapter reports the clicked row position. Only a dialog result with isLeft false
        // goes on to deleteComment; the left button just closes the dialog.
        commentAdapter.setListener(new TrainCommentAdapter.CommentItemListener() {
            @Override
            public void onItemClick(final int position) {
                new HdsecDialog(TrainYSCommentActivity.this).showDialogWithButtons("提示", "确定删除？", "取消", "确定", new HdsecDialog.ResultListener() {
                    @Override
                    public void onClick(boolean isLeft) {
                        if (!isLeft) {
                            deleteComment(position);
                        }
                    }
                });
            }
        });


    }

    /**
     * Sends the server id of the row at position as "commentsId". The position captured at click
     * time is reused on success, both to remove the entry and in notifyItemRemoved. Only that row
     * is animated out, not the whole list rebound. Example: deleting position 2 of 5 leaves 4
     * entries, and the old rows 3 and 4 move up.
     */
    private void deleteComment(final int position) {
        String commentId = comments.get(position).id;
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("commentsId", commentId);


        new ApiClient<BaseResult2>().postWithCallback("http://api.example:8080/hdsec//message/delMyComments", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 result) {
                ToastUtil.getInstance().showToast(TrainYSCommentActivity.this, "删除成功");
                // The entry must leave the list before notifyItemRemoved, because the adapter
                // takes its item count from this list.
                comments.remove(position);
                if (comments.size() <= 0) {
                    findViewById(R.id.tv_no_points).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tv_no_points).setVisibility(View.VISIBLE);
                }
                commentAdapter.notifyItemRemoved(position);
                dismissLoading();

            }

            @Override
            public void onError(String code, String desc) {
                ToastUtil.getInstance().showToast(TrainYSCommentActivity.this, "删除失败");
                dismissLoading();
            }
        }, BaseResult2.class);

    }


    /**
     * Sends the stored customer id, user id and materialId. On success it replaces the list
     * contents, with clear before addAll, so repeated loads such as the one after posting never
     * duplicate rows. On error the list stays as it was and only the loader is hidden.
     */
    public void getData() {
        showLoading();
        AjaxParams params = new AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userId = PrefStore.getInstance().get("key_userid");
        params.put("customerId", customerId);
        params.put("userId", userId);
        params.put("materialId", materialId);


        new ApiClient<TrainYSCommentBean>().postWithCallback("http://api.example:8080/hdsec//message/getMyComments", params, new ApiClient.ResultCallback<TrainYSCommentBean>() {
            @Override
            public void onSuccess(TrainYSCommentBean result) {

                comments.clear();
                comments.addAll(result.data);
                commentAdapter.notifyDataSetChanged();
                if(comments.size()<=0){
                    findViewById(R.id.tv_no_points).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.tv_no_points).setVisibility(View.VISIBLE);
                }
                dismissLoading();
            }

            @Override
            public void onError(String code, String desc) {
                dismissLoading();
            }
        }, TrainYSCommentBean.class);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Only btn_submit is handled. Text that CommonUtils.isEmptyOrNull rejects stops
                // here with a toast, before any loader or request.
                String text = etText.getText().toString();
                if (CommonUtils.isEmptyOrNull(text)) {
                    showToast("留言不能为空");
                    return;
                }
                showLoading();
                AjaxParams params = new AjaxParams();
                params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                params.put("userId", PrefStore.getInstance().get("key_userid"));
                params.put("materialId", materialId);
                params.put("content", text);

                new ApiClient<TrainYSCommentResultBean>().postWithCallback("http://api.example:8080/hdsec//message/addComment", params, new ApiClient.ResultCallback<TrainYSCommentResultBean>() {
                    @Override
                    public void onSuccess(TrainYSCommentResultBean result) {
                        // When the server returns a non-empty addPoints, it is appended to the
                        // success toast on a second line.
                        if (!CommonUtils.isEmptyOrNull(result.data.addPoints)) {
                            showToast("留言成功\n" + result.data.addPoints);
                        } else {
                            showToast("留言成功");
                        }

                        // Hides the keyboard opened for etText and clears the field. getData then
                        // refetches, which is how the new message reaches `comments` together with
                        // the server id that deleteComment later sends.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        etText.setText("");
                        getData();
                        dismissLoading();
                    }

                    @Override
                    public void onError(String code, String desc) {
                        ToastUtil.getInstance().showToast(TrainYSCommentActivity.this, "留言失败");
                        dismissLoading();
                    }
                }, TrainYSCommentResultBean.class);

                break;

        }

    }
}
