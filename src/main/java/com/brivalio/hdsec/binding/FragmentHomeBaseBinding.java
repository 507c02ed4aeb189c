/*
 * Abstract data-binding base for a home screen layout with a header, three RecyclerViews, a title
 * and an app bar, built by a subclass that supplies the views.
 */
package com.brivalio.hdsec.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class FragmentHomeBaseBinding extends ViewDataBinding {
  /**
   * The eleven view parameters come in a fixed order that the subclass's slot casts must follow.
   */
  protected FragmentHomeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout header, ImageView headerBtn, ImageView headerIcon, LinearLayout headerMass,
      LinearLayout headerNotice, LinearLayout headerStore, RecyclerView listView1,
      RecyclerView listView2, RecyclerView listView3, TextView title, AppBarLayout topBar) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
