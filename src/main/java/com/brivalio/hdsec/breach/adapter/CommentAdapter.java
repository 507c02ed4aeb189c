/*
 * Lists the comments under one shared post, each with avatar, masked name, text and time. The
 * adapter owns its list; setComments replaces the contents and refreshes the view, and getView
 * reuses recycled rows through ViewFinder lookups.
 */
package com.brivalio.hdsec.breach.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.bean.BreachShareBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ViewFinder;

import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private List<BreachShareBean.DataBean.CommentsBean> comments = new ArrayList<>();

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        BreachShareBean.DataBean.CommentsBean item = comments.get(i);
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_reply_item, null);
        }
        TextView nameText = ViewFinder.findCachedView(view, R.id.tv_name);
        TextView contentText = ViewFinder.findCachedView(view, R.id.tv_content);
        ImageView avatar = ViewFinder.findCachedView(view, R.id.iv_face);
        TextView timeText = ViewFinder.findCachedView(view, R.id.tv_time);

        contentText.setText(item.content);

        String headUrl = item.headImg;
        String observerName = item.observerName;
        String targetName = item.targetName;
        // 观察者名字
        observerName = CommonUtils.isEmptyOrNull(observerName) ? "***" : observerName.toCharArray()[0] + "**";
        targetName = CommonUtils.isEmptyOrNull(targetName) ? "***" : targetName.toCharArray()[0] + "**";

        // 头像
        Glide.with(view.getContext())
                .load(CommonUtils.prependServerUrl(headUrl))
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.mipmap.ic_noface).into(avatar);
        // 名字
        if (CommonUtils.isEmptyOrNull(item.targetId)) {
            nameText.setText(observerName);
        } else {
            String nameString = String.format("%s<font color='#333333'>回复</font>%s", observerName, targetName);
            nameText.setText(Html.fromHtml(nameString));
        }
        // 评论时间
        timeText.setText(item.publishTimeFmt);

        return view;
    }

    public void setComments(List<BreachShareBean.DataBean.CommentsBean> comments, String parentId) {
        this.comments.clear();
        // Copies the elements into the adapter's own list, so later edits to the caller's list
        // show only after the next call; a null list throws here.
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }
}
