/*
 * Binds a list of PortalBean entries to home-page rows, each showing a label, an icon and optional
 * badges. The icon image comes from a server path looked up by portal code, with a local fallback
 * icon if the load fails. A long press on an icon reveals that row's delete badge and records the
 * row in openedView, first hiding any badge opened before. Taps go to OnItemActionListener. A tap
 * on the badge hides it and reports a delete with code and position, while a tap on an icon while
 * a badge is open only closes that badge. The two flag setters turn the flag badge on for the
 * "cjpx" and "qynx" rows and redraw the list.
 */
package com.brivalio.hdsec.index.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.PortalBean;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * 应用主页列表适配器
 */
public class IndexBossAdapter2 extends BaseAdapter {

    /**
     * Held by reference, so the caller's changes to this list appear after notifyDataSetChanged.
     */
    private List<PortalBean> portals;
    /**
     * Only used for the "gryj" icon: mode 2 reads the "gryj" image key, any other mode reads
     * "ygyj".
     */
    private int mode = 0;
    private boolean showCjpxFlag = false;
    private boolean showQynxFlag = false;
    /**
     * Root view of the row whose delete badge is showing, or null when none is open.
     */
    private View openedView;
    /**
     * Maps a portal code, or an alias key for a few codes, to an image path that is passed through
     * CommonUtils.prependServerUrl.
     */
    private Map<String, String> imageUrls;
    private OnItemActionListener itemListener;

    public IndexBossAdapter2(List<PortalBean> portals, int mode, Map<String, String> imgUrls) {
        this.portals = portals;
        this.mode = mode;
        this.imageUrls = imgUrls;
    }

    /**
     * Redraws every row, so the flag badge on the "qynx" row follows the new value.
     */
    public void setShowQynxFlag(boolean showQynxFlag) {
        this.showQynxFlag = showQynxFlag;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return portals.size();
    }

    @Override
    public Object getItem(int position) {
        return portals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its holder stored in the tag; a recycled row reuses the holder
        // stored there.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_boss_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PortalBean portal = portals.get(position);

        // Shared by the icon and the delete badge and told apart by view id. It captures the
        // portal and position from this bind.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_delete) {
                    if (itemListener != null) {
                        hideOpenedView();
                        itemListener.onItemDelete(portal.code, position);
                    }
                } else {
                    // A tap anywhere while a badge is open only closes that badge and is
                    // swallowed, so it does not open the item.
                    if (openedView != null && openedView.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE) {
                        hideOpenedView();
                        return;
                    }
                    if (itemListener != null) {
                        itemListener.onItemClick(portal.code);
                    }
                }
            }
        };
        viewHolder.iv.setOnClickListener(listener);
        // Returning true consumes the long press, so the click listener does not also fire for the
        // same gesture.
        viewHolder.iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Closing the previously opened badge first leaves openedView pointing at a single
                // row.
                hideOpenedView();
                viewHolder.itemView.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                openedView = viewHolder.itemView;
                return true;
            }
        });
        viewHolder.ivDelete.setOnClickListener(listener);
        // A recycled row must not keep the badge opened for the item it showed before.
        if (openedView == viewHolder.itemView) {
            openedView = null;
        }
        // Every badge is reset on each bind because a recycled row may still show the state of its
        // previous item.
        viewHolder.ivDelete.setVisibility(View.GONE);
        viewHolder.ivFlag.setVisibility(View.GONE);
        // Two specific portal names are shown with a fixed substitute label; every other name is
        // shown as is.
        if ("远程药师服务".equals(portal.name) || "远程药师事服务".equals(portal.name)) {
            viewHolder.tv.setText("审方申请");
        } else {
            viewHolder.tv.setText(portal.name);
        }
        // INVISIBLE keeps the badge's space in the layout. Only the "nbyj" case below makes it
        // visible.
        viewHolder.ivNew.setVisibility(View.INVISIBLE);
        viewHolder.ivNew.setImageResource(R.mipmap.ic_index_new);

        // The default image key is the portal code itself, and some cases below replace it with an
        // alias. For example, "mdzhpm" loads imageUrls.get("mdph") and falls back to
        // ic_index_mdph.
        String imgUrl = imageUrls.get(portal.code);
        // Fallback icon for any code that no case below matches.
        int ddrs = R.mipmap.ic_index_xssb;

        // portal.code must be non-null here, because a switch on a null String throws
        // NullPointerException.
        switch (portal.code) {
            case "xssb":
                ddrs = R.mipmap.ic_index_xssb;
                break;
            case "xssbmdxq":
                ddrs = R.mipmap.ic_index_xsxq;
                imgUrl = imageUrls.get("xsxq");
                break;
            case "qysb":
                ddrs = R.mipmap.ic_index_qysb;
                break;
            case "qysbmdxq":
                ddrs = R.mipmap.ic_index_qyxq;
                imgUrl = imageUrls.get("qyxq");
                break;
            case "dzsb":
                ddrs = R.mipmap.ic_index_dzsb;
                break;
            case "mdzhpm":
                ddrs = R.mipmap.ic_index_mdph;
                imgUrl = imageUrls.get("mdph");
                break;
            case "spsc":
                ddrs = R.mipmap.ic_index_spsc;
                break;
            case "zxptz":
                ddrs = R.mipmap.ic_index_zxptz;
                break;
            case "zxpx":
                ddrs = R.mipmap.ic_index_zxpx;
                break;
            case "rcqd":
            case "kqgl":
                ddrs = R.mipmap.ic_index_kqgl;
                break;
            case "gryj":
                ddrs = R.mipmap.ic_index_ygyj;
                imgUrl = mode == 2 ? imageUrls.get("gryj") : imageUrls.get("ygyj");
                break;
            case "qytz":
                ddrs = R.mipmap.ic_index_qytz;
                break;
            // The flag badge appears only while showCjpxFlag is set. It was hidden above, so a
            // false value leaves it hidden.
            case "cjpx":
                if (showCjpxFlag) {
                    viewHolder.ivFlag.setVisibility(View.VISIBLE);
                }
                ddrs = R.mipmap.ic_index_cjpx;
                break;
            case "qynx":
                if (showQynxFlag) {
                    viewHolder.ivFlag.setVisibility(View.VISIBLE);
                }
                ddrs = R.mipmap.ic_index_qynx;
                break;
            case "mfbb":
                ddrs = R.mipmap.ic_index_mfbb;
                break;
            case "txl":
                ddrs = R.mipmap.ic_index_txl;
                break;
            case "zyys":
                ddrs = R.mipmap.ic_index_zyys;
                break;
            case "cfpz":
                ddrs = R.mipmap.ic_index_ydkf;
                break;
            case "cfsh":
                ddrs = R.mipmap.ic_index_ydsf;
                break;
            case "hdxt":
                ddrs = R.mipmap.ic_index_hdxt;
                break;
            case "nbyj":
                ddrs = R.mipmap.ic_index_hdyj;
                viewHolder.ivNew.setVisibility(View.VISIBLE);
                break;
            case "dptp":
                ddrs = R.mipmap.ic_index_dptp;
                break;
            case "xxzx":
                ddrs = R.mipmap.ic_index_xxzx;
                break;
            case "ydgd":
                ddrs = R.mipmap.ic_index_ydgd;
                break;
            case "ydsd":
                ddrs = R.mipmap.ic_index_ydsd;
                break;
        }
        // error(ddrs) shows the local icon chosen above when the remote image cannot be loaded.
        Glide.with(parent.getContext()).load(CommonUtils.prependServerUrl(imgUrl)).error(ddrs).into(viewHolder.iv);
        return convertView;

    }

    public void setItemListener(OnItemActionListener listener) {
        this.itemListener = listener;
    }

    public void setShowCjpxFlag(boolean showCjpxFlag) {
        this.showCjpxFlag = showCjpxFlag;
        this.notifyDataSetChanged();
    }


    /**
     * Caches the row's child views via ButterKnife. itemView keeps the row root for the long-press
     * handler and for comparison with openedView.
     */
    static class ViewHolder {
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.iv_flag)
        ImageView ivFlag;
        @BindView(R.id.tv)
        TextView tv;
        @BindView(R.id.tv_new_num)
        TextView tvNewNum;
        @BindView(R.id.llyt)
        LinearLayout llyt;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;
        @BindView(R.id.iv_new)
        ImageView ivNew;

        View itemView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            this.itemView = view;
        }
    }

    /**
     * Hides the recorded row's delete badge and clears the record. It does nothing when no badge
     * is open.
     */
    public void hideOpenedView() {
        if (this.openedView != null) {
            this.openedView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
            this.openedView = null;
        }
    }

    /**
     * Receives icon taps with the portal code, and delete taps with the code and the list position
     * from the tapped row's bind.
     */
    public interface OnItemActionListener {
        void onItemClick(String portalCode);

        void onItemDelete(String portalCode, int position);
    }

}
