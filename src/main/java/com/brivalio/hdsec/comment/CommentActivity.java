/*
 * Shows a paged list of shares for one source, whose type and id come from the launching intent,
 * together with per-star rating counts, a star filter row, likes, and a bottom input box. The
 * input box either publishes a new rated share or replies to a share or one of its comments.
 * getData cancels any running load and fetches the counts and one page of shares on the io
 * scheduler. It then changes shares and likersByShare on the main thread, and the adapter reads
 * those same collections; the endless wrapper calls getData(true) when the list end is reached.
 * targetId, targetName and replyPosition pick publish or reply on submit: the adapter callbacks
 * set them and hideCommentInput clears them. Source type "3" uses another base URL and other
 * paging parameter names, and hides the rating UI.
 */
package com.brivalio.hdsec.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.BreachShareBean;
import com.brivalio.hdsec.bean.BreachShareReplyBean;
import com.brivalio.hdsec.bean.CommentRatingBean;
import com.brivalio.hdsec.comment.breachshare.BreachShareAdapter;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.DividerDecoration;
import com.brivalio.hdsec.view.SimpleRatingBar;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import net.tsz.afinal.http.AjaxParams;

public class CommentActivity extends BaseActivity {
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
    @BindView(R.id.tv_comment_content)
    TextView tvCommentContent;

    @BindView(R.id.llyt_rating)
    LinearLayout llytRating;
    @BindView(R.id.ratingbar)
    SimpleRatingBar ratingBar;
    @BindView(R.id.tv_rating)
    TextView tvRating;

    @BindView(R.id.llyt_rating_fiter)
    LinearLayout llytRatingFiter;

    @BindView(R.id.rlyt_all)
    RelativeLayout rlytAll;
    @BindView(R.id.rlyt1)
    RelativeLayout rlyt1;
    @BindView(R.id.rlyt2)
    RelativeLayout rlyt2;
    @BindView(R.id.rlyt3)
    RelativeLayout rlyt3;
    @BindView(R.id.rlyt4)
    RelativeLayout rlyt4;
    @BindView(R.id.rlyt5)
    RelativeLayout rlyt5;

    @BindView(R.id.indicator_all)
    View indicatorAll;
    @BindView(R.id.indicator1)
    View indicator1;
    @BindView(R.id.indicator2)
    View indicator2;
    @BindView(R.id.indicator3)
    View indicator3;
    @BindView(R.id.indicator4)
    View indicator4;
    @BindView(R.id.indicator5)
    View indicator5;

    @BindView(R.id.tv_rating_all)
    TextView tvRatingAll;
    @BindView(R.id.tv_rating1)
    TextView tvRating1;
    @BindView(R.id.tv_rating2)
    TextView tvRating2;
    @BindView(R.id.tv_rating3)
    TextView tvRating3;
    @BindView(R.id.tv_rating4)
    TextView tvRating4;
    @BindView(R.id.tv_rating5)
    TextView tvRating5;

    /**
     * Renders the shares list and the likersByShare map it is built on; endlessAdapter wraps it to
     * add the load-more footer.
     */
    private BreachShareAdapter adapter;
    private EndlessRecyclerViewAdapter endlessAdapter;
    private String sourceType;
    private String title;
    /**
     * The list the adapter holds; it is only changed on the main thread, appended to by a refresh
     * load and cleared by a page-1 load.
     */
    private List<BreachShareBean.DataBean> shares = new ArrayList<>();
    private String sourceId;
    /**
     * getData(false) resets this to 1, and getData(true) increments it before the request, so the
     * first end-of-list load asks for page 2.
     */
    private int page = 1;
    /**
     * True from the start of a request until onCompleted or onError; the endless callback skips
     * loading while it is set.
     */
    private boolean loading = false;
    /**
     * Each getData call takes the next loadCount number; cancelling a running load records
     * cancelledLoads = loadCount, so that load's main-thread block sees load <= cancelledLoads and
     * leaves shares alone (e.g. load 3 cancelled, so cancelledLoads is 3 and the new load is 4).
     */
    private Subscription loadSubscription;
    private int loadCount;
    private int cancelledLoads;
    /**
     * Share id to the user ids that liked it; it is rebuilt for every loaded share after each page
     * and edited in place by toggleLike.
     */
    private Map<String, List<String>> likersByShare = new HashMap<>();
    /**
     * Set after any completed load or terminal error; the "go publish" dialog only appears while
     * it is still false and the type is "0".
     */
    private boolean finished = false;
    /**
     * Reply target: an empty targetId with replyPosition -1 means submit publishes; a set
     * replyPosition means it replies to that share, to targetId if one is given.
     */
    private String targetId = "";
    private String targetName = "";
    private int replyPosition = -1;
    /**
     * Successful publishes in this screen; finish() hands it to DataCache under "addCount".
     */
    private int addCount = 0;
    private int starFilter = 0; //0：全部 1：辣眼睛 2：待提高 3：一般般 4：还不错 5:非常好
    private String sourceName;
    private String sourceFrom;
    /**
     * Per-star counts as strings; labels use indices 1 to 5 only, so they are updated only when at
     * least 6 entries arrive.
     */
    private List<String> ratings;
    private int allCount;
    private boolean needSendPhoto;//是否需要去发布页

    @Override
    public void finish() {
        // Stored before super.finish() so the value is already in the cache when the activity
        // closes.
        DataCache.getInstance().put("addCount", addCount);
        super.finish();
    }

    /**
     * With refresh true this loads the next page and appends it; with false it reloads page 1 and
     * replaces the list.
     */
    private void getData(final boolean refresh) {
        // A new load replaces a running one, which also dismisses the loading indicator that load
        // showed.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
            cancelledLoads = loadCount;
            dismissLoading();
        }
        final int load = ++loadCount;
        loading = true;
        showLoading();
        if (refresh) {
            page++;
        } else {
            page = 1;
        }
        // The body runs on the io scheduler and the callbacks on the main thread. Both requests are
        // synchronous inside it; shares is changed on the main thread.
        loadSubscription = Observable.create((Observable.OnSubscribe<String>) emitter -> {
            ContactDataManager.getInstance().getUserById("");
            AjaxParams params1 = new AjaxParams();
            params1.put("sourceType", sourceType);
            params1.put("sourceId", sourceId);
            // The same params1 is sent to both requests, so the rating-count call also receives
            // the paging and starRating values.
            params1.put("customerId", PrefStore.getInstance().get("key_customerid"));
            params1.put("userId", PrefStore.getInstance().get("key_userid"));
            // Filter 0 sends no starRating, so all ratings are listed.
            if (starFilter > 0) {
                params1.put("starRating", String.valueOf(starFilter));
            }
            // Both paging schemes ask for 10 items per page; only the parameter names differ by
            // type.
            if ("3".equals(sourceType)) {
                params1.put("currentPage", String.valueOf(page));
                params1.put("showCount", "10");
            } else {
                params1.put("pagenum", String.valueOf(page));
                params1.put("pagesize", "10");
            }
            ApiClient<CommentRatingBean> client = new ApiClient<>();
            // The counts are fetched first and synchronously; a failure here does not stop the
            // share list request.
            CommentRatingBean ratingBean = client.postForm("http://comments.example:8080/api/share/getStarRatingCount", params1, CommentRatingBean.class);
            if (ratingBean != null && ratingBean.data != null) {
                ratings = ratingBean.data;
            }
            // A null ratingBean leaves the previous count in place.
            if (ratingBean != null) {
                allCount = ratingBean.allcount;
            }


            // Type "3" uses a separate base URL, as do the reply, publish and like requests.
            ApiClient<BreachShareBean> client1 = new ApiClient<>();
            String clientUrl = "http://comments.example:8080/api/";
            if ("3".equals(sourceType)) {
                clientUrl = "http://partner.example:8080/api/";
            }
            BreachShareBean result = client1.postForm(clientUrl + "share/listShare", params1, BreachShareBean.class);

            // A null result or a false result flag goes to onError without touching shares.
            if (result == null || !result.result) {
                emitter.onError(new Throwable(""));
                return;
            }
            // The list the adapter shows changes on the main thread (ahead of onNext there), so a
            // layout pass never sees it half changed.
            boolean hasData = result.data != null && result.data.size() > 0;
            runOnUiThread(() -> {
                // A load cancelled by a newer getData call drops its data here, after the network
                // work has finished.
                if (load <= cancelledLoads) {
                    return;
                }
                // The page-1 clear happens before the empty check, so an empty first page leaves
                // the list empty.
                if (!refresh) {
                    shares.clear();
                }
                if (!hasData) {
                    return;
                }
                shares.addAll(result.data);
                // Likers are rebuilt for every share in the list, not only the new page; a
                // repeated share id overwrites its earlier entry, and each share needs a non-null
                // likers list.
                for (int i = 0; i < shares.size(); i++) {
                    List<String> likers = new ArrayList<>();
                    for (int j = 0; j < shares.get(i).likers.size(); j++) {
                        likers.add(shares.get(i).likers.get(j).userId);
                    }
                    likersByShare.put(shares.get(i).id, likers);
                }
                // For type "0" the id of the first share is stored against the source id.
                if ("0".equals(sourceType)) {
                    PrefStore.getInstance().setBreachShareId(sourceId, shares.get(0).id);
                }
            });
            // hasData is decided on the io thread, so the emission does not wait for the posted
            // block; an empty page is reported as an error, like a failed request.
            if (hasData) {
                emitter.onNext("");
                emitter.onCompleted();
            } else {
                emitter.onError(new Throwable(""));
                return;
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // Any successful page hides the no-data text and marks the list as
                        // finished loading at least once.
                        CommentActivity.this.findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                        loading = false;
                        finished = true;
                        dismissLoading();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        loading = false;
                        dismissLoading();
                        // An error past page 1 is treated as the end of the list: the endless
                        // adapter stops asking for more and the rows already loaded stay.
                        if (page > 1) {
                            endlessAdapter.onDataReady(false);
                            CommentActivity.this.findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                            return;
                        }
                        // The empty text differs depending on whether a star filter is active.
                        if (starFilter == 0) {
                            ((TextView) CommentActivity.this.findViewById(R.id.tv_nodata)).setText("尚未评论，发布一个试试呗！");
                        } else {
                            ((TextView) CommentActivity.this.findViewById(R.id.tv_nodata)).setText("该分类下暂无评论");
                        }
                        CommentActivity.this.findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);

                        // Non-"0" types, or a type "0" list that has already loaded once, just end
                        // loading here without the publish prompt.
                        if (finished || !"0".equals(sourceType)) {
                            endlessAdapter.onDataReady(false);
                            finished = true;
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // 首次加载活动分享为空时，提示去发布
                        final HdsecDialog dialog = new HdsecDialog(CommentActivity.this);
                        // Confirming opens CommentSendActivity with the same four extras that
                        // menuOnClick passes.
                        dialog.showMessageDialog("提示", (CharSequence) "本次活动尚未发布分享，赶紧去试试呗！", confirmed -> {
                            if (confirmed) {
                                Intent i = new Intent(CommentActivity.this, CommentSendActivity.class);
                                i.putExtra("sourceType", sourceType);
                                i.putExtra("sourceId", sourceId);
                                i.putExtra("sourceName", sourceName);
                                i.putExtra("sourceFrom", sourceFrom);
                                startActivity(i);
                            }
                        });

                        // After the dialog the endless footer is stopped and the list redrawn, as
                        // in the branch above.
                        endlessAdapter.onDataReady(false);
                        finished = true;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(final String s) {
                        // Tells the endless adapter more pages may follow, so reaching the end
                        // calls getData(true) again.
                        endlessAdapter.onDataReady(true);
                        adapter.notifyDataSetChanged();
                        // allCount keeps its previous value when the count request failed, so this
                        // label may show an older count.
                        tvRatingAll.setText("全部评论\n" + allCount);
                        if (ratings != null && ratings.size() >= 6) {
                            tvRating1.setText("辣眼睛\n" + ratings.get(1));
                            tvRating2.setText("待提高\n" + ratings.get(2));
                            tvRating3.setText("一般般\n" + ratings.get(3));
                            tvRating4.setText("还不错\n" + ratings.get(4));
                            tvRating5.setText("非常好\n" + ratings.get(5));
                        }
                    }
                });

    }

    @OnClick({R.id.rlyt_all, R.id.rlyt1, R.id.rlyt2, R.id.rlyt3, R.id.rlyt4, R.id.rlyt5})
    public void fiter(View v) {
        int newFilter = 0;
        switch (v.getId()) {
            case R.id.rlyt1:
                newFilter = 1;
                break;
            case R.id.rlyt2:
                newFilter = 2;
                break;
            case R.id.rlyt3:
                newFilter = 3;
                break;
            case R.id.rlyt4:
                newFilter = 4;
                break;
            case R.id.rlyt5:
                newFilter = 5;
                break;
            default:
                newFilter = 0;
                break;
        }
        // Tapping the active filter again does nothing and does not reload.
        if (newFilter == starFilter) {
            return;
        }
        switch (starFilter) {
            case 0:
                indicatorAll.setVisibility(View.GONE);
                break;
            case 1:
                indicator1.setVisibility(View.GONE);
                break;
            case 2:
                indicator2.setVisibility(View.GONE);
                break;
            case 3:
                indicator3.setVisibility(View.GONE);
                break;
            case 4:
                indicator4.setVisibility(View.GONE);
                break;
            case 5:
                indicator5.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        switch (newFilter) {
            case 0:
                indicatorAll.setVisibility(View.VISIBLE);
                break;
            case 1:
                indicator1.setVisibility(View.VISIBLE);
                break;
            case 2:
                indicator2.setVisibility(View.VISIBLE);
                break;
            case 3:
                indicator3.setVisibility(View.VISIBLE);
                break;
            case 4:
                indicator4.setVisibility(View.VISIBLE);
                break;
            case 5:
                indicator5.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        // starFilter must be set before getData, because the request reads it when building its
        // parameters.
        starFilter = newFilter;
        getData(false);
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        Intent i = new Intent(this, CommentSendActivity.class);
        i.putExtra("sourceType", sourceType);
        i.putExtra("sourceId", sourceId);
        i.putExtra("sourceName", sourceName);
        i.putExtra("sourceFrom", sourceFrom);
        startActivity(i);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_submit, R.id.ienb_menu})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                if (CommonUtils.isEmptyOrNull(targetId) && replyPosition == -1) {
                    publishComment();
                } else {
                    sendReply();
                }
                break;
            case R.id.tv_cancel:
                llytComment.setVisibility(View.GONE);
                hideCommentInput(etComment);
                break;
            case R.id.ienb_menu:
                if (!"3".equals(sourceType)) {
                    llytRating.setVisibility(View.VISIBLE);
                }
                showCommentInput(etComment);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        title = getIntent().getStringExtra("title");
        sourceType = getIntent().getStringExtra("sourceType");
        sourceId = getIntent().getStringExtra("sourceId");
        sourceName = getIntent().getStringExtra("sourceName");
        sourceFrom = getIntent().getStringExtra("sourceFrom");
        needSendPhoto = getIntent().getBooleanExtra("needSendPhoto", false);
        setTitleText(CommonUtils.isEmptyOrNull(title) ? "评论详情" : title);

        // With needSendPhoto the toolbar shows a publish text instead of the ienb_menu button.
        if (needSendPhoto) {
            showMenuText("发布");
        } else {
            findViewById(R.id.ienb_menu).setVisibility(View.VISIBLE);
        }
        // Type "3" has no ratings, so both the rating input and the filter row are hidden.
        if ("3".equals(sourceType)) {
            llytRating.setVisibility(View.GONE);
            llytRatingFiter.setVisibility(View.GONE);
        }
        adapter = new BreachShareAdapter(shares, likersByShare, sourceType);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerDecoration(this, 1, DisplayUtil.dp2px(12.0F)));
        endlessAdapter = new EndlessRecyclerViewAdapter(this, adapter, () -> {
            // Ignores load-more requests while a load is running, so scrolling cannot stack page
            // increments.
            if (loading) {
                return;
            }
            getData(true);
        });
        rv.setAdapter(endlessAdapter);
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including return from the publish screen, reloads page 1 and cancels any
        // running load.
        getData(false);
    }

    public void setListener() {
        adapter.setMyOnItemClickListener(new BreachShareAdapter.ShareActionListener() {


            @Override
            public void onCommentClick(int position) {
                etComment.setText("");
                etComment.setHint("");
                targetId = "";
                targetName = "";
                replyPosition = position;
                String name = "***";
                if (!CommonUtils.isEmptyOrNull(shares.get(position).userName)) {
                    name = shares.get(position).userName.toCharArray()[0] + "**";
                }
                etComment.setHint("回复" + name + "：");
                llytRating.setVisibility(View.GONE);
                showCommentInput(CommentActivity.this.etComment);
            }

            @Override
            public void onLikeClick(int position) {
                // The row position is turned into a share id here; toggleLike works by id.
                String shareId = shares.get(position).id;
                toggleLike(shareId);

            }

            @Override
            public void onCommentItemClick(int p, int position) {
                // Tapping your own comment does nothing, and the current target is left as it is.
                if (shares.get(p).comments.get(position).observerId.equals(PrefStore.getInstance().get("key_userid"))) {
                    return;
                }
                targetId = shares.get(p).comments.get(position).observerId;
                targetName = shares.get(p).comments.get(position).observerName;
                replyPosition = p;
                etComment.setText("");
                if (CommonUtils.isEmptyOrNull(shares.get(p).comments.get(position).observerName)) {
                    etComment.setHint("回复***：");
                } else {
                    etComment.setHint("回复" + shares.get(p).comments.get(position).observerName.toCharArray()[0] + "**：");
                }
                llytRating.setVisibility(View.GONE);
                showCommentInput(etComment);
            }


        });

        // The float rating is truncated, so 3.5 shows the label for 3; 0 leaves the label empty.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            String ratingTxt = "";
            switch ((int) rating) {
                case 1:
                    ratingTxt = "辣眼睛";
                    break;
                case 2:
                    ratingTxt = "待提高";
                    break;
                case 3:
                    ratingTxt = "一般般";
                    break;
                case 4:
                    ratingTxt = "还不错";
                    break;
                case 5:
                    ratingTxt = "非常好";
                    break;
                default:
                    break;
            }
            tvRating.setText(ratingTxt);
        });
    }

    /**
     * Reply state and the keyboard are cleared 100 ms later; when needSendPhoto is false the
     * current text is first copied into tvCommentContent as a draft that showCommentInput
     * restores, then the box is emptied.
     */
    private void hideCommentInput(final View view) {
        view.postDelayed(() -> {
            replyPosition = -1;
            targetId = "";
            targetName = "";
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);

        }, 100);

        llytComment.setVisibility(View.GONE);
        if (!needSendPhoto) {
            // Callers that cleared etComment beforehand, as after a successful send, leave an
            // empty draft.
            tvCommentContent.setText(etComment.getText());
            findViewById(R.id.ienb_menu).setVisibility(View.VISIBLE);
        }
        etComment.setText("");
        etComment.setHint("");
    }

    /**
     * Refreshes only the count labels, without paging or filter parameters; errors leave the
     * labels as they were.
     */
    private void loadRatingCounts() {
        AjaxParams params = new AjaxParams();
        params.put("sourceType", sourceType);
        params.put("sourceId", sourceId);
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        ApiClient<CommentRatingBean> client = new ApiClient<>();
        client.postWithCallback("http://comments.example:8080/api/share/getStarRatingCount", params, new ApiClient.ResultCallback<CommentRatingBean>() {
            @Override
            public void onSuccess(CommentRatingBean rating) {
                // A null response still redraws the labels from the previously stored values.
                if (rating != null) {
                    allCount = rating.allcount;
                    if (rating.data != null) {
                        ratings = rating.data;
                    }
                }
                tvRatingAll.setText("全部评论\n" + allCount);
                if (ratings != null && ratings.size() >= 6) {
                    tvRating1.setText("辣眼睛\n" + ratings.get(1));
                    tvRating2.setText("待提高\n" + ratings.get(2));
                    tvRating3.setText("一般般\n" + ratings.get(3));
                    tvRating4.setText("还不错\n" + ratings.get(4));
                    tvRating5.setText("非常好\n" + ratings.get(5));
                }
            }

            @Override
            public void onError(final String code, final String message) {
            }
        }, CommentRatingBean.class);

    }

    private void sendReply() {
        // Empty text returns silently, without a message.
        if (CommonUtils.isEmptyOrNull(etComment.getText().toString())) {
            return;
        }
        // The target is copied into locals before the request so the callback still has the share
        // position after hideCommentInput resets the fields.
        String tId = targetId;
        String tName = targetName;
        int position = replyPosition;
        if (position == -1) {
            return;
        }
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("shareId", shares.get(position).id);
        params.put("observerId", PrefStore.getInstance().get("key_userid"));
        params.put("targetId", tId);
        params.put("content", CommonUtils.escapeEmoji(etComment.getText().toString()));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("observerName", PrefStore.getInstance().get("key_username"));
        params.put("targetName", tName);
        // headImg is built from the base URL and the current user id.
        params.put("headImg", "http://comments.example:8080/api/" + CommonUtils.getCurrentUserId());
        ApiClient<BreachShareReplyBean> client = new ApiClient<>();
        String clientUrl = "http://comments.example:8080/api/";
        if ("3".equals(sourceType)) {
            clientUrl = "http://partner.example:8080/api/";
        }
        client.postWithCallback(clientUrl + "share/comment", params, new ApiClient.ResultCallback<BreachShareReplyBean>() {
            @Override
            public void onSuccess(BreachShareReplyBean bean) {
                dismissLoading();
                CommentActivity.this.etComment.setText("");
                CommentActivity.this.etComment.setHint("");
                hideCommentInput(CommentActivity.this.etComment);
                // The returned comment is appended to the share's comments locally instead of
                // reloading the page.
                shares.get(position).comments.add(bean.data);
                toast("回复成功");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String code, String message) {
                dismissLoading();
                toast("回复失败");
            }
        }, BreachShareReplyBean.class);
    }

    private void publishComment() {
        // The empty-text message differs for activity shares (type "0") and other comments.
        if (CommonUtils.isEmptyOrNull(etComment.getText().toString())) {
            if ("0".equals(sourceType)) {
                alert("请输入活动分享内容");
            } else {
                alert("请输入评论内容");
            }
            return;
        }
        // A rating of at least 1 is required, except for type "3", where the rating row is hidden.
        if (ratingBar.getRating() <= 0 && !"3".equals(sourceType)) {
            alert("请点亮评价星星。");
            return;
        }
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("content", CommonUtils.escapeEmoji(etComment.getText().toString()));
        params.put("sourceType", sourceType);
        params.put("sourceId", sourceId);
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("sourceName", sourceName);
        params.put("userName", PrefStore.getInstance().get("key_username"));
        params.put("busName", PrefStore.getInstance().get("key_busname"));
        params.put("headImg", "http://comments.example:8080/api/" + CommonUtils.getCurrentUserId());
        // Only types "1" and "4" send isPublished.
        if ("1".equals(sourceType)
                || "4".equals(sourceType)) {
            params.put("isPublished", "1");
        }
        // The rating is truncated to an int; for type "3" it is sent as 0.
        params.put("starRating", String.valueOf((int) ratingBar.getRating()));
        ApiClient<BaseResult2> client = new ApiClient<>();
        String clientUrl = "http://comments.example:8080/api/";
        if ("3".equals(sourceType)) {
            clientUrl = "http://partner.example:8080/api/";
        }
        client.postWithCallback(clientUrl + "share/publish", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 result) {
                // On success the rating input is reset, addCount grows, the page-1 list reloads
                // after 150 ms, and the count labels are refreshed separately.
                ratingBar.setRating(0);
                tvRating.setText("");
                addCount++;
                dismissLoading();
                CommentActivity.this.etComment.setText("");
                CommentActivity.this.etComment.setHint("");
                hideCommentInput(CommentActivity.this.etComment);
                toast("提交成功");
                etComment.postDelayed(() -> getData(false), 150);
                loadRatingCounts();

            }

            @Override
            public void onError(String code, String message) {
                dismissLoading();
                alert("提交失败，请重试");
            }
        }, BaseResult2.class);
    }

    /**
     * The server answers "1" when the like was added and "2" when it was removed; the local likers
     * list is changed to match so the adapter redraws without reloading.
     */
    public void toggleLike(final String shareId) {
        showLoading();
        String userId = PrefStore.getInstance().get("key_userid");
        AjaxParams param = new AjaxParams();
        param.put("shareId", shareId);
        param.put("userId", userId);
        param.put("customerId", PrefStore.getInstance().get("key_customerid"));
        ApiClient<BaseResult> client = new ApiClient<>();
        String clientUrl = "http://comments.example:8080/api/";
        if ("3".equals(sourceType)) {
            clientUrl = "http://partner.example:8080/api/";
        }
        client.postWithCallback(clientUrl + "share/liked", param, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                List<String> likers = likersByShare.get(shareId);
                // A share with no entry gets a fresh list, which is then stored under its id.
                if (likers == null) {
                    likers = new ArrayList<>();
                }
                if ("1".equals(result.data)) {
                    // The contains check keeps a user id from appearing twice when the server
                    // reports a like that is already recorded.
                    if (!likers.contains(userId)) {
                        likers.add(userId);
                    }
                    likersByShare.put(shareId, likers);
                    adapter.notifyDataSetChanged();
                    toast("点赞成功");
                } else if ("2".equals(result.data)) {
                    likers.remove(userId);
                    likersByShare.put(shareId, likers);
                    adapter.notifyDataSetChanged();
                    toast("取消点赞成功");
                } else {
                    toast("点赞失败");
                }
                dismissLoading();
            }

            @Override
            public void onError(String code, String message) {
                dismissLoading();
                toast("点赞失败");
            }
        }, BaseResult.class);
    }

    private void showCommentInput(final View view) {
        // Unless needSendPhoto is set, the menu button is hidden and the saved draft from
        // hideCommentInput is put back into the box.
        if (!needSendPhoto) {
            findViewById(R.id.ienb_menu).setVisibility(View.GONE);
            etComment.setText(tvCommentContent.getText());
        }
        llytComment.setVisibility(View.VISIBLE);
        // Focus and the forced keyboard are requested 100 ms after the box is made visible.
        view.postDelayed(() -> {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }, 100);

    }
}
