/*
 * Supplies a list-style widget with circular thumbnails of share images. setImages replaces the
 * content and triggers a redraw, getCount reports the size, and getView loads each entry's link
 * through Glide into the item's ImageView with a placeholder color.
 */
package com.brivalio.hdsec.breach.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BreachShareBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class ShareImageAdapter extends BaseAdapter {

    private List<BreachShareBean.DataBean.ShareImgsBean> images = new ArrayList<>();

    /**
     * Copies the entries into the adapter's own list, so later changes to the argument don't
     * affect it; null leaves the list empty.
     */
    public void setImages(List<BreachShareBean.DataBean.ShareImgsBean> imgsBeans) {
        images.clear();
        if (imgsBeans != null)
            images.addAll(imgsBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the bean, so the bean itself cannot be reached through
        // getItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused when one is passed in; a new item is inflated only when none
        // is.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_share_pic_item, null);
        }
        BreachShareBean.DataBean.ShareImgsBean shareImgsBean = images.get(position);
        // thumbnail at 120px width
        Glide.with(convertView.getContext())
                .load(CommonUtils.prependServerUrl(shareImgsBean.imgLink + "?imageView2/2/w/120"))
                .apply(RequestOptions.circleCropTransform()).placeholder(R.color.breach_image_placeholder)
                .into((ImageView) ViewFinder.findCachedView(convertView, R.id.imageView));
        return convertView;
    }

}
