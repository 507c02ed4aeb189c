/*
 * Wires UCMainActivity2 to its inflated layout. bind looks up seven views and stores them in the
 * activity's fields, then finds five clickable views and attaches debouncing listeners that
 * forward to the activity's portal, search and order methods. The clickable views are kept in the
 * ViewUnbinder that bind returns. Calling unbind on it later nulls the activity fields and
 * detaches those listeners, and it may be called only once.
 */
package com.brivalio.hdsec.unsalableChallenge;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.view.RecyclerViewHeader;

public class UCMainActivity2$$ViewBinder<T extends UCMainActivity2> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created first so each clickable view can be recorded on it as it is
        // found, letting unbind later detach the same listener.
        ViewUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails with the given description when the id is absent from source, and
        // castView checks the found view against the field's declared type. A layout missing any
        // of these ids therefore fails here rather than leaving a null field.
        target.rv =
                finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field "
                        + "'rv'");
        target.header =
                finder.castView(finder.findRequiredView(source, R.id.header, "field 'header'"),
                        R.id.header, "field "
                                + "'header'");
        target.etSearch =
                finder.castView(finder.findRequiredView(source, R.id.et_search, "field 'etSearch'"),
                        R.id.et_search
                        , "field "
                                + "'etSearch'");
        target.tvSum =
                finder.castView(finder.findRequiredView(source, R.id.tv_sum, "field 'tvSum'"),
                        R.id.tv_sum, "field "
                                + "'tvSum'");
        target.tvCount =
                finder.castView(finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'"),
                        R.id.tv_count,
                        "field " + "'tvCount'");
        target.ivSum =
                finder.castView(finder.findRequiredView(source, R.id.iv_sum, "field 'ivSum'"),
                        R.id.iv_sum, "field "
                                + "'ivSum'");
        target.ivCount =
                finder.castView(finder.findRequiredView(source, R.id.iv_count, "field 'ivCount'"),
                        R.id.iv_count,
                        "field " + "'ivCount'");
        // Both rank buttons forward to the same portal method, which tells them apart by the
        // clicked view's id.
        unbinder.rankButtonOne =
                finder.findRequiredView(source, R.id.bt_rank_one, "method 'portal'");
        // The debouncing listener ignores a click that arrives while an earlier one is still being
        // debounced, so a quick double tap does not call portal twice.
        unbinder.rankButtonOne.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.portal(view);
            }
        });
        unbinder.rankButtonTwo =
                finder.findRequiredView(source, R.id.bt_rank_two, "method 'portal'");
        unbinder.rankButtonTwo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.portal(view);
            }
        });
        unbinder.searchButton =
                finder.findRequiredView(source, R.id.iv_search, "method 'search'");
        unbinder.searchButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.search();
            }
        });
        // Both sort buttons share order(View), which branches on the view id to pick the sort
        // mode.
        unbinder.countSortButton =
                finder.findRequiredView(source, R.id.btn_count_sort, "method 'order'");
        unbinder.countSortButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.order(view);
            }
        });
        unbinder.sumSortButton =
                finder.findRequiredView(source, R.id.btn_total_sort, "method 'order'");
        unbinder.sumSortButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.order(view);
            }
        });
        return unbinder;
    }

    /**
     * Being protected and non-static, this can be overridden by a subclass binder to return a
     * ViewUnbinder subclass.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    /**
     * Holds the bound activity until unbind, plus the five views whose click listeners were set in
     * bind, since those views are not stored on the activity itself.
     */
    protected static class ViewUnbinder<T extends UCMainActivity2> implements Unbinder {
        private T target;

        View rankButtonOne;
        View rankButtonTwo;
        View searchButton;
        View countSortButton;
        View sumSortButton;

        protected ViewUnbinder(final T target) {
            this.target = target;
        }

        /**
         * Assumes bind completed: all five button fields must be non-null, or the
         * setOnClickListener calls throw.
         */
        protected void clearViews(T target) {
            target.rv = null;
            target.header = null;
            target.etSearch = null;
            target.tvSum = null;
            target.tvCount = null;
            target.ivSum = null;
            target.ivCount = null;
            rankButtonOne.setOnClickListener(null);
            rankButtonTwo.setOnClickListener(null);
            searchButton.setOnClickListener(null);
            countSortButton.setOnClickListener(null);
            sumSortButton.setOnClickListener(null);
        }

        @Override
        public final void unbind() {
            // target doubles as the bound flag. It is nulled after clearing, so a second unbind
            // throws instead of clearing twice.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");
            clearViews(target);
            target = null;
        }
    }
}
