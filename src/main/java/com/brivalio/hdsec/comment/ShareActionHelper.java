/*
 * Wires the like, comment and optional collect buttons for one content item to share-server
 * requests. refresh triggers loadCounts, which fills likeCount and liked. toggleLike then adjusts
 * these locally by one per toggle instead of refetching. Tapping comment opens CommentActivity
 * with the source fields. Only the five-argument constructor finds the collect view and registers
 * its click, so collecting works only there. The three-argument constructor uses a fixed
 * sourceFrom label and leaves sourceName null.
 */
package com.brivalio.hdsec.comment;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.CountSourceShareBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;

import net.tsz.afinal.http.AjaxParams;

public class ShareActionHelper implements View.OnClickListener{

    private BaseActivity activity;

    private String sourceType;

    private String sourceId;

    private String sourceFrom;

    private String sourceName;

    /**
     * Last count from loadCounts, then adjusted by toggleLike. It stays at 0 until refresh has
     * been called.
     */
    private int likeCount;

    private boolean liked;

    /**
     * Sent as sourceType in the collect request, separate from the sourceType used by the like and
     * count requests.
     */
    private String collectSourceType = "0";

    private TextView likeView;
    private TextView commentView;
    /**
     * Assigned only by the collect constructor. loadCounts checks it for null before using it.
     */
    private TextView collectView;

    //提供收藏按钮布局
    private View actionBar;

    /**
     * The button views are looked up in the activity's current layout, so setContentView with
     * these ids must already have run.
     */
    public ShareActionHelper(BaseActivity activity, String sourceType, String sourceId, String sourceFrom) {
        this.activity = activity;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.sourceFrom = sourceFrom;
        // the callers' title of the source (news, material) is the name its shares carry
        this.sourceName = sourceFrom;
        likeView = activity.findViewById(R.id.tv_bage_like);
        commentView = activity.findViewById(R.id.tv_bage_comment);
        likeView.setOnClickListener(this);
        commentView.setOnClickListener(this);
    }

    /**
     * 培训中心资料收藏
     */
    public ShareActionHelper(BaseActivity activity, String sourceType, String sourceId, String sourceFrom, String collectSourceType) {
        this.activity = activity;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.sourceFrom = sourceFrom;
        this.sourceName = sourceFrom;
        likeView = activity.findViewById(R.id.tv_bage_like);
        commentView = activity.findViewById(R.id.tv_bage_comment);
        actionBar = activity.findViewById(R.id.llyt_action_bar);
        collectView = activity.findViewById(R.id.tv_bage_collect);
        likeView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        // Any other collectSourceType keeps the default "0" and leaves the action bar and collect
        // view with their layout visibility.
        if ("0".equals(collectSourceType) || "2".equals(collectSourceType)) {
            this.collectSourceType = collectSourceType;
            actionBar.setVisibility(View.VISIBLE);
            collectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * sourceName is not assigned here, so the comment Intent carries a null sourceName.
     */
    public ShareActionHelper(BaseActivity activity, String sourceType, String sourceId) {
        //默认来源于评论详情
        this.activity = activity;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.sourceFrom = "评论详情";
        likeView = activity.findViewById(R.id.tv_bage_like);
        commentView = activity.findViewById(R.id.tv_bage_comment);
        likeView.setOnClickListener(this);
        commentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bage_like:
                toggleLike();
                break;
            case R.id.tv_bage_collect:
                toggleCollect();
                break;
            case R.id.tv_bage_comment:
                //跳转到评论
                Intent intent = new Intent(activity, CommentActivity.class);
                intent.putExtra("sourceType", sourceType);
                intent.putExtra("sourceId", sourceId);
                intent.putExtra("sourceName", sourceName);
                intent.putExtra("sourceFrom", sourceFrom);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * The server toggles the collected state. A data value of "1" means now collected, which shows
     * teal, and any other value is treated as uncollected, which shows grey.
     */
    private void toggleCollect() {
        activity.showLoading();
        AjaxParams params = new AjaxParams();
        params.put("sourceType", collectSourceType);
        params.put("sourceId", sourceId);
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        ApiClient<BaseResult> api = new ApiClient<BaseResult>();
        api.postWithCallback("http://app.example:8080/hdsec/api/training/saveCollect", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                activity.dismissLoading();
                collectView.setTextColor(
                        "1".equals(result.data) ? 0xFF38BDB7 : 0xFF999999);
                activity.toast("1".equals(result.data) ? "收藏成功" : "取消收藏成功");
            }

            @Override
            public void onError(String message, String errorCode) {
                activity.dismissLoading();
                activity.toast("操作失败");
            }
        }, BaseResult.class);
    }


    // 刷新点赞数、评论数、点赞和收藏状态
    private void loadCounts() {
        // Only refresh calls this, and none of the constructors load the counts.
        activity.showLoading();
        AjaxParams params = new AjaxParams();
        params.put("sourceType", sourceType);
        params.put("sourceId", sourceId);
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));

        ApiClient<CountSourceShareBean> api = new ApiClient<CountSourceShareBean>();
        api.postWithCallback("http://app.example:8080/hdsec/share/countSourceShareDatas", params, new ApiClient.ResultCallback<CountSourceShareBean>() {
            @Override
            public void onSuccess(CountSourceShareBean result) {
                activity.dismissLoading();
                // The count is cached so toggleLike can update the label by plus or minus one
                // without another request.
                likeCount = result.data.likes;
                liked = result.data.isLiked;
                if (collectView != null) {
                    collectView.setTextColor(
                            result.data.isCollect ? 0xFF38BDB7 : 0xFF999999);
                }
                // When not liked the whole label is grey. When liked, "赞" keeps the default color
                // and only the count is grey.
                if (liked == false) {
                    likeView.setText(Html.fromHtml(String.format("<font color='#999999'>赞（%s）</font>", result.data.likes)));
                } else {
                    likeView.setText(Html.fromHtml(String.format("赞<font color='#999999'>（%s）</font>", result.data.likes)));
                }
                commentView.setText(Html.fromHtml(String.format("评论<font color='#999999'>（%s）</font>", result.data.shares)));
            }

            @Override
            public void onError(String message, String errorCode) {
                activity.dismissLoading();
                // On error both labels show 0, but the likeCount and liked fields keep their
                // previous values.
                likeView.setText(Html.fromHtml(String.format("<font color='#999999'>赞（%s）</font>", 0)));
                commentView.setText(Html.fromHtml(String.format("评论<font color='#999999'>（%s）</font>", 0)));
            }
        }, CountSourceShareBean.class);
    }


    /**
     * A data value of "1" means the item is now liked and the count goes up; anything else
     * decrements it. For example, 5 likes that the user already liked become 4 after a tap.
     */
    private void toggleLike() {
        activity.showLoading();
        AjaxParams params = new AjaxParams();
        params.put("sourceType", sourceType);
        params.put("sourceId", sourceId);
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        ApiClient<BaseResult> api = new ApiClient<BaseResult>();
        api.postWithCallback("http://app.example:8080/hdsec/share/sourceLiked", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                activity.dismissLoading();
                if ("1".equals(result.data)) {
                    liked = true;
                    //点赞成功
                    ++likeCount;
                    activity.toast("点赞成功");
                } else {
                    liked = false;
                    --likeCount;
                    activity.toast("取消点赞成功");
                }
                if (liked == false) {
                    likeView.setText(Html.fromHtml(String.format("<font color='#999999'>赞（%s）</font>", likeCount)));
                } else {
                    likeView.setText(Html.fromHtml(String.format("赞<font color='#999999'>（%s）</font>", likeCount)));
                }
            }

            @Override
            public void onError(String message, String errorCode) {
                activity.dismissLoading();
                activity.toast("点赞失败");
            }
        }, BaseResult.class);
    }

    /**
     * Callers invoke this to load or reload the counts and the like and collect states.
     */
    public void refresh() {
        loadCounts();
    }
}
