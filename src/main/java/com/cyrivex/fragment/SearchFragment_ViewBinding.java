/*
 * Binds a SearchFragment's view fields to the views found in an inflated layout, and routes taps
 * on the close view to the fragment's onViewClicked. The constructor does all the lookups and
 * wiring for one layout, and unbind reverses them. unbind may run only once, because a second call
 * throws.
 */
package com.cyrivex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivex.R;
import com.cyrivex.fonts.Brandon_medTextview;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  /**
   * Keeps the close view so that unbind can still detach its click listener after the fragment's
   * own field has been cleared.
   */
  private View view7f0a0109;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.etSerchcontent = Utils.findRequiredViewAsType(source, R.id.et_serchcontent, "field 'etSerchcontent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_close, "field 'llClose' and method 'onViewClicked'");
    target.llClose = Utils.castView(view, R.id.ll_close, "field 'llClose'", LinearLayout.class);
    view7f0a0109 = view;
    // DebouncingOnClickListener filters out clicks that arrive in quick succession, and forwards
    // the rest through doClick to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlSerch = Utils.findRequiredViewAsType(source, R.id.rl_serch, "field 'rlSerch'", RelativeLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNodata'", Brandon_medTextview.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind fails here and does not
    // touch a fragment that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSerchcontent = null;
    target.llClose = null;
    target.rlSerch = null;
    target.recyclerview = null;
    target.tvNodata = null;
    target.progressbar = null;

    view7f0a0109.setOnClickListener(null);
    view7f0a0109 = null;
  }
}
