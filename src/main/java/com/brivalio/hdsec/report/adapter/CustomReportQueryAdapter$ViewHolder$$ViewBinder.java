/*
 * Butter Knife binder for CustomReportQueryAdapter.ViewHolder. bind finds six required views,
 * casts each to its field type and stores them in the holder. The returned unbinder clears the
 * same six fields.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.view.ExtendedAutoCompleteTextView;
import com.brivalio.hdsec.view.ExtendedEditText;

public class CustomReportQueryAdapter$ViewHolder$$ViewBinder<T extends CustomReportQueryAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    QueryViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.<TextView>castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.actv, "field 'actv'");
    target.actv = finder.<ExtendedAutoCompleteTextView>castView(view, R.id.actv, "field 'actv'");
    view = finder.findRequiredView(source, R.id.et_text, "field 'etText'");
    target.etText = finder.<ExtendedEditText>castView(view, R.id.et_text, "field 'etText'");
    view = finder.findRequiredView(source, R.id.tv_operator, "field 'tvOperator'");
    target.tvOperator = finder.<TextView>castView(view, R.id.tv_operator, "field 'tvOperator'");
    view = finder.findRequiredView(source, R.id.tv_or_and, "field 'tvOrAnd'");
    target.tvOrAnd = finder.<TextView>castView(view, R.id.tv_or_and, "field 'tvOrAnd'");
    // ivOperate uses a numeric resource id, not an R.id name. It must equal the @BindView value on
    // the holder field.
    view = finder.findRequiredView(source, 2131297042, "field 'ivOperate'");
    target.ivOperate = finder.<ImageView>castView(view, 2131297042, "field 'ivOperate'");
    return unbinder;
  }

  protected QueryViewHolderUnbinder<T> createUnbinder(T target) {
    return new QueryViewHolderUnbinder<>(target);
  }

  protected static class QueryViewHolderUnbinder<T extends CustomReportQueryAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected QueryViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Works once: after the first unbind the target is dropped, and a repeat call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * Each field assigned in bind is cleared here. A field added to bind needs a matching line.
     */
    protected void unbindViews(T target) {
      target.tvDate = null;
      target.actv = null;
      target.etText = null;
      target.tvOperator = null;
      target.tvOrAnd = null;
      target.ivOperate = null;
    }
  }
}
