/*
 * Lists portals the user can add, each with a title, description, icon and an action button. For
 * each row it checks whether the portal code already appears in either of two lists stored in
 * PrefStore for the current mode. It also checks whether the user may use the portal: hasAccess, a
 * per-code permission, or for "dptp" a separate permission flag. These two results set the button
 * to one of three labels. The adapter is itself the button's click listener and reads that label
 * back to call onAdd or onCancel, or to show a no-permission dialog. Icons use a code-to-image
 * mapping with local fallbacks, loaded by Glide.
 */
package com.brivalio.hdsec.index.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.bean.PortalBean;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ViewFinder;
import com.brivalio.hdsec.util.PrefStore;

import com.brivalio.hdsec.R;

import java.util.List;
import java.util.Map;

/**
 * 门户添加列表适配器
 */
public class PortalAddAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Rows shown by this adapter; onClick indexes it with the position stored in the button tag.
     */
    private List<PortalBean> portals;
    /**
     * Selects which stored lists are read and, for "gryj", whether the "gryj" or "ygyj" image key
     * is used.
     */
    private int mode = 0;
    private Map<String, String> imageUrls;
    private OnPortalActionListener listener;
    /**
     * When true, every portal counts as permitted regardless of the stored permissions.
     */
    private boolean hasAccess;

    public PortalAddAdapter(List<PortalBean> portals, int mode, Map<String, String> imgUrls, boolean hasAccess) {
        this.portals = portals;
        this.mode = mode;
        this.imageUrls = imgUrls;
        this.hasAccess = hasAccess;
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
        if (convertView == null) {
            // Child views are looked up through ViewFinder.findCachedView rather than a holder
            // object.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_portal_add, null);
        }
        PortalBean portal = portals.get(position);
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_title)).setText(portal.name.replace("\n", ""));
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_desc)).setText(portal.remark);
        Button tvAdd = ViewFinder.findCachedView(convertView, R.id.btn);
        PrefStore store = PrefStore.getInstance();
        // Within this method the name portals refers to this stored list, not the adapter's field.
        // Both stored lists are read again on every bind, so the labels follow the latest saved
        // state.
        List<PortalBean> portals = store.getIndexList(mode, 0);
        List<PortalBean> supplyPortals = PrefStore.getInstance().getIndexList(mode, 1);
        boolean added = false;
        String code = portal.code;

        // A null or empty list counts as no match. The second list is scanned only when the first
        // has no match.
        if (portals != null && portals.size() > 0){
            for (int i=0; i<portals.size(); i++){
                if (code.equals(portals.get(i).code)) {
                    added = true;
                    break;
                }
            }
        }

        if (!added && supplyPortals !=null && supplyPortals.size() > 0){
            for (int i=0; i<supplyPortals.size(); i++){
                if (code.equals(supplyPortals.get(i).code)) {
                    added= true;
                    break;
                }
            }
        }

        // Example: for "dptp" with hasAccess false, the row is permitted only when
        // getBreachUserPermission() returns "1". Any other code with hasAccess false needs
        // PrefStore.hasPermission(code).
        boolean hasPermission =
                "dptp".equals(portal.code)?hasAccess || "1".equals(PrefStore.getInstance().getBreachUserPermission()): hasAccess || PrefStore.getInstance().hasPermission(portal.code);
        if(hasPermission){
            ViewFinder.findCachedView(convertView, R.id.iv_role).setVisibility(View.GONE);
            // These label strings are what onClick compares, so a change here must be matched
            // there.
            if (added) {
                tvAdd.setBackgroundResource(R.drawable.bg_portal_cancel);
                tvAdd.setText("取消添加");
                tvAdd.setTextColor(0xFF4D4D4D);
            } else {
                tvAdd.setBackgroundResource(R.drawable.bg_portal_add);
                tvAdd.setTextColor(0xFF36B1EB);
                tvAdd.setText("添加");
            }
        } else {
            // Unpermitted rows get the grey style and the visible role icon. Their label routes
            // the click to a dialog instead of onAdd.
            tvAdd.setBackgroundResource(R.drawable.bg_portal_cancel);
            tvAdd.setText("无权限");
            tvAdd.setTextColor(0xFF4D4D4D);
            ViewFinder.findCachedView(convertView, R.id.iv_role).setVisibility(View.VISIBLE);
            ((ImageView)ViewFinder.findCachedView(convertView, R.id.iv_role)).setImageResource(R.mipmap.ic_index_function_norole);
        }
        // The position tag lets the single shared onClick find this row's portal.
        tvAdd.setTag(position);
        tvAdd.setOnClickListener(this);

        // Same key-alias and fallback choice as the home list adapter, without any badge handling.
        String imgUrl = imageUrls.get(portal.code);
        int ddrs = R.mipmap.ic_index_xssb; //默认图片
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
            case "cjpx":
                ddrs = R.mipmap.ic_index_cjpx;
                break;
            case "qynx":
                ddrs = R.mipmap.ic_index_qynx;
                break;
            case "mfbb":
                ddrs = R.mipmap.ic_index_mfbb;
                break;
            case "txl":
                ddrs = R.mipmap.ic_index_txl;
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
        }
        // error(ddrs) shows the local fallback icon when the remote image cannot be loaded.
        Glide
                .with(convertView.getContext())
                .load(CommonUtils.prependServerUrl(imgUrl))
                .error(ddrs)
                .into((ImageView) ViewFinder.findCachedView(convertView, R.id.iv_icon));

        return convertView;
    }

    /**
     * Nothing happens, not even the dialog, until a listener is set. The action is picked by the
     * button's current label text, not by stored state.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The tag is the Integer position stored in getView; the view passed in is the row's
            // Button.
            int pos = (Integer) view.getTag();
            String name = String.valueOf(((TextView) view).getText());
            if ("取消添加".equals(name)) {
                listener.onCancel(portals.get(pos).code);
            } else if ("添加".equals(name)) {
                listener.onAdd(portals.get(pos));
            } else if ("无权限".equals(name)) {
                // The message dialog is shown with no result listener, so it only informs.
                new HdsecDialog(view.getContext()).showMessageDialog("提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，\n请联系企业管理员", (HdsecDialog.ResultListener) null);
            } else if ("未开通".equals(name)) {
                new HdsecDialog(view.getContext()).showMessageDialog("提示", (CharSequence) "您的企业暂未开通此功能，\n如有需要请联系小云客服", (HdsecDialog.ResultListener) null);
            }
        }
    }

    public void setListener(OnPortalActionListener listener) {
        this.listener = listener;
    }

    /**
     * onAdd receives the whole portal; onCancel receives only its code.
     */
    public interface OnPortalActionListener {
        void onAdd(PortalBean portal);

        void onCancel(String code);
    }

}
