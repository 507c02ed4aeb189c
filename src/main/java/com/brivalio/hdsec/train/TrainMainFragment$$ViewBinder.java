/*
 * Binds the training home fragment's RecyclerView field from its view tree and returns an unbinder
 * that clears it again. bind looks up a required view by a fixed resource id, casts it onto
 * target.rv, and returns a FragmentUnbinder made by createUnbinder, which a subclass can override
 * to release more fields.
 */
package com.brivalio.hdsec.train;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TrainMainFragment$$ViewBinder<T extends TrainMainFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        TrainMainFragment$$ViewBinder.FragmentUnbinder unbinder = this.createUnbinder(target);
        View view;
        view = (View)finder.findRequiredView(source, 2131297936, "field \'rv\'");
        target.rv = (RecyclerView)finder.castView(view, 2131297936, "field \'rv\'");
        return unbinder;
    }

    protected TrainMainFragment$$ViewBinder.FragmentUnbinder<T> createUnbinder(T target) {
        return new TrainMainFragment$$ViewBinder.FragmentUnbinder(target);
    }

    protected static class FragmentUnbinder<T extends TrainMainFragment> implements Unbinder {
        private T target;

        protected FragmentUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The target reference doubles as the bound flag: a second unbind call finds it null
            // and throws instead of clearing the fields twice.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.releaseFields((T)this.target);
                this.target = null;
            }
        }

        /**
         * Overridable hook run once per unbind while target is still set; here it only nulls rv.
         */
        protected void releaseFields(T target) {
            target.rv = null;
        }
    }
}
