/*
 * Binds MailView's layout views and click handlers from a view root. Three required views are
 * assigned to the target's fields. Both delete buttons are routed to MailView.delete, which tells
 * them apart by view id. The returned unbinder keeps the button references so unbind can null the
 * fields and remove the listeners, and it may be called only once.
 */
package com.brivalio.hdsec.mail;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class MailView$$ViewBinder<T extends MailView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // findRequiredView throws when the id is absent from the source, and the description
        // string appears in its message. A layout lacking any of these ids therefore fails at bind
        // time.
        view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
        target.rv = finder.castView(view, R.id.rv, "field 'rv'");

        view = finder.findRequiredView(source, R.id.llyt_editor, "field 'llytEditor'");
        target.llytEditor = finder.castView(view, R.id.llyt_editor, "field 'llytEditor'");

        view = finder.findRequiredView(source, R.id.llyt_nodata, "field 'llytNodata'");
        target.llytNodata = finder.castView(view, R.id.llyt_nodata, "field 'llytNodata'");

        view = finder.findRequiredView(source, R.id.deleteAll_button, "method 'delete'");
        unbinder.deleteAllButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.delete(view);
            }
        });

        view = finder.findRequiredView(source, R.id.deleteSelected_button, "method 'delete'");
        unbinder.deleteSelectedButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.delete(view);
            }
        });


        return unbinder;
    }

    /**
     * Protected so that a subclass binder can return its own unbinder type.
     */
    protected ViewUnbinder<T> createUnbinder(T target){
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends MailView> implements Unbinder {
        private T target;

        View deleteAllButton;
        View deleteSelectedButton;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        protected void clearFields(T target) {
            target.rv = null;
            target.llytEditor = null;
            target.llytNodata = null;

            // Listeners are removed through the stored button references because the target keeps
            // no field for either button.
            deleteAllButton.setOnClickListener(null);
            deleteSelectedButton.setOnClickListener(null);
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // A second unbind fails here, since the first one clears the target reference.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            this.target = null;
        }
    }
}
