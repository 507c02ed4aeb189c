/*
 * Abstract binding for R.layout.fragment_worktable that exposes the ivMore image and the
 * layoutBody container. The inflate methods pass the layout id to ViewDataBinding.inflateInternal
 * with either the default DataBindingComponent or an explicit one.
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
import androidx.recyclerview.widget.RecyclerView;

public abstract class HomeItemBinding extends ViewDataBinding {
    public final ImageView ivMore;
    public final RelativeLayout layoutBody;

    protected HomeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivMore,
            RelativeLayout layoutBody,
            RelativeLayout layoutDescribe,
            RecyclerView rvData,
            TextView tvTitle,
            ImageView ivMore2) {
        // localFieldCount sizes the parent's table of observed sources; the subclass shown passes
        // 0 because the layout has no variables.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivMore = ivMore;
        this.layoutBody = layoutBody;
    }

    /**
     * Delegates with the process-wide default component, which is null unless one was set through
     * DataBindingUtil.
     */
    public static HomeItemBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomeItemBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object component) {
        // When attachToRoot is true, root must be non-null and receives the inflated view.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_worktable, root, attachToRoot, component);
    }
}
