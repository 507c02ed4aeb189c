/*
 * Abstract binding for R.layout.main_search_list holding five views: an icon, a container and
 * three text views. The inflate methods route the layout id and an optional DataBindingComponent
 * to ViewDataBinding.inflateInternal, and a subclass constructor supplies the views.
 */
package com.brivalio.hdsec.binding;

import com.brivalio.hdsec.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ItemTitleBinding extends ViewDataBinding {
    public final ImageView ivIcon;
    public final RelativeLayout layoutContainer;
    public final TextView tvAction;
    public final TextView tvContent;
    public final TextView tvTitle;

    /**
     * Each argument is stored under the field of the same name. Subclasses must pass views in this
     * order because the types alone cannot tell the three TextViews apart.
     */
    protected ItemTitleBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivIcon,
            RelativeLayout layoutContainer, TextView tvAction, TextView tvContent, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.layoutContainer = layoutContainer;
        this.tvAction = tvAction;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    public static ItemTitleBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        // Delegates with the default component, which is null unless one was set through
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemTitleBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object component) {
        // attachToRoot true requires a non-null root, which then receives the inflated view.
        return ViewDataBinding.inflateInternal(inflater, R.layout.main_search_list, root, attachToRoot, component);
    }
}
