/*
 * Declares the typed view fields of a card list item and two inflate helpers that build the
 * binding from one layout resource. Subclasses supply the views through the constructor, and the
 * three-argument inflate delegates to the four-argument one with the default binding component.
 */
package com.brivalio.hdsec.binding;

import com.brivalio.hdsec.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

public abstract class ItemCardBaseBinding extends ViewDataBinding {
  public final CardView card;

  public final ImageView image;

  public final TextView titleView;

  public final TextView subtitleView;

  public final TextView timeView;

  public final TextView footerView;

  /**
   * Stores the views handed in by a subclass after the ViewDataBinding constructor receives the
   * component, root and local field count.
   */
  protected ItemCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView card, ImageView image, TextView titleView, TextView subtitleView,
      TextView timeView, TextView footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.image = image;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.timeView = timeView;
    this.footerView = footerView;
  }

  public static ItemCardBaseBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, so callers need no component of their own.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCardBaseBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The cast holds only if the binding created for this layout is an ItemCardBaseBinding;
    // attachToRoot decides whether the inflated view is added to root.
    return (ItemCardBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_message_center_list, root, attachToRoot, component);
  }
}
