/*
 * Shows a paged list of one activity's shares with their likes and comments, and lets the user
 * like or comment on them. getData loads pages of ten and, on the main thread, rebuilds shares and
 * likersByShareId, which maps a share id to the ids of users who liked it. The endless adapter
 * asks for the next page at the list end, and a swipe restarts from page one; the loading flag
 * gates both. A comment's target share and reply target are held in replyPosition and
 * replyTargetId between the click and submitComment. The menu item and the empty-list prompt both
 * open BreachSendShareActivity with the activity id.
 */
package com.brivalio.hdsec.breach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.BreachShareBean;
import com.brivalio.hdsec.bean.BreachShareReplyBean;
import com.brivalio.hdsec.breach.adapter.BreachShareAdapter;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.DividerDecoration;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.m.d;

/**
 * 突破活动分享Activity
 */
public class BreachShareActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.llyt_comment)
    LinearLayout llytComment;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.srlyt)
    SwipeRefreshLayout srlyt;

    /**
     * Backing list for shareAdapter; getData changes it only inside runOnUiThread.
     */
    private List<BreachShareBean.DataBean> shares = new ArrayList<>();
    private BreachShareAdapter shareAdapter;
    private EndlessRecyclerViewAdapter endlessAdapter;
    /**
     * Page numbering starts at 1; a load-more call on page 2 requests page 3, while a refresh
     * requests page 1.
     */
    private int page = 1;
    /**
     * Set when a request starts and cleared in the observer's handlers; the scroll and swipe
     * listeners skip getData while it is true.
     */
    private boolean loading = false;

    private String activityId;

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        Intent intent=new Intent(this, BreachSendShareActivity.class);
        intent.putExtra("id",activityId);
        startActivity(intent);
    }

    /**
     * 获取活动分享动态
     */
    private void getData(boolean addPage) {
        loading = true;
        showLoading();
        if (addPage) {
            page++;
        } else {
            page = 1;
        }

        // The network call runs off the main thread. The shares list and the likers map are
        // changed on the main thread, ahead of onNext there, so a layout pass never sees them
        // half changed.
        o.a.a((o.a.g_2<String>) subscriber -> {
            // 结果未使用，仅触发一次联系人查询
            ContactDataManager.getInstance().getUserById("");

            //获取动态列表
            net.tsz.afinal.e.b postParams = new net.tsz.afinal.e.b();
            postParams.a("sourceType", "0");
            postParams.a("sourceId", activityId);
            postParams.a("customerId", PrefStore.getInstance().get("key_customerid"));
            postParams.a("userId",PrefStore.getInstance().get("key_userid"));
            postParams.a("pagenum", page+"");
            postParams.a("pagesize", "10");
            ApiClient<BreachShareBean> client = new ApiClient<>();
            BreachShareBean shareBean = (BreachShareBean) client.postForm("http://api.example:8080/hdsec/share/listShare", postParams, BreachShareBean.class);

            // A missing bean or a false result flag is an error, just like an empty page.
            if(shareBean!=null&&shareBean.result) {
                boolean hasData = shareBean.data != null && shareBean.data.size() > 0;
                runOnUiThread(() -> {
                    // On a refresh that returns no data the list is still cleared here, and the
                    // error handler then redraws the adapter.
                    if (!addPage) {
                        shares.clear();
                    }

                    if (hasData) {
                        shares.addAll(shareBean.data);

                        // Liker lists are rebuilt for every share in the list, not only the new
                        // page, so a local like toggle is replaced by the server's data on each
                        // load.
                        for (int i = 0; i < shares.size(); i++) {
                            List<String> likeUserIds = new ArrayList<>();
                            for(int j = 0;j < shares.get(i).likers.size();j++)
                                likeUserIds.add(shares.get(i).likers.get(j).userId);
                            likersByShareId.put(shares.get(i).id, likeUserIds);
                        }

                        // Stores the first share's id under this activity id; after a refresh that
                        // is the first item of page 1.
                        PrefStore.getInstance().setBreachShareId(activityId, shares.get(0).id);
                    }
                });

                // Tests hasData rather than the list because the runOnUiThread block may not have
                // run yet.
                if (hasData) {
                    subscriber.a("");
                    subscriber.a();
                } else {
                    subscriber.onError(new Throwable(""));
                }
            }else{
                subscriber.onError(new Throwable(""));
            }

        }).b(d.b()).a(o.g.b.a.a()).a(new o.b<String>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                // A failed or empty later page only tells the endless adapter that no more data
                // follows.
                if (page > 1) {
                    endlessAdapter.onDataReady(false);
                    loading = false;
                    return;
                }else
                {
                    // On page 1 the "no shares yet" prompt appears at most once per activity
                    // instance, since promptShown is set after the first load ends either way;
                    // confirming opens the publish screen.
                    if(!promptShown){
                        new HdsecDialog(BreachShareActivity.this).showMessageDialog("提示", (CharSequence) "本次活动尚未发布分享，赶紧去试试呗！", new HdsecDialog.ComplexConfirmListener() {
                            @Override
                            public void onConfirm(boolean confirm) {
                                if(confirm){
                                    Intent intent = new Intent(BreachShareActivity.this, BreachSendShareActivity.class);
                                    intent.putExtra("id", activityId);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
                endlessAdapter.onDataReady(false);
                loading = false;
                promptShown = true;
                // Redraws so that a list cleared by an empty refresh disappears from the screen.
                shareAdapter.notifyDataSetChanged();
            }

            @Override
            public void a() {
                // Clears loading, sets promptShown and hides the loading indicator, matching what
                // onError does for failures.
                loading = false;
                promptShown = true;
                dismissLoading();
            }

            @Override
            public void a(String result) {
                // Tells the endless adapter more data may follow and redraws with the rows already
                // added on the main thread.
                endlessAdapter.onDataReady(true);
                shareAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.tv_cancel, R.id.tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel: {
                llytComment.setVisibility(View.GONE);
                hideCommentInput(etComment);
                break;
            }
            case R.id.tv_submit: {
                submitComment();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breach_share);
        setTitleText("活动分享");
        showMenuText("发布");
        activityId=getIntent().getStringExtra("id");
        shareAdapter = new BreachShareAdapter(shares, likersByShareId);
        rv.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration divider = new DividerDecoration(this, LinearLayoutManager.VERTICAL, DisplayUtil.dp2px(12.0F));
        rv.addItemDecoration(divider);
        // Called when the end of the list is reached; skipped while a load runs, so the same page
        // is not requested twice.
        endlessAdapter = new EndlessRecyclerViewAdapter(this, shareAdapter, () -> {
            if (!loading) {
                getData(true);
            }
        });
        // While a load is already running the swipe is ignored, and its spinner is not stopped
        // here.
        srlyt.setOnRefreshListener(() -> {
            if (!loading) {
                srlyt.setRefreshing(false);
                getData(false);
            }
        });
        rv.setAdapter(endlessAdapter);
        setListener();

        insertLog("单品突破","单品突破-活动分享");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page one on every resume, including the first after onCreate and each return
        // from the publish screen, so a new share appears.
        getData(false);
    }

    /**
     * User id being replied to, or empty for a comment on the share itself; it is sent as
     * targetId.
     */
    private String replyTargetId = "";
    /**
     * Position of the share the open input bar belongs to, or -1 when none.
     */
    private int replyPosition = -1;
    private boolean promptShown=false;

    /**
     * Passed to the adapter in onCreate and updated by getData and toggleLike.
     */
    private Map<String, List<String>> likersByShareId = new HashMap<>();

    public void setListener() {
        shareAdapter.setMyOnItemClickListener(new BreachShareAdapter.ShareActionListener() {
            @Override
            public void onCommentClick(int position) {
                etComment.setText("");
                etComment.setHint("");
                replyTargetId = "";
                replyPosition = position;
                showCommentInput(etComment);
            }

            @Override
            public void onLikeClick(int position) {
                toggleLike(shares.get(position).id);
            }

            @Override
            public void onCommentItemClick(int position, int commentPosition) {
                replyTargetId = shares.get(position).comments.get(commentPosition).observerId;
                // Tapping one's own comment opens no input.
                if(replyTargetId.equals(PrefStore.getInstance().get("key_userid")))   //不能回复自己
                    return;

                replyPosition = position;
                User user = ContactDataManager.getInstance().getUserById(shares.get(position).comments.get(commentPosition).observerId);
                etComment.setText("");
                // Without a contact record for that user, the hint shows the raw id.
                if (user == null) {
                    etComment.setHint("回复" + shares.get(position).comments.get(commentPosition).observerId + "：");    //灰色提示语
                } else {
                    etComment.setHint("回复" + user.getUserName() + "：");    //灰色提示语
                }
                showCommentInput(etComment);
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideCommentInput(View v) {
        // Because the reply state is reset here, submitComment copies it first.
        replyPosition = -1;
        replyTargetId = "";

        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        llytComment.setVisibility(View.GONE);
    }

    /**
     * 显示键盘
     */
    private void showCommentInput(final View v) {
        llytComment.setVisibility(View.VISIBLE);
        // The 100 ms delay lets the input bar become visible before focus and the keyboard are
        // requested; flag 2 is InputMethodManager.SHOW_FORCED.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(v, 2);
            }
        }, 100);
    }

    private void submitComment() {
        // Empty text does nothing and leaves the bar open.
        if (!CommonUtils.isEmptyOrNull(etComment.getText().toString())) {
            // Copied before hideCommentInput resets the fields to "" and -1.
            final String tId = replyTargetId;
            final int position = replyPosition;

            hideCommentInput(etComment);

            // Without a target share the bar closes and nothing is sent.
            if(position == -1)
                return;

            showLoading();
            net.tsz.afinal.e.b postParams = new net.tsz.afinal.e.b();
            postParams.a("shareId", shares.get(position).id);
            postParams.a("observerId", PrefStore.getInstance().get("key_userid"));
            postParams.a("targetId", tId);
            // The text is still there because hiding the bar does not clear it.
            postParams.a("content", CommonUtils.escapeEmoji(etComment.getText().toString()));
            postParams.a("customerId", PrefStore.getInstance().get("key_customerid"));
            ApiClient<BreachShareReplyBean> client = new ApiClient<>();
            client.postWithCallback("http://api.example:8080/hdsec/share/comment", postParams, new ApiClient.ResultCallback<BreachShareReplyBean>() {
                @Override
                public void onSuccess(BreachShareReplyBean result) {
                    dismissLoading();
                    // The server's returned comment is appended locally instead of reloading the
                    // page.
                    shares.get(position).comments.add(result.data);
                    toast("回复成功");
                    shareAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    dismissLoading();
                    toast("回复失败");
                }
            }, BreachShareReplyBean.class);
        }
    }

    /**
     * 点赞或取消点赞
     */
    public void toggleLike(final String shareId) {
        showLoading();
        final String userId = PrefStore.getInstance().get("key_userid");
        net.tsz.afinal.e.b postParams = new net.tsz.afinal.e.b();
        postParams.a("shareId", shareId);
        postParams.a("userId", userId);
        postParams.a("customerId", PrefStore.getInstance().get("key_customerid"));
        ApiClient<BaseResult> client = new ApiClient<>();
        client.postWithCallback("http://api.example:8080/hdsec/share/liked", postParams, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // A share with no map entry is treated as having no likers.
                List<String> likeUserIds = likersByShareId.get(shareId);
                if(likeUserIds == null)
                    likeUserIds = new ArrayList<>();
                // "1" means the like was added and "2" that it was removed; any other value is
                // reported as a failure and the map is left unchanged.
                if ("1".equals(result.data)) {
                    // The contains check keeps the user id from appearing twice.
                    if(!likeUserIds.contains(userId))
                        likeUserIds.add(userId);
                    likersByShareId.put(shareId, likeUserIds);
                    shareAdapter.notifyDataSetChanged();
                    toast("点赞成功");
                } else if ("2".equals(result.data)) {
                    likeUserIds.remove(userId);
                    likersByShareId.put(shareId, likeUserIds);
                    shareAdapter.notifyDataSetChanged();
                    toast("取消点赞成功");
                } else {
                    toast("点赞失败");
                }
                dismissLoading();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                dismissLoading();
                toast("点赞失败");
            }
        }, BaseResult.class);
    }
}
