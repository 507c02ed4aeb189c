/*
 * Binds training resources into item_train_res rows. Every row gets the title, update time, view
 * count and cover image. Depending on the item it also gets a play overlay for videos, a pause
 * badge, and either a red-packet block (envelope image, reward, participant count, time range) or
 * a category and like-count block. Each optional view is set to visible in one branch and gone in
 * the other, because convertView may be recycled from a different kind of item.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.bean.TrainChildBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ViewFinder;

import com.brivalio.hdsec.R;

import java.util.List;

public class TrainChildAdapter extends BaseAdapter {

    private List<TrainChildBean.DATA> items;



    public TrainChildAdapter(List<TrainChildBean.DATA> items) {
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_train_res, null);
        TrainChildBean.DATA item = items.get(position);
        // Only an mType of exactly "video" shows the play state and child image; null or any other
        // value hides both.
        if ("video".equals(item.mType)) {
            ViewFinder.findCachedView(convertView, R.id.item_train_res_playstate).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.item_train_res_image_child).setVisibility(View.VISIBLE);
        } else {
            ViewFinder.findCachedView(convertView, R.id.item_train_res_playstate).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.item_train_res_image_child).setVisibility(View.GONE);
        }
        ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_time)).setText(item.updateTimeFmt);
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_title)).setText(item.name);
        // The pause badge shows only when isPaused is "1"; any other value hides it.
        ViewFinder.findCachedView(convertView, R.id.item_train_res_pause).setVisibility("1".equals(item.isPaused) ? View.VISIBLE : View.GONE);
        ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_status)).setText(String.format("浏览次数：%s", item.readNum));
        // An isRedPacket of "1" selects the reward layout. Any other value, null included, selects
        // the category and likes layout.
        if ("1".equals(item.isRedPacket)) {
            // A switch on a String throws NullPointerException when joinStatus is null. A value
            // other than "0", "1" or "2" sets no image, so the envelope keeps whatever image the
            // recycled row last had.
            switch (item.joinStatus) {
                case "0"://未领取
                    ((ImageView) ViewFinder.findCachedView(convertView, R.id.item_train_res_redpacket)).setImageResource(R.mipmap.ic_have_hb);
                    break;
                case "1"://已领取
                    ((ImageView) ViewFinder.findCachedView(convertView, R.id.item_train_res_redpacket)).setImageResource(R.mipmap.ic_train_hb_open);
                    break;
                case "2"://无效
                    ((ImageView) ViewFinder.findCachedView(convertView, R.id.item_train_res_redpacket)).setImageResource(R.mipmap.ic_train_hb_none);
                    break;
            }
            // Visibility is set after the switch, so the envelope shows even when no case matched.
            ViewFinder.findCachedView(convertView, R.id.item_train_res_redpacket).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.item_train_res_endtime).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.item_train_res_money).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.item_train_res_likecount).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.item_train_res_category).setVisibility(View.GONE);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_train_res_money_amount)).setText("赏金：￥" + item.amount);//显示赏金
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_train_res_join_count)).setText("，参加人数：" + item.joinCount);//显示参加人数
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_train_res_endtime)).setText(item.startTimeFmt + " -- " + item.endTimeFmt);
        } else {
            // Hiding the reward views and showing the category ones here undoes a recycled
            // red-packet row.
            ViewFinder.findCachedView(convertView, R.id.item_train_res_redpacket).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.item_train_res_endtime).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.item_train_res_money).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.item_train_res_likecount).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.item_train_res_category).setVisibility(View.VISIBLE);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_train_res_category_name)).setText(item.catName);//显示类别
            ((TextView) ViewFinder.findCachedView(convertView, R.id.item_train_res_likecount_count)).setText("点赞数：" + item.likedCount);//显示点赞数
        }

        // The server URL is prepended to the image path, and the default picture is passed to
        // error(...).
        Glide.with(parent.getContext()).load(CommonUtils.prependServerUrl(item.imgUrl)).dontAnimate()
                .error(R.mipmap.img_train_default)
                .into((ImageView) ViewFinder.findCachedView(convertView, R.id.item_train_res_image));
        return convertView;
    }
}
