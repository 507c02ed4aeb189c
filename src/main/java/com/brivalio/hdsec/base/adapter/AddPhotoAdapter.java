/*
 * Shows a grid of chosen photo paths followed by an add-photo tile and, while fewer than three
 * photos are shown, a text tile, and passes taps to an AddPhotoListener. getCount works out how
 * many tiles there are and stores where the add and text tiles sit in fields that getView and its
 * click handler then read, so getCount must run for the current list before getView. The photo
 * list is held by reference, so the owner changes it and then calls notifyDataSetChanged.
 */
package com.brivalio.hdsec.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.utils.MyImageLoader;

import java.util.List;
import com.brivalio.hdsec.util.ViewFinder;

public class AddPhotoAdapter extends BaseAdapter {

    private Context mContext;
    private AddPhotoListener mListener;
    private List<String> mPhotos;
    /**
     * Only compared with 4 in getCount; with three or more photos, an add tile appears only when
     * this is 4.
     */
    private int max;

    private int count = 0;
    private int addphotoPosition = -1;
    private int addphotoTextPosition = -1;

    public AddPhotoAdapter(List<String> mPhotos, Context mContext, AddPhotoListener mListener) {
        this.mListener = mListener;
        this.mContext = mContext;
        this.mPhotos = mPhotos;
        // With the default of 4, photos can be added until four are held.
        this.max = 4;
    }

    public AddPhotoAdapter(List<String> mPhotos, Context mContext, AddPhotoListener mListener, int max) {
        this.mListener = mListener;
        this.mContext = mContext;
        this.mPhotos = mPhotos;
        this.max = max;
    }

    @Override
    public int getCount() {
        // Worked example: 2 photos give an add tile at 2, a text tile at 3 and a count of 4; 3
        // photos with max 4 give only an add tile at 3, so a count of 4; 4 photos give 4 tiles and
        // no add tile.
        count = mPhotos.size();
        addphotoPosition = -1;
        addphotoTextPosition = -1;
        if (count < 3) {
            addphotoPosition = count;
            addphotoTextPosition = count + 1;
            count += 2;
        } else if (max == 4 && count < 4) {
            addphotoPosition = count;
            count += 1;
        }

        return count;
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
        // A recycled view keeps the visibility of its previous tile, so every branch below sets
        // both views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_addphoto_item, null);
        }


        if (position == addphotoPosition) {
            ((ImageView) ViewFinder.findCachedView(convertView, R.id.iv)).setImageResource(R.mipmap.ic_add_photo);
            ViewFinder.findCachedView(convertView, R.id.iv).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.tv).setVisibility(View.GONE);
        } else if (position == addphotoTextPosition) {
            ViewFinder.findCachedView(convertView, R.id.iv).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.tv).setVisibility(View.VISIBLE);
        } else {
            // Paths are local files turned into a file URI, with the launcher icon passed as the
            // fallback image.
            MyImageLoader.getInstance().displayImage("file:///" + mPhotos.get(position), ((ImageView) ViewFinder.findCachedView(convertView, R.id.iv)), R.mipmap.ic_launcher);
            ViewFinder.findCachedView(convertView, R.id.iv).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.tv).setVisibility(View.GONE);
        }

        ViewFinder.findCachedView(convertView, R.id.iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Photos come first, so a photo's position equals its index in the list; the text
                // tile ignores taps.
                if (mListener != null) {
                    if (position == addphotoPosition) {
                        mListener.addPhoto();
                    } else if (position != addphotoTextPosition) {
                        mListener.removePhoto(position);
                    }
                }
            }
        });


        return convertView;
    }

    public interface AddPhotoListener {
        void addPhoto();

        void removePhoto(int position);
    }

}
