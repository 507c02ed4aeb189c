/*
 * Binds the manufacturer training list's RecyclerView onto TrainMfrsActivity and returns an
 * unbinder that clears it. bind requires the view by a fixed resource id, casts it onto target.rv,
 * and obtains the MfrsActivityUnbinder from createUnbinder, which a subclass can override.
 */
package com.brivalio.hdsec.train;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TrainMfrsActivity$$ViewBinder<T extends TrainMfrsActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        TrainMfrsActivity$$ViewBinder.MfrsActivityUnbinder unbinder = this.createUnbinder(target);
        View view;
        view = (View)finder.findRequiredView(source, 2131297936, "field \'rv\'");
        target.rv = (RecyclerView)finder.castView(view, 2131297936, "field \'rv\'");
        return unbinder;
    }

    protected TrainMfrsActivity$$ViewBinder.MfrsActivityUnbinder<T> createUnbinder(T target) {
        return new TrainMfrsActivity$$ViewBinder.MfrsActivityUnbinder(target);
    }

    protected static class MfrsActivityUnbinder<T extends TrainMfrsActivity> implements Unbinder {
        private T target;

        protected MfrsActivityUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Using target as the bound flag means a second unbind throws instead of running
            // releaseFields again.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.releaseFields((T)this.target);
                this.target = null;
            }
        }

        /**
         * Releases the one bound view; it is called while target is still non-null.
         */
        protected void releaseFields(T target) {
            target.rv = null;
        }
    }
}
