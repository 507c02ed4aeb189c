/*
 * Binds the RecyclerView with id rv from a TrainRecentActivity's layout into its rv field and
 * returns an unbinder that sets the field back to null. bind must run after the layout is set, and
 * each unbinder can be used once.
 */
package com.brivalio.hdsec.train;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainRecentActivity$$ViewBinder<T extends TrainRecentActivity> implements ViewBinder<T> {

    protected TrainRecentUnbinder<T> createUnbinder(T target) {
        return new TrainRecentUnbinder<>(target);
    }

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        TrainRecentUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails rather than returning null when the layout has no rv view, so a
        // wrong layout shows up at bind time.
        target.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
        return unbinder;
    }

    protected static class TrainRecentUnbinder<T extends TrainRecentActivity> implements Unbinder {
        private T target;

        protected TrainRecentUnbinder(T target) {
            this.target = target;
        }

        protected void unbindFields(T target) {
            target.rv = null;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // A second unbind call throws, because the first one cleared target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            unbindFields(target);

            this.target = null;
        }
    }
}
