/*
 * Binds a list of home-screen entries, each a "key|title" string, to grid tiles showing a title,
 * an icon, an optional badge and a flag. The icon is chosen from the key, and imageUrls may supply
 * a remote image that Glide loads over it. A long press on a tile's icon reveals that tile's
 * delete button, and the adapter tracks which tile is showing it. Clicks and deletions are
 * reported through ItemActionListener. Only one tile shows its delete button at a time, because
 * every holder shares the adapter's selectedView.
 */
package com.brivalio.hdsec.index.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.ModuleSwitch;

import java.util.List;
import java.util.Map;

public class IndexBossAdapter extends RecyclerView.Adapter {
    private List<String> items;
    private int roleType;
    /**
     * Maps an item key, or an alias such as "xsxq", "qyxq", "mdph", "gryj" or "ygyj", to a remote
     * image URL.
     */
    private Map<String, String> imageUrls;
    private ItemActionListener listener;

    public interface ItemActionListener {
        void onItemClick(String name);

        void onDeleteClick(int position);
    }

    /**
     * When true, tiles for the "cjpx" key show their flag view.
     */
    private boolean flagVisible;

    /**
     * Root view of the one tile whose delete button is showing, or null when none is. It is shared
     * by all holders.
     */
    private View selectedView;

    public IndexBossAdapter(List<String> items, int roleType, Map<String, String> imageUrls) {
        this.items = items;
        this.roleType = roleType;
        this.imageUrls = imageUrls;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    /**
     * The holder stores the listener held at creation time, so set the listener before the list
     * first lays out. Holders created earlier keep the old or null listener.
     */
    public ViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_boss_item, parent, false);
        return new ViewHolder(view, listener);
    }

    public void bindItemView(ViewHolder holder, int position) {
        // Views are recycled, so every bind first resets the flag, the selection and the delete
        // button left by an earlier item.
        holder.flagView.setVisibility(View.GONE);
        if (selectedView == holder.rootView) {
            selectedView = null;
        }
        holder.rootView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
        // Each item is stored as "key|title"
        String content = items.get(position);
        // Items must contain '|'. Without it parts has length 1, and parts[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = content.split("\\|");
        holder.titleView.setText(parts[1]);
        holder.newBadge.setVisibility(View.INVISIBLE);
        holder.newBadge.setImageResource(R.mipmap.ic_index_new);
        int iconRes = R.mipmap.ic_index_xssb;
        // Default URL lookup uses the item key itself. Some cases below swap in an alias key.
        String imgUrl = imageUrls.get(parts[0]);

        // Unmatched keys keep the ic_index_xssb icon and the key-based URL. For example,
        // "qysbmdxq|Title" takes ic_index_qyxq and looks up the "qyxq" URL.
        switch (parts[0]) {
            case "xssb":
                iconRes = R.mipmap.ic_index_xssb;
                break;
            case "xssbmdxq":
                iconRes = R.mipmap.ic_index_xsxq;
                imgUrl = imageUrls.get("xsxq");
                break;
            case "qysb":
                iconRes = R.mipmap.ic_index_qysb;
                break;
            case "qysbmdxq":
                iconRes = R.mipmap.ic_index_qyxq;
                imgUrl = imageUrls.get("qyxq");
                break;
            case "dzsb":
                iconRes = R.mipmap.ic_index_dzsb;
                break;
            case "mdzhpm":
                iconRes = R.mipmap.ic_index_mdph;
                imgUrl = imageUrls.get("mdph");
                break;
            case "spsc":
                iconRes = R.mipmap.ic_index_spsc;
                break;
            case "zxptz":
                iconRes = R.mipmap.ic_index_zxptz;
                break;
            case "dptp":
                iconRes = R.mipmap.ic_index_dptp;
                break;
            case "zxpx":
                iconRes = R.mipmap.ic_index_zxpx;
                break;
            case "kqgl":
            case "rcqd":
                iconRes = R.mipmap.ic_index_kqgl;
                break;
            case "gryj":
                iconRes = R.mipmap.ic_index_ygyj;
                // A roleType of 2 reads the "gryj" image. Every other role reads "ygyj", with the
                // same fallback icon.
                imgUrl = roleType == 2 ? imageUrls.get("gryj") : imageUrls.get("ygyj");
                break;
            case "qytz":
                iconRes = R.mipmap.ic_index_qytz;
                break;
            case "cjpx":
                if (flagVisible) {
                    holder.flagView.setVisibility(View.VISIBLE);
                }
                // The hot badge replaces the "new" image set above. When the module is not hot,
                // the badge stays invisible.
                if (ModuleSwitch.getInstance().isHot("cjpx")) {
                    holder.newBadge.setImageResource(R.mipmap.ic_index_hot);
                    holder.newBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.newBadge.setVisibility(View.INVISIBLE);
                }
                iconRes = R.mipmap.ic_index_cjpx;
                break;
            case "qynx":
                if (ModuleSwitch.getInstance().isHot("qynx")) {
                    holder.newBadge.setImageResource(R.mipmap.ic_index_hot);
                    holder.newBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.newBadge.setVisibility(View.INVISIBLE);
                }
                iconRes = R.mipmap.ic_index_qynx;
                break;
            case "mfbb":
                iconRes = R.mipmap.ic_index_mfbb;
                break;
            case "txl":
                iconRes = R.mipmap.ic_index_txl;
                break;
            case "zyys":
                iconRes = R.mipmap.ic_index_zyys;
                break;
        }

        // Loads imgUrl into the icon view, passing iconRes through a(...).
        Glide.with(holder.rootView.getContext()).load(imgUrl)
                .a(iconRes)
                .into(holder.iconView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView iconView;
        private TextView titleView;
        private ImageView newBadge;
        private ImageView flagView;
        private View rootView;

        private ItemActionListener listener;

        /**
         * Click handling is wired only to the icon and the delete button, not to the rest of the
         * tile.
         */
        public ViewHolder(View itemView, ItemActionListener listener) {
            super(itemView);
            this.listener = listener;
            this.rootView = itemView;
            iconView = (ImageView) rootView.findViewById(R.id.iv);
            titleView = (TextView) rootView.findViewById(R.id.tv);
            newBadge = (ImageView) rootView.findViewById(R.id.iv_new);
            flagView = (ImageView) rootView.findViewById(R.id.iv_flag);
            iconView.setOnClickListener(this);
            iconView.setOnLongClickListener(this);
            rootView.findViewById(R.id.iv_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clearing the selection before reporting the position leaves no delete button showing
            // when the list changes. If no listener is set, the tap does nothing.
            if (v.getId() == R.id.iv_delete) {
                if (listener != null) {
                    clearSelection();
                    listener.onDeleteClick(getPosition());
                }
            } else {
                // While any tile shows its delete button, a tap on an icon only dismisses that
                // button and opens nothing.
                if (IndexBossAdapter.this.selectedView != null && IndexBossAdapter.this.selectedView.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE) {
                    clearSelection();
                } else {
                    if (listener != null) {
                        // Reports the key part of the item, for example "qynx" for "qynx|Title",
                        // not its title.
                        listener.onItemClick(items.get(getPosition()).split("\\|")[0]);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Hides any delete button already showing on another tile before this one becomes the
            // selection. Returning true consumes the long press so that no click follows.
            clearSelection();
            rootView.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
            IndexBossAdapter.this.selectedView = rootView;
            return true;
        }

        /**
         * Hides the delete button on the tracked tile and forgets it. When nothing is selected, it
         * does nothing.
         */
        public void clearSelection() {
            if (IndexBossAdapter.this.selectedView != null) {
                IndexBossAdapter.this.selectedView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
                IndexBossAdapter.this.selectedView = null;
            }
        }
    }
}
