/*
 * Binds the two views a SaleDetailReportView needs, rv and srlyt, by looking each up by id in the
 * given source and casting it. It returns an unbinder that nulls those fields once; a second
 * unbind call throws.
 */
package com.brivalio.hdsec.report;

import com.brivalio.hdsec.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class SaleDetailReportView$$ViewBinder<T extends SaleDetailReportView> implements ViewBinder<T> {

    protected static class ViewUnbinder<T extends SaleDetailReportView> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        /**
         * Subclasses can override this to null more fields; unbind calls it exactly once per
         * target.
         */
        protected void releaseFields(T target) {
            target.rv = null;
            target.srlyt = null;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.releaseFields(target);
            // Clearing the target makes unbind single-use, so a repeat call finds null and throws.
            this.target = null;
        }
    }

    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder(target);
    }


    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails when the id is missing, so the bound layout must contain both
        // views.
        target.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
        target.srlyt = finder.castView(finder.findRequiredView(source, R.id.srlyt, "field 'srlyt'"), R.id.srlyt, "field 'srlyt'");
        return unbinder;
    }
}
