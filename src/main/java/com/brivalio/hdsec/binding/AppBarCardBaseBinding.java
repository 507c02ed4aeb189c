/*
 * Abstract data-binding base for a card layout under an app bar, exposing the AppBarLayout to
 * callers and to the subclass.
 */
package com.brivalio.hdsec.binding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarCardBaseBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  protected AppBarCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView9, AppBarLayout appBar, TextView content, TextView contentView,
      TextView footerView, TextView timeView, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    // Set here so the subclass can clear the app bar's tag right after this constructor returns.
    this.appBar = appBar;
  }
}
