/*
 * Shows the comments of one task in a paged, endlessly scrolling list and lets the user post a new
 * comment or reply to another user's comment. getData fetches ten comments per page on an io
 * thread and merges them into the shared comments list on the main thread, with pageNo and loading
 * tracking the paging. The menu action and item clicks set replyPosition and open the input box.
 * Sending reads that position in submitComment, posts the comment and, on success, reloads the
 * first page. Closing or sending the box clears replyPosition.
 */
package com.brivalio.hdsec.train;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.TrainMfrsShareBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.train.adapter.TaskCommentAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.SpaceItemDecoration;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TrainMfrsShareActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.llyt_comment)
    LinearLayout llytComment;
    @BindView(R.id.et_comment)
    EditText etComment;

    /**
     * Read from the "id" extra in onCreate and sent with every list and submit request.
     */
    private String taskId;

    /**
     * Backing list shared by the adapter and by replyPosition; indices into it are adapter
     * positions.
     */
    private List<TrainMfrsShareBean.TaskCommentListBean> comments = new ArrayList<>();
    private TaskCommentAdapter adapter;
    private EndlessRecyclerViewAdapter endlessAdapter;
    /**
     * Page last requested: getData resets it to 1 for a fresh load and increments it before a
     * load-more.
     */
    private int pageNo = 1;
    /**
     * Set when a request starts and cleared in onError or onCompleted, so the endless adapter's
     * load-more callback does not start a second request while one is running.
     */
    private boolean loading = false;
    /**
     * Index in comments of the comment being replied to, or -1 for a plain comment; menuOnClick
     * and hideCommentBox reset it.
     */
    private int replyPosition = -1;

    @OnClick({R.id.tv_close, R.id.tv_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                hideCommentBox(etComment);
                break;
            // submitComment copies replyPosition before hideCommentBox resets it to -1, so this
            // order keeps the reply target.
            case R.id.tv_send:
                submitComment();
                hideCommentBox(etComment);
                break;
        }
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        replyPosition = -1;
        etComment.setHint("");
        etComment.setText("");
        showCommentBox(etComment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_mfrs_share_detail);
        taskId = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("name");
        setTitleText(title);
        showMenuText("发布");
        adapter = new TaskCommentAdapter(comments);
        // Called when the list scrolls to its end; skipped while a request is in flight.
        endlessAdapter = new EndlessRecyclerViewAdapter(this, adapter, () -> {
            if (!loading) {
                getData(true);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new SpaceItemDecoration(1));
        rv.setAdapter(endlessAdapter);
        adapter.setMyOnItemClickListener(position -> {
            // Replying is only offered on comments written by other users
            if (!PrefStore.getInstance().get("key_userid").equals(comments.get(position).fromUserId)) {
                replyPosition = position;
                etComment.setHint("回复" + comments.get(position).fromUserName + "：");
                etComment.setText("");
                showCommentBox(etComment);
            }
        });
        // First load of page 1; after this the endless adapter drives the later pages.
        getData(false);

    }

    /**
     * Fetches one page and merges it into comments. With isLoadMore false, pageNo becomes 1 and
     * onNext replaces the list; with true, pageNo goes from 1 to 2, for example, and the page is
     * appended.
     */
    private void getData(boolean isLoadMore) {
        loading = true;
        showLoading();
        if (isLoadMore) {
            pageNo++;
        } else {
            pageNo = 1;
        }
        Observable
                .create((Observable.OnSubscribe<List<TrainMfrsShareBean.TaskCommentListBean>>) subscriber -> {
                    // The comment list is changed and the adapter told about it together on the
                    // main thread in onNext.
                    ContactDataManager.getInstance().getUserById("");
                    AjaxParams params = new AjaxParams();
                    params.put("taskId", taskId);
                    params.put("currentPage", String.valueOf(pageNo));
                    params.put("showCount", "10");

                    TrainMfrsShareBean bean = new ApiClient<TrainMfrsShareBean>()
                            .postForm("http://train.example:8080/api/trainInterface/showComment", params, TrainMfrsShareBean.class);
                    if (bean != null && bean.result) {
                        // An empty first page still emits an empty list, so onNext clears the old
                        // comments, and then errors; with pageNo at 1, onError shows the no-data
                        // toast. An empty later page only errors, which turns off further
                        // load-more.
                        if (bean.data != null && bean.data.taskCommentList.size() > 0) {
                            subscriber.onNext(bean.data.taskCommentList);
                            subscriber.onCompleted();
                        } else {
                            if (!isLoadMore) {
                                subscriber.onNext(new ArrayList<TrainMfrsShareBean.TaskCommentListBean>());
                            }
                            subscriber.onError(new Throwable(""));
                        }
                    } else {
                        subscriber.onError(new Throwable(""));
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TrainMfrsShareBean.TaskCommentListBean>>() {
                    @Override
                    public void onNext(List<TrainMfrsShareBean.TaskCommentListBean> list) {
                        if (!isLoadMore) {
                            comments.clear();
                        }
                        comments.addAll(list);
                        // Telling the endless adapter that more data may follow keeps the
                        // load-more trigger active.
                        endlessAdapter.onDataReady(true);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        dismissLoading();
                        // Past page 1, an error is treated as the end of the pages, so load-more
                        // is turned off; on page 1 the list is redrawn so a cleared list shows as
                        // empty.
                        if (pageNo > 1) {
                            endlessAdapter.onDataReady(false);
                        } else {
                            ToastUtil.getInstance().showToast(TrainMfrsShareActivity.this, "没有数据");
                            endlessAdapter.onDataReady(true);
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onCompleted() {
                        // A successful page clears loading only here, so it stays set from onNext
                        // until the stream completes.
                        loading = false;
                        dismissLoading();
                    }
                });
    }

    private void submitComment() {
        String content = etComment.getText().toString();
        // Blank input sends nothing, but the caller still hides the box.
        if (CommonUtils.isEmptyOrNull(content)) {
            return;
        }
        int toU = replyPosition;
        showLoading();

        AjaxParams params = new AjaxParams();
        params.put("taskId", taskId);
        params.put("content", CommonUtils.escapeEmoji(content));
        params.put("fromUserId", PrefStore.getInstance().get("key_userid"));
        params.put("fromUserName", PrefStore.getInstance().get("key_username"));
        // For a reply, the target user is the author of the chosen comment.
        if (toU != -1) {
            params.put("toUserId", comments.get(toU).fromUserId);
            params.put("toUserName", comments.get(toU).fromUserName);
        }
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        new ApiClient<BaseResult>()
                .postWithCallback("http://train.example:8080/api/trainInterface/addComment", params, new ApiClient.ResultCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult t) {
                        dismissLoading();

                        // A non-empty data field is shown in the success overlay as the points
                        // earned; otherwise a plain toast confirms the comment.
                        if (CommonUtils.isEmptyOrNull(t.data)) {
                            toast("评论成功");
                        } else {
                            TextView tvContent = findViewById(R.id.succ_tv_content);
                            tvContent.setText(String.format("评论成功，获得%s积分", t.data));
                            showSuccessView();
                        }
                        // Reloads from page 1 so the new comment appears and paging starts over.
                        getData(false);

                    }

                    @Override
                    public void onError(String code, String msg) {
                        dismissLoading();
                        toast("评论失败，请重试");
                    }
                }, BaseResult.class);
    }

    private void showSuccessView() {
        findViewById(R.id.success_layout).setVisibility(View.VISIBLE);
        // The overlay hides itself 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSuccessView();
            }
        }, 2000);
    }

    private void hideSuccessView() {
        findViewById(R.id.success_layout).setVisibility(View.GONE);
    }

    private void showCommentBox(final View editText) {
        llytComment.setVisibility(View.VISIBLE);
        // Focus and the soft keyboard are requested 100 ms after the box is made visible.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                inputMethodManager.showSoftInput(editText, 0);
            }
        }, 100);
    }

    private void hideCommentBox(View editText) {
        // Also drops the reply target, so the next opening via the menu or an item click sets it
        // again.
        replyPosition = -1;
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        llytComment.setVisibility(View.GONE);
    }
}
