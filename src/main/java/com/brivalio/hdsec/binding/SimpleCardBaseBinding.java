/*
 * Declares the typed view fields of a card list item with an image and three text views, plus
 * inflate helpers bound to one layout resource. Subclasses pass the views in through the
 * constructor; the three-argument inflate supplies DataBindingUtil's default component and calls
 * the four-argument form.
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

public abstract class SimpleCardBaseBinding extends ViewDataBinding {
  public final CardView card;

  public final ImageView image;

  public final TextView titleView;

  public final TextView subtitleView;

  public final TextView timeView;

  /**
   * Assigns each view once to a public final field after the ViewDataBinding constructor runs.
   */
  protected SimpleCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView card, ImageView image, TextView titleView, TextView subtitleView,
      TextView timeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.image = image;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.timeView = timeView;
  }

  public static SimpleCardBaseBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SimpleCardBaseBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal returns a ViewDataBinding, and the cast holds only if this layout's binding
    // is a SimpleCardBaseBinding.
    return (SimpleCardBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_message_center_platform, root, attachToRoot, component);
  }
}
