/*
 * Binds and releases the list activity's RecyclerView field for ButterKnife. bind looks up the
 * required view with id rv in the given source, casts it, stores it on the target and returns an
 * unbinder holding that target. unbind nulls the field and drops the target, so it can succeed
 * only once.
 */
package com.brivalio.hdsec.sign;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class OutWorkSignListActivity$$ViewBinder<T extends OutWorkSignListActivity> implements ViewBinder<T> {
    protected OutWorkSignListActivityUnbinder<T> createUnbinder(T t) {
        return new OutWorkSignListActivityUnbinder<>(t);
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object obj) {
        OutWorkSignListActivityUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails if the layout lacks R.id.rv, so the activity never sees a null rv
        // after binding; the string names the field in that error.
        target.rv = (RecyclerView) finder.castView((View) finder.findRequiredView(obj, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
        return unbinder;
    }

    protected static class OutWorkSignListActivityUnbinder<T extends OutWorkSignListActivity> implements Unbinder {
        private T target;

        protected OutWorkSignListActivityUnbinder(T target2) {
            this.target = target2;
        }

        protected void clearBindings(T target2) {
            target2.rv = null;
        }

        @Override
        public final void unbind() {
            // A second call finds target null and throws instead of clearing again.
            T t = this.target;
            if (t != null) {
                clearBindings(t);
                this.target = null;
                return;
            }
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
