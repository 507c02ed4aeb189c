/*
 * Abstract data-binding base for a pull-to-refresh layout with two NoScrollGridView columns, a
 * header icon and two titles, exposing those views as public fields. Subclasses also accept a
 * BaseViewModel through setViewModel.
 */
package com.brivalio.hdsec.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivalio.hdsec.jetpack.viewmodel.base.BaseViewModel;
import com.brivalio.hdsec.view.NoScrollGridView;

public abstract class GridRefreshBaseBinding extends ViewDataBinding {
  public final NoScrollGridView left;

  public final NoScrollGridView right;

  public final ImageView headerIcon;

  public final SwipeRefreshLayout refreshLayout;

  public final TextView title;

  public final TextView title1;

  protected GridRefreshBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NoScrollGridView left, NoScrollGridView right, ImageView headerIcon,
      RelativeLayout header, SwipeRefreshLayout refreshLayout, TextView title, TextView title1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.left = left;
    this.right = right;
    this.headerIcon = headerIcon;
    this.refreshLayout = refreshLayout;
    this.title = title;
    this.title1 = title1;
  }

  /**
   * Abstract so that each concrete binding decides how the model reaches its views.
   */
  public abstract void setViewModel(BaseViewModel viewModel);
}
