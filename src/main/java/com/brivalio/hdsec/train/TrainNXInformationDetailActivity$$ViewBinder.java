/*
 * Wires the training detail screen's views to its fields and click handlers, and returns an object
 * that undoes that wiring. bind looks up each required view in source and casts it into the
 * matching target field. For clickable views it also keeps the view in the unbinder and attaches a
 * listener that forwards to target.onClick or target.openPdf. The unbinder holds the target until
 * unbind is called once; that call nulls each bound field and detaches each stored listener, and a
 * second call throws.
 */
package com.brivalio.hdsec.train;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainNXInformationDetailActivity$$ViewBinder<T extends TrainNXInformationDetailActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created first so each clickable view can be recorded in it as soon as it
        // is found. createUnbinder is a protected hook, so a subclass binder can return its own
        // unbinder type.
        ActivityUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with an error built from the quoted description if source has no
        // view with that id, so every id bound here must exist in the layout. castView then checks
        // the found view against the field's declared type before the assignment.
        target.webview = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.webview, "field 'webview'"),
                R.id.webview, "field 'webview'");
        // A view that also gets a click handler is fetched once into view, so the same instance
        // fills the target field, the unbinder slot and the listener.
        view = finder.findRequiredView(source, R.id.llyt_like, "field 'llytLike' and method 'onClick'");
        target.llytLike = (LinearLayout) finder.castView(view, R.id.llyt_like, "field 'llytLike'");
        // Keeping the view in the unbinder lets unbind clear its listener later, even though the
        // target field itself is set to null.
        unbinder.llytLikeView = view;
        // The debouncing listener filters rapid repeated clicks and forwards the rest to the
        // activity's single onClick, which chooses what to do from the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.tvLikeNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_like_num, "field 'tvLikeNum'"),
                R.id.tv_like_num, "field 'tvLikeNum'");
        target.tvCommentNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_comment_num, "field 'tvCommentNum'"),
                R.id.tv_comment_num, "field 'tvCommentNum'");
        target.ivComment = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_comment, "field 'ivComment'"),
                R.id.iv_comment, "field 'ivComment'");
        view = finder.findRequiredView(source, R.id.iv_like, "field 'ivLike' and method 'onClick'");
        target.ivLike = (ImageView) finder.castView(view, R.id.iv_like, "field 'ivLike'");
        unbinder.ivLikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.etComment = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_comment, "field 'etComment'"),
                R.id.et_comment, "field 'etComment'");
        view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = (TextView) finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
        unbinder.tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onClick'");
        target.tvSend = (TextView) finder.castView(view, R.id.tv_send, "field 'tvSend'");
        unbinder.tvSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.llytEdit = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llyt_edit, "field 'llytEdit'"),
                R.id.llyt_edit, "field 'llytEdit'");
        target.tvDocType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_doc_type, "field 'tvDocType'"),
                R.id.tv_doc_type, "field 'tvDocType'");
        target.pbOpen = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.pb_open, "field 'pbOpen'"),
                R.id.pb_open, "field 'pbOpen'");
        // The open button forwards to openPdf instead of onClick, so the clicked view is not
        // passed on.
        view = finder.findRequiredView(source, R.id.tv_open_pdf, "field 'tvOpenPdf' and method 'openPdf'");
        target.tvOpenPdf = (TextView) finder.castView(view, R.id.tv_open_pdf, "field 'tvOpenPdf'");
        unbinder.tvOpenPdfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.openPdf();
            }
        });
        target.viewpager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"),
                R.id.viewpager, "field 'viewpager'");
        target.rlytPage = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlyt_page, "field 'rlytPage'"),
                R.id.rlyt_page, "field 'rlytPage'");
        target.tvPageNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_page_num, "field 'tvPageNum'"),
                R.id.tv_page_num, "field 'tvPageNum'");
        // The comment row and the study button have no field on the target. They are bound only
        // for clicks, so the unbinder slot is the only reference to them kept here.
        view = finder.findRequiredView(source, R.id.rlyt_comment, "method 'onClick'");
        unbinder.commentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.study_btn, "method 'onClick'");
        unbinder.studyButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Callers release everything bound above through this unbinder's unbind method.
        return unbinder;
    }

    protected ActivityUnbinder<T> createUnbinder(T target) {
        return new ActivityUnbinder<>(target);
    }

    /**
     * Holds the target and each view that got a listener, so teardown can reach views that have no
     * target field.
     */
    protected static class ActivityUnbinder<T extends TrainNXInformationDetailActivity> implements Unbinder {
        View commentView;
        View ivLikeView;
        View llytLikeView;
        View studyButtonView;
        private T target;
        View tvCancelView;
        View tvOpenPdfView;
        View tvSendView;

        protected ActivityUnbinder(T target) {
            this.target = target;
        }

        /**
         * Nulls each bound target field and sets each stored view's listener to null, in the same
         * order bind assigned them. It receives the target as a parameter; unbind passes the
         * stored one before dropping it.
         */
        protected void unbindViews(T target) {
            target.webview = null;
            this.llytLikeView.setOnClickListener(null);
            target.llytLike = null;
            target.tvLikeNum = null;
            target.tvCommentNum = null;
            target.ivComment = null;
            this.ivLikeView.setOnClickListener(null);
            target.ivLike = null;
            target.etComment = null;
            this.tvCancelView.setOnClickListener(null);
            target.tvCancel = null;
            this.tvSendView.setOnClickListener(null);
            target.tvSend = null;
            target.llytEdit = null;
            target.tvDocType = null;
            target.pbOpen = null;
            this.tvOpenPdfView.setOnClickListener(null);
            target.tvOpenPdf = null;
            target.viewpager = null;
            target.rlytPage = null;
            target.tvPageNum = null;
            this.commentView.setOnClickListener(null);
            this.studyButtonView.setOnClickListener(null);
        }

        @Override
        public final void unbind() {
            // A null target marks an unbinder that was already used, so a second call throws
            // instead of touching views that were released.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindViews(this.target);
            // Dropping the reference releases the activity and arms the guard above for any later
            // call.
            this.target = null;
        }
    }
}
