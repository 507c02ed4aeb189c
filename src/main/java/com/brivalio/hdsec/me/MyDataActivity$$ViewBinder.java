/*
 * Binds and releases the activity's business-name TextView: bind looks up the required view in the
 * source by its resource id, casts it and assigns it to target.tvBusName, then returns an unbinder
 * that keeps the target until unbind clears that field.
 */
package com.brivalio.hdsec.me;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class MyDataActivity$$ViewBinder<T extends MyDataActivity>
        implements ViewBinder<T>
{
    protected ViewBinderUnbinder<T> createUnbinder(T target)
    {
        return new ViewBinderUnbinder(target);
    }

    public Unbinder bind(Finder finder, T target, Object source)
    {
        ViewBinderUnbinder unbinder = createUnbinder(target);
        // The lookup and the cast both take the field description, which ButterKnife puts in its
        // error when the view is missing or has the wrong type.
        View view = (View)finder.findRequiredView(source, 2131298170, "field 'tvBusName'");
        target.tvBusName = ((TextView)finder.castView(view, 2131298170, "field 'tvBusName'"));
        return unbinder;
    }


    protected static class ViewBinderUnbinder<T extends MyDataActivity> implements
            Unbinder {
        private T target;

        protected ViewBinderUnbinder(T target) {
            this.target = target;
        }

        protected void clearTarget(T target) {
            target.tvBusName = null;
        }

        @Override
        public final void unbind() {
            // A second unbind throws, because the first one sets target to null after clearing the
            // field.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");
            clearTarget(target);
            this.target = null;
        }
    }
}
