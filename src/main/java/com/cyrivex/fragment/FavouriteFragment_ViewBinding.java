/*
 * Binds two views of FavouriteFragment by id. The constructor finds the RecyclerView and the
 * empty-state layout in source and throws if either is missing or has the wrong type. unbind nulls
 * both fields and drops the target reference.
 */
package com.cyrivex.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrivex.R;

public class FavouriteFragment_ViewBinding implements Unbinder {
  private FavouriteFragment target;

  public FavouriteFragment_ViewBinding(FavouriteFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.llNoFavImages = Utils.findRequiredViewAsType(source, R.id.ll_no_fav_images, "field 'llNoFavImages'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FavouriteFragment target = this.target;
    // A second unbind call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.llNoFavImages = null;
  }
}
