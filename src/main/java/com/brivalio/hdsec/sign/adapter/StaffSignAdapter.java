/*
 * Binds a list of overtime-ranking entries to ListView rows, each showing name, overtime as hours
 * and minutes, like count, rank and business name, with text colours chosen by rank and by whether
 * the row is the current user's. The current user id is read from local storage by the first
 * getView call that finds the field empty, then kept in a field for later rows. A like icon shows
 * the entry's hasLiked flag, and tapping it passes the row position to the callback registered
 * through setCallback.
 */
package com.brivalio.hdsec.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.SignRank;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ViewFinder;

import java.util.List;

public class StaffSignAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference rather than copied, so getCount and getView see the caller's own list and
     * any changes the caller makes to it.
     */
    private List<SignRank.SignRankInfo> mSignRanks;
    private OnClickCallback mCallback;
    /**
     * Null until getView first reads it from storage; it is reused for every row after that.
     */
    private String userId;

    public StaffSignAdapter(Context context, List<SignRank.SignRankInfo> signInfo) {
        this.context = context;
        mSignRanks = signInfo;
    }

    @Override
    public int getCount() {
        return mSignRanks.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is supplied. Every text and colour is
            // set on each call so that a recycled row never keeps the previous item's values.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_staff_sign_item, null);
        }
        final SignRank.SignRankInfo mRankInfo = mSignRanks.get(position);
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_name)).setText(mRankInfo.userName);
        // The sum is split as minutes. For example, 135 gives 2 and 15, so the label reads the
        // prefix, "2" with the hour unit, then "15" with the minute unit. With 45 the hour part is
        // skipped and only "45" with the minute unit follows.
        int workHours = mRankInfo.workHoursOvertimeSum / 60;
        int workMinute = mRankInfo.workHoursOvertimeSum % 60;
        String workTimeStr = "加班";
        if (workHours > 0) {
            workTimeStr += workHours + "小时";
        }
        workTimeStr += workMinute + "分钟";
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_time)).setText(workTimeStr);
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_like_num)).setText(mRankInfo.likeCounts + "");
        TextView tvRank = ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_rank));
        tvRank.setText(String.valueOf(mRankInfo.ranking));
        // Ranks 1, 2 and 3 each get their own colour; any other value falls to the last branch.
        if (mRankInfo.ranking == 1) {
            tvRank.setTextColor(0xffff3400);
        } else if (mRankInfo.ranking == 2) {
            tvRank.setTextColor(0xfffd6800);
        } else if (mRankInfo.ranking == 3) {
            tvRank.setTextColor(0xffff9900);
        } else {
            tvRank.setTextColor(0xffb3b3b3);
        }
        // The user id is read from storage once and cached; if storage has no value, no row is
        // highlighted.
        if (CommonUtils.isEmptyOrNull(userId)) {
            userId = LocalStorageUtils.getInstance().get("key_userid");
        }
        // A null or empty business name is shown as a dash placeholder instead.
        if (CommonUtils.isEmptyOrNull(mRankInfo.busiName))
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_from)).setText("- -");
        else
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_from)).setText(mRankInfo.busiName);
        // The else branch resets all three colours because a recycled view may still carry the
        // highlight from another user's row.
        if (userId != null && userId.equals(mRankInfo.userId)) {
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_name)).setTextColor(0xffff5f00);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_time)).setTextColor(0xffff5f00);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_from)).setTextColor(0xffff5f00);
        } else {
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_name)).setTextColor(0xff000000);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_time)).setTextColor(0xff343434);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_from)).setTextColor(0xff858585);
        }
        ImageView ivLike = ((ImageView) ViewFinder.findCachedView(convertView, R.id.iv_like));
        if (mRankInfo.hasLiked) {
            // The bitmap is decoded again on every bind; the icon is not cached.
            ivLike.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.mipmap.ic_like_checked));
        } else {
            ivLike.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.mipmap.ic_like_normal));
        }
        ivLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The captured entry's hasLiked is read at click time, so taps on an already-liked
                // entry are ignored. Taps also do nothing while no callback is set.
                if (mCallback != null && !mRankInfo.hasLiked)
                    mCallback.onClick(position);
            }
        });
        return convertView;
    }

    public void setCallback(OnClickCallback callback) {
        mCallback = callback;
    }

    /**
     * Receives the list position of the row whose like icon was tapped.
     */
    public interface OnClickCallback {
        void onClick(int position);
    }
}
