package com.brivalio.hdsec.unsalableChallenge;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

/**
 * Binds each annotated view field of the activity to its layout view; findRequiredView fails if an
 * id is absent from the layout.
 */
public class UCFeedbackActivity$$ViewBinder<T extends com.brivalio.hdsec.unsalableChallenge.UCFeedbackActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before the fields are set, and it holds the target so those
        // fields can be cleared later.
        com.brivalio.hdsec.unsalableChallenge.UCFeedbackActivity$$ViewBinder.UCFeedbackUnbinder<T> unbinder = createUnbinder(target);
        target.tvContent = finder.castView((View) finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'"), R.id.tv_content, "field 'tvContent'");
        target.lv = finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
        target.tvTymd = finder.castView((View) finder.findRequiredView(source, R.id.tv_tymd, "field 'tvTymd'"), R.id.tv_tymd, "field 'tvTymd'");
        target.tvJjmdLabel = finder.castView((View) finder.findRequiredView(source, R.id.tv_jjmd_label, "field 'tvJjmdLabel'"), R.id.tv_jjmd_label, "field 'tvJjmdLabel'");
        target.tvJjmd = finder.castView((View) finder.findRequiredView(source, R.id.tv_jjmd, "field 'tvJjmd'"), R.id.tv_jjmd, "field 'tvJjmd'");
        target.tvWclmdLabel = finder.castView((View) finder.findRequiredView(source, R.id.tv_wclmd_label, "field 'tvWclmdLabel'"), R.id.tv_wclmd_label, "field 'tvWclmdLabel'");
        target.tvWclmd = finder.castView((View) finder.findRequiredView(source, R.id.tv_wclmd, "field 'tvWclmd'"), R.id.tv_wclmd, "field 'tvWclmd'");
        target.tvTip = finder.castView((View) finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'"), R.id.tv_tip, "field 'tvTip'");
        return unbinder;
    }

    protected com.brivalio.hdsec.unsalableChallenge.UCFeedbackActivity$$ViewBinder.UCFeedbackUnbinder<T> createUnbinder(T target) {
        return new com.brivalio.hdsec.unsalableChallenge.UCFeedbackActivity$$ViewBinder.UCFeedbackUnbinder<T>(target);
    }

    protected static class UCFeedbackUnbinder<T extends com.brivalio.hdsec.unsalableChallenge.UCFeedbackActivity> implements Unbinder {
        private T target;

        protected UCFeedbackUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Unbinding twice throws, because the target reference is nulled after the first call.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                unbindFields(this.target);
                this.target = null;
            }
        }

        /**
         * Clears every field that bind assigned, so the activity no longer references its views.
         */
        protected void unbindFields(T target) {
            target.tvContent = null;
            target.lv = null;
            target.tvTymd = null;
            target.tvJjmdLabel = null;
            target.tvJjmd = null;
            target.tvWclmdLabel = null;
            target.tvWclmd = null;
            target.tvTip = null;
        }
    }
}
