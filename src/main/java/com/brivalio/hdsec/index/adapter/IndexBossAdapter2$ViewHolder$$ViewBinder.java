/*
 * Binds the seven view fields of IndexBossAdapter2.ViewHolder to child views and returns an
 * Unbinder that later clears them. bind first wraps the target in an unbinder. For each field it
 * then asks the Finder for the required view by id in the source object and casts it to the
 * field's type. The quoted field name is only a description used in the Finder's error messages.
 * The unbinder keeps the target until unbind, which may succeed only once.
 */
package com.brivalio.hdsec.index.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class IndexBossAdapter2$ViewHolder$$ViewBinder<T extends IndexBossAdapter2.ViewHolder> implements ViewBinder<T> {
    /**
     * Protected factory so a subclass can supply its own unbinder; bind calls it before any view
     * lookup.
     */
    protected ViewHolderUnbinder<T> createUnbinder(T t) {
        return new ViewHolderUnbinder<>(t);
    }

    @Override // butterknife.internal.ViewBinder
    public Unbinder bind(Finder finder, T t, Object obj) {
        // The unbinder is created before the lookups, but it is returned only if every required
        // view is found and cast.
        ViewHolderUnbinder<T> createUnbinder = createUnbinder(t);
        View view = (View) finder.findRequiredView(obj, R.id.iv, "field 'iv'");
        t.iv = (ImageView) finder.castView(view, R.id.iv, "field 'iv'");
        View view2 = (View) finder.findRequiredView(obj, R.id.iv_flag, "field 'ivFlag'");
        t.ivFlag = (ImageView) finder.castView(view2, R.id.iv_flag, "field 'ivFlag'");
        View view3 = (View) finder.findRequiredView(obj, R.id.tv, "field 'tv'");
        t.tv = (TextView) finder.castView(view3, R.id.tv, "field 'tv'");
        View view4 = (View) finder.findRequiredView(obj, R.id.llyt, "field 'llyt'");
        t.llyt = (LinearLayout) finder.castView(view4, R.id.llyt, "field 'llyt'");
        View view5 = (View) finder.findRequiredView(obj, R.id.iv_delete, "field 'ivDelete'");
        t.ivDelete = (ImageView) finder.castView(view5, R.id.iv_delete, "field 'ivDelete'");
        View view6 = (View) finder.findRequiredView(obj, R.id.iv_new, "field 'ivNew'");
        t.ivNew = (ImageView) finder.castView(view6, R.id.iv_new, "field 'ivNew'");
        View view7 = (View) finder.findRequiredView(obj, R.id.tv_new_num, "field 'tvNewNum'");
        t.tvNewNum = (TextView) finder.castView(view7, R.id.tv_new_num, "field 'tvNewNum'");
        return createUnbinder;
    }

    protected static class ViewHolderUnbinder<T extends IndexBossAdapter2.ViewHolder> implements Unbinder {
        private T target;

        protected ViewHolderUnbinder(T t) {
            this.target = t;
        }

        @Override // butterknife.Unbinder
        public final void unbind() {
            // The target field doubles as the "still bound" marker: non-null means the fields have
            // not been cleared yet.
            T t = this.target;
            if (t != null) {
                clearFields(t);
                this.target = null;
                return;
            }
            // A second unbind finds target already null and ends here, so each binding must be
            // unbound exactly once.
            throw new IllegalStateException("Bindings already cleared.");
        }

        /**
         * Nulls the same seven fields that bind assigns, so a field added to one method must be
         * added to the other.
         */
        protected void clearFields(T t) {
            t.iv = null;
            t.ivFlag = null;
            t.tv = null;
            t.llyt = null;
            t.ivDelete = null;
            t.ivNew = null;
            t.tvNewNum = null;
        }
    }
}
