/*
 * Feeds a RecyclerView with sign photos, labelling each as a sign-in or sign-out photo by its
 * position and loading it with Glide. Positions before signedCount are sign-in photos, and the
 * rest are sign-out photos. sourceTypes is read at the same index as imageUrls, so it must hold at
 * least as many entries. Tapping a photo opens a gallery dialog over the whole URL list, starting
 * at that photo.
 */
package com.brivalio.hdsec.sign.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;

import java.util.List;

public class SignPhotoAdapter extends RecyclerView.Adapter<SignPhotoAdapter.PhotoViewHolder> {

    private List<String> imageUrls;
    private List<String> sourceTypes;
    private PhotoClickListener listener;
    // positions from this index on are sign-out photos
    private int signedCount = 0;

    /**
     * Keeps the given list references; getItemCount follows imageUrls, so a null list fails on the
     * first count.
     */
    public SignPhotoAdapter(List<String> imageUrls, List<String> sourceTypes, int signedCount) {
        this.imageUrls = imageUrls;
        this.signedCount = signedCount;
        this.sourceTypes = sourceTypes;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        // With signedCount 3, positions 0 to 2 get the orange sign-in label and position 3 onward
        // gets the blue sign-out label.
        if (position >= signedCount) {
            holder.status.setBackgroundColor(0xff29a5df);
            holder.status.setText("签退");
        } else {
            holder.status.setBackgroundColor(0xfffc9000);
            holder.status.setText("签到");
        }

        String url = imageUrls.get(position);

        // Only photos of source type "1" are switched to a thumbnail: URLs under a fixed server
        // prefix get "_mini" before every ".jpg", and any other URL gets a query asking for a
        // 150x150 thumbnail.
        if ("1".equals(sourceTypes.get(position))) {
            if (url.startsWith("http://server.example:8080/app/")) {
                url = url.replace(".jpg", "_mini.jpg");
            } else {
                url += "?imageMogr2/thumbnail/150x150";
            }
        }

        // The URL, after any thumbnail change, goes through CommonUtils.prependServerUrl before
        // loading; a placeholder shows until the image arrives, and DiskCacheStrategy.ALL keeps
        // both the original and the resized data on disk.
        Glide.with(holder.itemView.getContext())
                .load(CommonUtils.prependServerUrl(url))
                .centerCrop()
                .placeholder(R.drawable.photo_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.photo);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_photo, parent, false);
        return new PhotoViewHolder(item, listener);
    }


    /**
     * Declared as an inner class so its click handler can read the adapter's current imageUrls.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView photo;
        private TextView status;

        public PhotoViewHolder(View itemView, final PhotoClickListener listener) {
            super(itemView);
            this.itemView = itemView;
            photo = this.itemView.findViewById(R.id.ivPhoto);
            status = this.itemView.findViewById(R.id.tvStatus);

            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the photo is tapped rather than when the row is
                    // bound, so a recycled holder opens the photo it shows now.
                    new HdsecDialog(itemView.getContext(), R.style.dialog).showImageGallery(imageUrls, getAdapterPosition(), false);
                }
            });
        }


    }

    public interface PhotoClickListener {

    }
}
