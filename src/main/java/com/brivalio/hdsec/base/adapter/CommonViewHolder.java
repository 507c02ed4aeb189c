package com.brivalio.hdsec.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for SimpleListAdapter: inflates the row layout once, keeps itself as the row's tag,
 * and caches the views looked up by id. Callers use two sets of names for the same setters
 * (findView/getView, setText2/setText, setImageBitmap2/setImageResource); the second set serves
 * the breach screens' CommonAdapter rows, which are this same holder.
 */
public class CommonViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /** The holder of a recycled row, or a new one with a freshly inflated row. */
    static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View findView(int viewId) {
        return getView(viewId);
    }

    public CommonViewHolder setText2(int viewId, CharSequence text) {
        return setText(viewId, text);
    }

    /** For formatted text (Html.fromHtml and the like). */
    public CommonViewHolder setText3(int viewId, CharSequence text) {
        return setText(viewId, text);
    }

    public CommonViewHolder setImageBitmap2(int viewId, int resId) {
        return setImageResource(viewId, resId);
    }

    public CommonViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
