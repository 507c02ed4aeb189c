/*
 * Declares the typed view fields of a list item with an icon, a container and three text views,
 * plus inflate helpers tied to one layout resource. The three-argument inflate fills in the
 * default binding component and delegates to the four-argument form, which inflates and casts.
 */
package com.brivalio.hdsec.binding;

import com.brivalio.hdsec.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

public abstract class ItemInfoBaseBinding extends ViewDataBinding {
  public final ImageView icon;

  public final RelativeLayout container;

  public final TextView titleView;

  public final TextView subtitleView;

  public final TextView timeView;

  /**
   * Keeps the subclass-supplied views in public final fields after the base constructor has run.
   */
  protected ItemInfoBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, RelativeLayout container, TextView titleView, TextView subtitleView,
      TextView timeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.container = container;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.timeView = timeView;
  }

  public static ItemInfoBaseBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemInfoBaseBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The cast succeeds only when the layout's binding class extends ItemInfoBaseBinding.
    return (ItemInfoBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_message_center, root, attachToRoot, component);
  }
}
