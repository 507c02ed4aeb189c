/*
 * Abstract data-binding base for a layout consisting of a single TextureView, exposed as the
 * public texture field.
 */
package com.brivalio.hdsec.binding;

import android.view.TextureView;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TexturePreviewBaseBinding extends ViewDataBinding {
  public final TextureView texture;

  protected TexturePreviewBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextureView texture) {
    super(_bindingComponent, _root, _localFieldCount);
    this.texture = texture;
  }
}
