/*
 * Shows the photo grid for one attendance record, labelling each cell as a sign-in or sign-out
 * photo and opening a preview dialog when a photo is tapped. The parent list supplies parallel
 * lists of image URLs and mini flags, along with the count of leading entries that are sign-in
 * photos. Positions at or past that count are sign-out photos. A flag of "1" makes the cell load
 * the _mini variant of the image, while the preview still receives the unmodified URLs.
 */
package com.brivalio.hdsec.sign.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.b_2;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.ImagePreviewDialog;

import java.util.List;

public class OutWorkItemAdapter extends RecyclerView.Adapter<OutWorkItemAdapter.ViewHolder>{
    private ItemListener listener;
    /**
     * Read by the same index as imageUrls, so it must be at least as long as that list or binding
     * throws.
     */
    private List<String> miniFlags;
    private List<String> imageUrls;
    /*签到项个数*/
    private int signedCount = 0;
    public OutWorkItemAdapter(List<String> imgs, List<String> miniFlags, int signCount) {
        this.imageUrls = imgs;
        this.signedCount = signCount;
        this.miniFlags = miniFlags;
    }
    
    @Override
    public OutWorkItemAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_action_msg_item_grid_item2, parent, false);
        ViewHolder viewHolder = new ViewHolder(root, listener);
        return viewHolder;
    }
    
    @Override
    public void onBindViewHolder(final OutWorkItemAdapter.ViewHolder holder, int position) {
        // The split depends only on position. For example, with signedCount 2 and three URLs,
        // positions 0 and 1 show 签到 and position 2 shows 签退.
        if(position >= signedCount){
            holder.statusText.setBackgroundColor(0xff29a5df);
            holder.statusText.setText("签退");
        }else{
            holder.statusText.setBackgroundColor(0xffFC9000);
            holder.statusText.setText("签到");
        }
        String imgUrl = imageUrls.get(position);
        String flag = miniFlags.get(position);
        if("1".equals(flag)){
            // Every ".jpg" in the URL is replaced, so ".../a.jpg" becomes ".../a_mini.jpg". A URL
            // without ".jpg" is used unchanged.
            imgUrl = imgUrl.replace(".jpg", "_mini.jpg");
        }
        g_2.b(holder.root.getContext())
                .a(imgUrl)
                .a()
                .a(R.mipmap.ic_qr_icon)
                .c()
                .a(b_2.ALL)
                .a(holder.image);
    }
    
    @Override
    public int getItemCount() {
        // The cell count comes from imageUrls alone; miniFlags and signedCount do not change it.
        return imageUrls.size();
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder{
        private View root;
        private ImageView image;
        private TextView statusText;
        private ItemListener listener;
        public ViewHolder(View itemView, ItemListener listener) {
            super(itemView);
            this.listener = listener;
            this.root = itemView;
            this.image = (ImageView) root.findViewById(R.id.gridimg);
            this.statusText = (TextView) root.findViewById(R.id.tv_type);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the dialog opens at the cell's
                    // current index within the full imageUrls list, not the _mini URLs.
                    new ImagePreviewDialog(root.getContext(), R.style.mydialog).showImages(imageUrls, getAdapterPosition(), false);
                }
            });
        }
    }
    
    public interface ItemListener{
    }
}
