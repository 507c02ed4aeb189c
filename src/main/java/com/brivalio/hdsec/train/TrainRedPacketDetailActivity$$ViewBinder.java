/*
 * Binds the ListView lv and TextView tv_msg of a TrainRedPacketDetailActivity's layout into its lv
 * and tvMsg fields, and returns an unbinder that nulls both again. Binding must follow
 * setContentView, and each unbinder works once.
 */
package com.brivalio.hdsec.train;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainRedPacketDetailActivity$$ViewBinder<T extends TrainRedPacketDetailActivity> implements ViewBinder<T> {

    protected TrainRedPacketDetailUnbinder<T> createUnbinder(T target) {
        return new TrainRedPacketDetailUnbinder<>(target);
    }

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        TrainRedPacketDetailUnbinder<T> unbinder = createUnbinder(target);
        // Each required view is looked up by id and cast to the field's type. A missing id makes
        // the bind fail instead of leaving a null field.
        target.lv = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
        target.tvMsg = finder.castView(finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'"), R.id.tv_msg, "field 'tvMsg'");
        return unbinder;
    }

    protected static class TrainRedPacketDetailUnbinder<T extends TrainRedPacketDetailActivity> implements Unbinder {
        private T target;

        protected TrainRedPacketDetailUnbinder(T target) {
            this.target = target;
        }

        protected void unbindFields(T target) {
            target.lv = null;
            target.tvMsg = null;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // Unbinding twice throws, since the first call nulls target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            unbindFields(target);

            this.target = null;
        }
    }
}
