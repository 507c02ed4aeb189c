/*
 * Abstract data-binding base for a layout made of one FrameLayout, which it publishes as the final
 * container field.
 */
package com.brivalio.hdsec.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameContainerBaseBinding extends ViewDataBinding {
  public final FrameLayout container;

  protected FrameContainerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }
}
