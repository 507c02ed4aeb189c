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
    private List<PortalBean> portals;
    private int mode = 0;
    private Map<String, String> imageUrls;
    private OnPortalActionListener listener;
    /**
     * When true, every portal counts as permitted whatever the per-code permission says.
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
        // Views are looked up through ViewFinder's cache, so a recycled row only needs inflating
        // once.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131493248, null);
        }
        PortalBean portal = portals.get(position);
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_title)).setText(portal.name.replace("\n", ""));
        ((TextView) ViewFinder.findCachedView(convertView, 2131298232)).setText(portal.remark);
        Button tvAdd = (Button) ViewFinder.findCachedView(convertView, 2131296473);
        PrefStore store = PrefStore.getInstance();
        // Local list shadows the field: these are the saved lists for this mode (kinds 0 and 1),
        // not the adapter's items.
        List<PortalBean> portals = store.getIndexList(mode, 0);
        List<PortalBean> supplyPortals = PrefStore.getInstance().getIndexList(mode, 1);
        // An item counts as added if its code is in either saved list; null or empty lists count
        // as not containing it.
        boolean added = false;
        String code = portal.code;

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

        // "dptp" is allowed by hasAccess or a breach permission equal to "1"; other codes by
        // hasAccess or their own code permission.
        boolean hasPermission =
                "dptp".equals(portal.code)?hasAccess || "1".equals(PrefStore.getInstance().getBreachUserPermission()): hasAccess || PrefStore.getInstance().hasPermission(portal.code);
        // The lock icon is hidden when permitted and shown only for items without permission.
        if(hasPermission){
            ViewFinder.findCachedView(convertView, 2131297064).setVisibility(View.GONE);
            if (added) {
                tvAdd.setBackgroundResource(2131230888);
                tvAdd.setText("取消添加");
                tvAdd.setTextColor(0xFF4D4D4D);
            } else {
                tvAdd.setBackgroundResource(2131230887);
                tvAdd.setTextColor(0xFF36B1EB);
                tvAdd.setText("添加");
            }
        } else {
            tvAdd.setBackgroundResource(2131230888);
            tvAdd.setText("无权限");
            tvAdd.setTextColor(0xFF4D4D4D);
            ViewFinder.findCachedView(convertView, 2131297064).setVisibility(View.VISIBLE);
            ((ImageView)ViewFinder.findCachedView(convertView, 2131297064)).setImageResource(2131624175);
        }
        // The position is kept on the button so the shared onClick can find the item.
        tvAdd.setTag(position);
        tvAdd.setOnClickListener(this);

        String imgUrl = imageUrls.get(portal.code);
        // Fallback placeholder used for codes the switch does not list.
        int ddrs = 2131624207; //默认图片
        switch (portal.code) {
            case "xssb":
                ddrs = 2131624207;
                break;
            case "xssbmdxq":
                ddrs = 2131624208;
                imgUrl = imageUrls.get("xsxq");
                break;
            case "qysb":
                ddrs = 2131624192;
                break;
            case "qysbmdxq":
                ddrs = 2131624194;
                imgUrl = imageUrls.get("qyxq");
                break;
            case "dzsb":
                ddrs = 2131624173;
                break;
            case "mdzhpm":
                ddrs = 2131624188;
                imgUrl = imageUrls.get("mdph");
                break;
            case "spsc":
                ddrs = 2131624204;
                break;
            case "zxptz":
                ddrs = 2131624217;
                break;
            case "zxpx":
                ddrs = 2131624218;
                break;
            case "rcqd":
            case "kqgl":
                ddrs = 2131624184;
                break;
            case "gryj":
                ddrs = 2131624215;
                // The image key depends on mode: "gryj" when mode is 2, "ygyj" otherwise.
                imgUrl = mode == 2 ? imageUrls.get("gryj") : imageUrls.get("ygyj");
                break;
            case "qytz":
                ddrs = 2131624193;
                break;
            case "cjpx":
                ddrs = 2131624171;
                break;
            case "qynx":
                ddrs = 2131624191;
                break;
            case "mfbb":
                ddrs = 2131624189;
                break;
            case "txl":
                ddrs = 2131624205;
                break;
            case "cfpz":
                ddrs = 2131624211;
                break;
            case "cfsh":
                ddrs = 2131624213;
                break;
            case "hdxt":
                ddrs = 2131624179;
                break;
            case "nbyj":
                ddrs = 2131624180;
                break;
            case "dptp":
                ddrs = 2131624172;
                break;
            case "xxzx":
                ddrs = 2131624209;
                break;
            case "ydgd":
                ddrs = 2131624210;
                break;
        }
        Glide
                .with(convertView.getContext())
                .load(CommonUtils.prependServerUrl(imgUrl))
                .error(ddrs)
                .into((ImageView) ViewFinder.findCachedView(convertView, 2131297014));

        return convertView;
    }

    /**
     * The action is chosen from the button's current text, so these strings must match the ones
     * set in getView exactly.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The tag set in getView indexes this adapter's own list, not the saved lists read in
            // getView.
            int pos = (Integer) view.getTag();
            String name = String.valueOf(((TextView) view).getText());
            if ("取消添加".equals(name)) {
                listener.onCancel(portals.get(pos).code);
            } else if ("添加".equals(name)) {
                listener.onAdd(portals.get(pos));
            } else if ("无权限".equals(name)) {
                new HdsecDialog(view.getContext()).showMessageDialog("提示", (CharSequence) "抱歉，您的账号没有开通此功能的权限，\n请联系企业管理员", (HdsecDialog.ResultListener) null);
            } else if ("未开通".equals(name)) {
                new HdsecDialog(view.getContext()).showMessageDialog("提示", (CharSequence) "您的企业暂未开通此功能，\n如有需要请联系小云客服", (HdsecDialog.ResultListener) null);
            }
        }
    }

    public void setListener(OnPortalActionListener listener) {
        this.listener = listener;
    }

    public interface OnPortalActionListener {
        void onAdd(PortalBean portal);

        void onCancel(String code);
    }

}
