/*
 * Abstract data-binding base for a layout that holds a TabLayout and a ViewPager, whose concrete
 * subclass locates those views and passes them to its constructor.
 */
package com.brivalio.hdsec.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class ActivityTabsBaseBinding extends ViewDataBinding {
  protected ActivityTabsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout tabs, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
