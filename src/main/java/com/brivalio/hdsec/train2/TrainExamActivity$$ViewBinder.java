/*
 * Binds the exam activity's view fields to views found in a source, and returns an object that
 * later clears them. bind first creates the unbinder, then looks up each view by id through the
 * Finder, casts it to the field's type and stores it straight into the target's package-visible
 * field. The nested unbinder holds the same target; its unbind nulls each field that bind filled
 * and then drops the target, so a second unbind is refused. The two field lists must stay in step,
 * because a field that is bound but not cleared keeps its view after unbinding.
 */
package com.brivalio.hdsec.train2;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TrainExamActivity$$ViewBinder<T extends com.brivalio.hdsec.train2.TrainExamActivity> implements ViewBinder<T> {
    /**
     * Factory for the unbinder that bind returns. It is protected and not final, so a subclass can
     * return its own unbinder type, as long as that type accepts the same target.
     */
    protected TrainExamViewUnbinder<T> createUnbinder(T target) { return new TrainExamViewUnbinder<T>(target); }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup but is returned only if every lookup below
        // succeeds. findRequiredView throws when an id is absent from source, so bind stops part
        // way and the fields assigned before the failing one stay set.
        TrainExamViewUnbinder<T> viewBinding = createUnbinder(target);
        // Each line follows the same pattern. findRequiredView fails with the quoted field
        // description if the id is missing, and castView converts the view to the declared field
        // type, failing with the same description if the view is of another class.
        target.viewpager = finder.castView(finder.findRequiredView(source, 2131298698, "field 'viewpager'"), 2131298698, "field 'viewpager'");
        target.tvProcess = finder.castView(finder.findRequiredView(source, 2131298418, "field 'tvProcess'"), 2131298418, "field 'tvProcess'");
        target.ivLast = finder.castView(finder.findRequiredView(source, 2131297022, "field 'ivLast'"), 2131297022, "field 'ivLast'");
        target.tvLast = finder.castView(finder.findRequiredView(source, 2131298325, "field 'tvLast'"), 2131298325, "field 'tvLast'");
        target.llytLast = finder.castView(finder.findRequiredView(source, 2131297260, "field 'llytLast'"), 2131297260, "field 'llytLast'");
        // There is no castView here because the field is declared as a plain View, so the found
        // view is stored as it is; viewLine below is handled the same way.
        target.viewLeftLine = finder.findRequiredView(source, 2131298680, "field 'viewLeftLine'");
        target.tvAffirm = finder.castView(finder.findRequiredView(source, 2131298144, "field 'tvAffirm'"), 2131298144, "field 'tvAffirm'");
        target.viewLine = finder.findRequiredView(source, 2131298681, "field 'viewLine'");
        target.tvNext = finder.castView(finder.findRequiredView(source, 2131298373, "field 'tvNext'"), 2131298373, "field 'tvNext'");
        target.ivNext = finder.castView(finder.findRequiredView(source, 2131297038, "field 'ivNext'"), 2131297038, "field 'ivNext'");
        target.llytNext = finder.castView(finder.findRequiredView(source, 2131297269, "field 'llytNext'"), 2131297269, "field 'llytNext'");
        // The field type is the project's NoScrollGridView, so the view under this id must be of
        // that class, or castView fails.
        target.gv = finder.castView(finder.findRequiredView(source, 2131296883, "field 'gv'"), 2131296883, "field 'gv'");
        target.viewResult = finder.castView(finder.findRequiredView(source, 2131298689, "field 'viewResult'"), 2131298689, "field 'viewResult'");
        target.tvTime = finder.castView(finder.findRequiredView(source, 2131298562, "field 'tvTime'"), 2131298562, "field 'tvTime'");
        target.llytResultTop = finder.castView(finder.findRequiredView(source, 2131297304, "field 'llytResultTop'"), 2131297304, "field 'llytResultTop'");
        target.llytBottom = finder.castView(finder.findRequiredView(source, 2131297177, "field 'llytBottom'"), 2131297177, "field 'llytBottom'");
        target.llytResultCenter = finder.castView(finder.findRequiredView(source, 2131297303, "field 'llytResultCenter'"), 2131297303, "field 'llytResultCenter'");
        target.tvTotalScore = finder.castView(finder.findRequiredView(source, 2131298593, "field 'tvTotalScore'"), 2131298593, "field 'tvTotalScore'");
        target.tvScore = finder.castView(finder.findRequiredView(source, 2131298496, "field 'tvScore'"), 2131298496, "field 'tvScore'");
        target.tvCorrectNum = finder.castView(finder.findRequiredView(source, 2131298208, "field 'tvCorrectNum'"), 2131298208, "field 'tvCorrectNum'");
        target.tvWrongNum = finder.castView(finder.findRequiredView(source, 2131298622, "field 'tvWrongNum'"), 2131298622, "field 'tvWrongNum'");
        target.tvCorrectNum2 = finder.castView(finder.findRequiredView(source, 2131298209, "field 'tvCorrectNum2'"), 2131298209, "field 'tvCorrectNum2'");
        target.tvWrongNum2 = finder.castView(finder.findRequiredView(source, 2131298623, "field 'tvWrongNum2'"), 2131298623, "field 'tvWrongNum2'");
        target.tvTime2 = finder.castView(finder.findRequiredView(source, 2131298563, "field 'tvTime2'"), 2131298563, "field 'tvTime2'");
        target.llytTime = finder.castView(finder.findRequiredView(source, 2131297350, "field 'llytTime'"), 2131297350, "field 'llytTime'");
        target.rbAll = finder.castView(finder.findRequiredView(source, 2131297550, "field 'rbAll'"), 2131297550, "field 'rbAll'");
        target.rbOnlyWrong = finder.castView(finder.findRequiredView(source, 2131297560, "field 'rbOnlyWrong'"), 2131297560, "field 'rbOnlyWrong'");
        target.rgResultType = finder.castView(finder.findRequiredView(source, 2131297837, "field 'rgResultType'"), 2131297837, "field 'rgResultType'");
        target.llytScantronType = finder.castView(finder.findRequiredView(source, 2131297308, "field 'llytScantronType'"), 2131297308, "field 'llytScantronType'");
        target.btnSubmit = finder.castView(finder.findRequiredView(source, 2131296540, "field 'btnSubmit'"), 2131296540, "field 'btnSubmit'");
        target.ivLevel = finder.castView(finder.findRequiredView(source, 2131297023, "field 'ivLevel'"), 2131297023, "field 'ivLevel'");
        target.tvCredit = finder.castView(finder.findRequiredView(source, 2131298213, "field 'tvCredit'"), 2131298213, "field 'tvCredit'");
        target.tvTotalCredit2 = finder.castView(finder.findRequiredView(source, 2131298589, "field 'tvTotalCredit2'"), 2131298589, "field 'tvTotalCredit2'");
        target.llytCredit = finder.castView(finder.findRequiredView(source, 2131297213, "field 'llytCredit'"), 2131297213, "field 'llytCredit'");
        target.tvAll = finder.castView(finder.findRequiredView(source, 2131298149, "field 'tvAll'"), 2131298149, "field 'tvAll'");
        target.tvOnlyWrong = finder.castView(finder.findRequiredView(source, 2131298386, "field 'tvOnlyWrong'"), 2131298386, "field 'tvOnlyWrong'");
        target.tvTotalCredit = finder.castView(finder.findRequiredView(source, 2131298588, "field 'tvTotalCredit'"), 2131298588, "field 'tvTotalCredit'");
        target.llytCorrectWrongNum = finder.castView(finder.findRequiredView(source, 2131297207, "field 'llytCorrectWrongNum'"), 2131297207, "field 'llytCorrectWrongNum'");
        target.tvExamTitle = finder.castView(finder.findRequiredView(source, 2131298254, "field 'tvExamTitle'"), 2131298254, "field 'tvExamTitle'");
        target.svResult = finder.castView(finder.findRequiredView(source, 2131298042, "field 'svResult'"), 2131298042, "field 'svResult'");
        target.llytHbResult = finder.castView(finder.findRequiredView(source, 2131297241, "field 'llytHbResult'"), 2131297241, "field 'llytHbResult'");
        target.tvHbSum = finder.castView(finder.findRequiredView(source, 2131298274, "field 'tvHbSum'"), 2131298274, "field 'tvHbSum'");
        target.tvToWallet = finder.castView(finder.findRequiredView(source, 2131298579, "field 'tvToWallet'"), 2131298579, "field 'tvToWallet'");
        target.tvToHbDetail = finder.castView(finder.findRequiredView(source, 2131298577, "field 'tvToHbDetail'"), 2131298577, "field 'tvToHbDetail'");
        target.tvPrompt = finder.castView(finder.findRequiredView(source, 2131298420, "field 'tvPrompt'"), 2131298420, "field 'tvPrompt'");
        // Because this is reached only after all assignments, the caller always gets an unbinder
        // for a fully bound target.
        return viewBinding;
    }

    /**
     * Keeps the target between bind and unbind, and a null target marks the bindings as already
     * cleared.
     */
    protected static class TrainExamViewUnbinder<T extends com.brivalio.hdsec.train2.TrainExamActivity> implements Unbinder {
        private T target;
        protected TrainExamViewUnbinder(T target) { this.target = target; }

        /**
         * Takes the target as a parameter rather than reading the field, so unbind decides which
         * instance is cleared, and an override can null extra fields. It must name every field
         * that bind assigns.
         */
        protected void clearViews(T target) {
            target.viewpager = null;
            target.tvProcess = null;
            target.ivLast = null;
            target.tvLast = null;
            target.llytLast = null;
            target.viewLeftLine = null;
            target.tvAffirm = null;
            target.viewLine = null;
            target.tvNext = null;
            target.ivNext = null;
            target.llytNext = null;
            target.gv = null;
            target.viewResult = null;
            target.tvTime = null;
            target.llytResultTop = null;
            target.llytBottom = null;
            target.llytResultCenter = null;
            target.tvTotalScore = null;
            target.tvScore = null;
            target.tvCorrectNum = null;
            target.tvWrongNum = null;
            target.tvCorrectNum2 = null;
            target.tvWrongNum2 = null;
            target.tvTime2 = null;
            target.llytTime = null;
            target.rbAll = null;
            target.rbOnlyWrong = null;
            target.rgResultType = null;
            target.llytScantronType = null;
            target.btnSubmit = null;
            target.ivLevel = null;
            target.tvCredit = null;
            target.tvTotalCredit2 = null;
            target.llytCredit = null;
            target.tvAll = null;
            target.tvOnlyWrong = null;
            target.tvTotalCredit = null;
            target.llytCorrectWrongNum = null;
            target.tvExamTitle = null;
            target.svResult = null;
            target.llytHbResult = null;
            target.tvHbSum = null;
            target.tvToWallet = null;
            target.tvToHbDetail = null;
            target.tvPrompt = null;
        }

        @Override
        public final void unbind() {
          // The field is copied to a local so that the null check and the clearing use the same
          // reference.
          T target = this.target;
          // A repeated call finds target null and throws instead of clearing twice.
          if (target == null) throw new IllegalStateException("Bindings already cleared.");
          clearViews(target);

          // Dropping the reference after clearing means the unbinder no longer keeps the activity
          // reachable.
          this.target = null;
        }
    }
}
