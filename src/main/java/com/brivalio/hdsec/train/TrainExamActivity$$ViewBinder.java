/*
 * Binds the exam screen's views into a TrainExamActivity's annotated fields and can clear them
 * again. bind looks up each view id in the source through the Finder, casts it to the field's type
 * and assigns it, then returns a ViewUnbinder holding the target. Calling unbind on that object
 * nulls every bound field; a second call throws, because the target reference is dropped after the
 * first.
 */
package com.brivalio.hdsec.train;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainExamActivity$$ViewBinder<T extends TrainExamActivity> implements ViewBinder<T> {
    /**
     * Protected so a subclass binder can return its own ViewUnbinder subtype; bind always obtains
     * its unbinder from here.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<T>(target);
    }

    /**
     * The unbinder is created before any lookup, then the fields are filled one by one; the
     * returned object is the caller's only handle for releasing the views later.
     */
    public Unbinder bind(Finder finder, T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        // Optional lookups pass null as the description, so a layout without this id leaves the
        // field null instead of failing the bind.
        target.viewPager = (com.brivalio.hdsec.train.TrainExamViewPager) finder.castView((View)finder.findOptionalView(source, R.id.viewPager, null), R.id.viewPager, "field 'viewPager'");
        target.llytLast = (LinearLayout) finder.castView((View)finder.findOptionalView(source, R.id.llyt_last, null), R.id.llyt_last, "field 'llytLast'");
        target.tvAffirm = (TextView) finder.castView((View)finder.findOptionalView(source, R.id.tv_affirm, null), R.id.tv_affirm, "field 'tvAffirm'");
        target.llytNext = (LinearLayout) finder.castView((View)finder.findOptionalView(source, R.id.llyt_next, null), R.id.llyt_next, "field 'llytNext'");
        target.ivLast = (ImageView) finder.castView((View)finder.findOptionalView(source, R.id.iv_last, null), R.id.iv_last, "field 'ivLast'");
        target.tvLast = (TextView) finder.castView((View)finder.findOptionalView(source, R.id.tv_last, null), R.id.tv_last, "field 'tvLast'");
        target.ivNext = (ImageView) finder.castView((View)finder.findOptionalView(source, R.id.iv_next, null), R.id.iv_next, "field 'ivNext'");
        target.tvNext = (TextView) finder.castView((View)finder.findOptionalView(source, R.id.tv_next, null), R.id.tv_next, "field 'tvNext'");
        // No castView here because the field is typed as plain View, so the looked-up view is
        // assigned as is.
        target.viewLine = (View)finder.findOptionalView(source, R.id.view_line, null);
        target.gv = (GridView) finder.castView((View)finder.findOptionalView(source, R.id.gv, null), R.id.gv, "field 'gv'");
        target.tvProcess = (TextView) finder.castView((View)finder.findOptionalView(source, R.id.tv_process, null), R.id.tv_process, "field 'tvProcess'");
        target.tvTime = (TextView) finder.castView((View)finder.findOptionalView(source, R.id.tv_time, null), R.id.tv_time, "field 'tvTime'");
        target.tvOnlywrong = (TextView) finder.castView((View)finder.findOptionalView(source, R.id.tv_onlywrong, null), R.id.tv_onlywrong, "field 'tvOnlywrong'");
        // The two counters are required: findRequiredView fails the whole bind when the id is
        // absent, using the field description in its message.
        target.tvCorrectNum = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_correct_num, "field 'tvCorrectNum'"), R.id.tv_correct_num, "field 'tvCorrectNum'");
        target.tvWrongNum = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_wrong_num, "field 'tvWrongNum'"), R.id.tv_wrong_num, "field 'tvWrongNum'");
        return unbinder;
    }

    /**
     * Holds the bound target until unbind so its fields can be nulled later; target becomes null
     * once unbinding has happened.
     */
    protected static class ViewUnbinder<T extends TrainExamActivity> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        /**
         * Final so subclasses extend clearFields rather than this once-only guard; the local copy
         * is checked and cleared, and only then is target dropped.
         */
        public final void unbind() {
            T activity = target;
            if (activity == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(activity);
            target = null;
        }

        /**
         * Nulls exactly the fields bind assigned, so a newly bound field needs a matching line
         * here.
         */
        protected void clearFields(T target) {
            target.viewPager = null;
            target.llytLast = null;
            target.tvAffirm = null;
            target.llytNext = null;
            target.ivLast = null;
            target.tvLast = null;
            target.ivNext = null;
            target.tvNext = null;
            target.viewLine = null;
            target.gv = null;
            target.tvProcess = null;
            target.tvTime = null;
            target.tvOnlywrong = null;
            target.tvCorrectNum = null;
            target.tvWrongNum = null;
        }
    }
}
