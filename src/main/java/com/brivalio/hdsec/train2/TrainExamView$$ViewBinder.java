/*
 * Connects a TrainExamView to its inflated layout. bind looks up eleven views by resource ID,
 * casts each to its field's declared type and stores it in the matching package-private field of
 * the target, then returns a ViewUnbinder that holds the target. Calling unbind on that object
 * nulls the same eleven fields and drops the target, so the two steps go in order: bind once, then
 * unbind at most once.
 */
package com.brivalio.hdsec.train2;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.view.NoScrollListView;

import com.brivalio.hdsec.R;

public class TrainExamView$$ViewBinder<T extends TrainExamView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup but is returned only if every lookup succeeds;
        // a missing view makes findRequiredView throw, and fields assigned before the failing line
        // stay set.
        ViewUnbinder<T> unbinder = createUnbinder(target);
        
        // Each line looks up a view by ID and casts it; the quoted text names the field in the
        // error raised when the view is absent or has another type.
        target.tvType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_type, "field 'tvType'"), R.id.tv_type, "field 'tvType'");
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.lv = (NoScrollListView) finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
        target.tvUserAnswer = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvUserAnswer, "field 'tvUserAnswer'"), R.id.tvUserAnswer, "field 'tvUserAnswer'");
        target.tvUserAnswer2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvUserAnswer2, "field 'tvUserAnswer2'"), R.id.tvUserAnswer2, "field 'tvUserAnswer2'");
        target.etUserAnswer = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_user_answer, "field 'etUserAnswer'"), R.id.et_user_answer, "field 'etUserAnswer'");
        target.tvUserAnswerLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvUserAnswerLabel, "field 'tvUserAnswerLabel'"), R.id.tvUserAnswerLabel, "field 'tvUserAnswerLabel'");
        target.tvAnalysisLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvAnalysisLabel, "field 'tvAnalysisLabel'"), R.id.tvAnalysisLabel, "field 'tvAnalysisLabel'");
        target.tvAnalysis = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvAnalysis, "field 'tvAnalysis'"), R.id.tvAnalysis, "field 'tvAnalysis'");
        target.rlytUserAnswer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlyt_userAnswer, "field 'rlytUserAnswer'"), R.id.rlyt_userAnswer, "field 'rlytUserAnswer'");
        target.tvUserScore = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvUserScore, "field 'tvUserScore'"), R.id.tvUserScore, "field 'tvUserScore'");
        return unbinder;
    }

    /**
     * Subclasses can override this to return their own ViewUnbinder subclass, for example one
     * whose unbindViews also clears more fields.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends TrainExamView> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target marks an unbinder that was already used, so a second call fails loudly
            // instead of doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);
            // Dropping the reference ends this object's hold on the view after its fields are
            // cleared.
            target = null;
        }

        protected void unbindViews(T target) {
            target.tvType = null;
            target.tvTitle = null;
            target.lv = null;
            target.tvUserAnswer = null;
            target.tvUserAnswer2 = null;
            target.etUserAnswer = null;
            target.tvUserAnswerLabel = null;
            target.tvAnalysisLabel = null;
            target.tvAnalysis = null;
            target.rlytUserAnswer = null;
            target.tvUserScore = null;
        }
    }
}
