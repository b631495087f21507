/*
 * Connects DetailViewActivity's viewpager, llBack and adView fields to views in its layout and
 * sends taps on the back row to onViewClicked; unbind clears the fields and that click listener.
 */
package com.cyrivex.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivex.R;
import com.google.android.gms.ads.AdView;

public class DetailViewActivity_ViewBinding implements Unbinder {
  private DetailViewActivity target;

  private View view7f0a0108;

  public DetailViewActivity_ViewBinding(DetailViewActivity target) {
    // The window's decor view is the search root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public DetailViewActivity_ViewBinding(final DetailViewActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or has the wrong type, with a message naming the field.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    view7f0a0108 = view;
    // Rapid repeat taps are collapsed, so one double-tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    DetailViewActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.llBack = null;
    target.adView = null;

    // Clearing the listener drops the click view's reference to the activity.
    view7f0a0108.setOnClickListener(null);
    view7f0a0108 = null;
  }
}
