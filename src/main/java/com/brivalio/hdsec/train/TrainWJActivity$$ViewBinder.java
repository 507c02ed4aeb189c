/*
 * Binds the RecyclerView with id rv into a TrainWJActivity's rv field and returns an unbinder that
 * clears it; binding needs the layout to be set already.
 */
package com.brivalio.hdsec.train;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainWJActivity$$ViewBinder<T extends TrainWJActivity> implements ViewBinder<T> {

    protected TrainWJUnbinder<T> createUnbinder(T target) {
        return new TrainWJUnbinder<>(target);
    }

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        TrainWJUnbinder<T> unbinder = createUnbinder(target);
        // A layout without an rv view fails here instead of leaving the field null.
        target.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
        return unbinder;
    }

    protected static class TrainWJUnbinder<T extends TrainWJActivity> implements Unbinder {
        private T target;

        protected TrainWJUnbinder(T target) {
            this.target = target;
        }

        protected void unbindFields(T target) {
            target.rv = null;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // The unbinder is single-use: once it clears target, another unbind throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            unbindFields(target);

            this.target = null;
        }
    }
}
