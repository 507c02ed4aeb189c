/*
 * Abstract view binding for the R.layout.mdse_batch_item layout. Both inflate methods end in
 * ViewDataBinding.inflateInternal, and a subclass constructor fills the four public view fields
 * from the inflated hierarchy.
 */
package com.brivalio.hdsec.binding;

import com.brivalio.hdsec.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class CardTitleBinding extends ViewDataBinding {
    public final ImageView ivIcon;
    public final TextView tvContent;
    public final TextView tvTitle;
    public final TextView tvAction;

    /**
     * Each field takes the argument on its own assignment line, not the one whose name matches.
     * For example, tvContent takes the second view argument, so a subclass must pass its views in
     * exactly this parameter order.
     */
    protected CardTitleBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivIcon,
            TextView tvAction, TextView tvContent, TextView tvTitle, TextView tvContent2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.tvContent = tvAction;
        this.tvTitle = tvTitle;
        this.tvAction = tvContent2;
    }

    /**
     * Uses the process-wide default DataBindingComponent, which is null unless one has been set
     * through DataBindingUtil.
     */
    public static CardTitleBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CardTitleBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object component) {
        // With attachToRoot true, root must be non-null and the inflated view is added to it, as
        // LayoutInflater requires.
        return ViewDataBinding.inflateInternal(inflater, R.layout.mdse_batch_item, root, attachToRoot, component);
    }
}
