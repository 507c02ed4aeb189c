/*
 * Binds each view of a CollectAdapter.ViewHolder from its item layout and returns an Unbinder that
 * later releases those views. bind looks up every view id in source through the Finder, casts it
 * to the field's type and stores it on the target. The returned unbinder keeps the target until
 * unbind sets the same eleven fields back to null.
 */
package com.brivalio.hdsec.me.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class CollectAdapter$ViewHolder$$ViewBinder<T extends CollectAdapter.ViewHolder> implements ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, which throws an exception naming the field in its
     * quoted description when the layout lacks that id, so every one of these ids must exist in
     * the item layout.
     */
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        CollectViewHolderUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.iv_img, "field 'ivImg'");
        target.ivImg = finder.castView(view, R.id.iv_img, "field 'ivImg'");
        view = finder.findRequiredView(source, R.id.iv_play_shade, "field 'ivPlayShade'");
        target.ivPlayShade = finder.castView(view, R.id.iv_play_shade, "field 'ivPlayShade'");
        view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
        target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
        // viewType is a plain View field, so the found view is stored directly without castView.
        view = finder.findRequiredView(source, R.id.view_type, "field 'viewType'");
        target.viewType = view;
        view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
        target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.rlyt_root, "field 'rlytRoot'");
        target.rlytRoot = finder.castView(view, R.id.rlyt_root, "field 'rlytRoot'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_classify, "field 'tvClassify'");
        target.tvClassify = finder.castView(view, R.id.tv_classify, "field 'tvClassify'");
        view = finder.findRequiredView(source, R.id.tv_read_count, "field 'tvReadCount'");
        target.tvReadCount = finder.castView(view, R.id.tv_read_count, "field 'tvReadCount'");
        view = finder.findRequiredView(source, R.id.cb, "field 'cb'");
        target.cb = finder.castView(view, R.id.cb, "field 'cb'");
        return unbinder;
    }

    /**
     * This is a separate protected method so that a subclass can return its own unbinder, for
     * example one that also releases extra fields.
     */
    protected CollectViewHolderUnbinder<T> createUnbinder(T target) {
        return new CollectViewHolderUnbinder<T>(target);
    }

    /**
     * Holds the bound target only between bind and unbind; releaseViews nulls exactly the fields
     * that bind assigned.
     */
    protected static class CollectViewHolderUnbinder<T extends CollectAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected CollectViewHolderUnbinder(T target) {
            this.target = target;
        }

        /**
         * Clears the fields once and then drops the target, so a second call finds target null and
         * throws instead of running releaseViews again.
         */
        @Override public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            target = null;
        }

        protected void releaseViews(T target) {
            target.ivImg = null;
            target.ivPlayShade = null;
            target.ivPlay = null;
            target.viewType = null;
            target.tvType = null;
            target.tvTime = null;
            target.rlytRoot = null;
            target.tvTitle = null;
            target.tvClassify = null;
            target.tvReadCount = null;
            target.cb = null;
        }
    }
}
