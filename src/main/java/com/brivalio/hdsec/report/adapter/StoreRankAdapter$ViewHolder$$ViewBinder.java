/*
 * Binds the four views of a store-rank row: the name text, the score-and-rank text, an icon and
 * the content layout that slides. bind looks each one up by id as required, casts it to its
 * field's type and stores it on the target holder. The returned unbinder nulls the same four
 * fields once and throws on any later unbind.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class StoreRankAdapter$ViewHolder$$ViewBinder<T extends StoreRankAdapter.ViewHolder> implements ViewBinder<T> {
    /** Creates a unique Unbinder for given target */
    protected StoreRankUnbinder<T> createUnbinder(T target) {
        return new StoreRankUnbinder<T>(target);
    }

    public Unbinder bind(final Finder finder, final T target, Object source) {
        StoreRankUnbinder<T> unbinder = createUnbinder(target);
        target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.tvRank = finder.castView(finder.findRequiredView(source, R.id.tv_rank, "field 'tvRank'"), R.id.tv_rank, "field 'tvRank'");
        // iv is cast to ImageView and llytContent to LinearLayout, so a layout view of another
        // type with one of these ids fails the cast here.
        target.iv = finder.castView(finder.findRequiredView(source, R.id.iv, "field 'iv'"), R.id.iv, "field 'iv'");
        target.llytContent = finder.castView(finder.findRequiredView(source, R.id.llyt_content, "field 'llytContent'"), R.id.llyt_content, "field 'llytContent'");
        return unbinder;
    }

    protected static class StoreRankUnbinder<T extends StoreRankAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected StoreRankUnbinder(T target) {
            this.target = target;
        }

        /**
         * Releases exactly the four fields that bind assigned.
         */
        protected void releaseViews(T target) {
            target.tvName = null;
            target.tvRank = null;
            target.iv = null;
            target.llytContent = null;
        }

        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            target = null;
        }
    }
}
