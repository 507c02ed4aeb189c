/*
 * Shows one field sign-in record per row: portrait, user name, check time, description, address
 * and a grid of attachment photos. getView builds full image URLs by prefixing the portal base URL
 * to each stored path. It then hands them to a nested grid adapter that is created fresh on every
 * bind. Tapping a grid photo opens a photo dialog over that record's whole attachment list,
 * starting at the tapped photo.
 */
package com.brivalio.hdsec.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.OutWorkerSign;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyImageLoader;
import com.brivalio.hdsec.utils.Util;
import com.brivalio.hdsec.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 外勤签到列表
 */
public class OutWorkListAdapter extends BaseAdapter {

    private Context mContext;
    private List<OutWorkerSign.OutWorkerSignInfo> data;

    public OutWorkListAdapter(Context context, List<OutWorkerSign.OutWorkerSignInfo> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        List<String> pics;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_sign_outwork_record_item, null);
        }

        // A new list on each bind means a recycled row never shows another record's photos; an
        // empty attachments list leaves the grid empty.
        pics = new ArrayList<>();
        int size = data.get(position).attachments.size();
        for (int i = 0; i < size; i++) {
            pics.add("http://server.example:8080/portal" + data.get(position).attachments.get(i).path);
        }
        // The portrait path is looked up from the user id, not read from the record.
        String path = Util.getPortraitPath(mContext, data.get(position).userId);

        MyImageLoader.getInstance().displayImage("http://server.example:8080/portal" + path, ViewHolderUtil.<ImageView>get(convertView, R.id.iv_face), R.mipmap.ic_launcher);

        ViewHolderUtil.<TextView>get(convertView, R.id.tv_name).setText(data.get(position).userName);

        // Cuts the check time at its last colon, so "10:30:15" shows as "10:30"; a value without a
        // colon makes lastIndexOf return -1 and substring throw.
        String checkTime = data.get(position).checkedTime.substring(0, data.get(position).checkedTime.lastIndexOf(":"));
        ViewHolderUtil.<TextView>get(convertView, R.id.tv_checktime).setText(checkTime);

        ViewHolderUtil.<TextView>get(convertView, R.id.tv_desc).setText(data.get(position).txtDesc);

        ViewHolderUtil.<TextView>get(convertView, R.id.tv_address).setText(data.get(position).address);

        GridView gv = ViewHolderUtil.get(convertView, R.id.gv);
        // A new grid adapter replaces the previous one each time this row is bound.
        gv.setAdapter(new MyAdapter(pics));

        return convertView;
    }

    /**
     * Grid adapter over one record's full photo URLs; each cell loads its URL with the launcher
     * icon as placeholder.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        private List<String> paths;

        public MyAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public Object getItem(int item) {
            return item;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_action_msg_item_grid_item2, null);
            }

            String path = paths.get(position);
            ImageView iv = ViewHolderUtil.get(convertView, R.id.gridimg);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialog myDialog = new MyDialog(mContext, R.style.mydialog);
                    // Passes the whole list and the tapped index, so the dialog can page through
                    // all photos of the record.
                    myDialog.showPhotoDialog(paths, position, false);
                }
            });

            MyImageLoader.getInstance().displayImage(path, iv, R.mipmap.ic_launcher);

            return convertView;
        }
    }

}
