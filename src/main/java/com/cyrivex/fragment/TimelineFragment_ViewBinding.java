/*
 * Binds three views of TimelineFragment by id. The constructor finds the retry layout, the list
 * layout and the retry text in source, and throws if any of them is missing or has the wrong type.
 * unbind sets those three fields to null and releases the target.
 */
package com.cyrivex.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrivex.R;

public class TimelineFragment_ViewBinding implements Unbinder {
  private TimelineFragment target;

  public TimelineFragment_ViewBinding(TimelineFragment target, View source) {
    this.target = target;

    target.llRetry = Utils.findRequiredViewAsType(source, R.id.ll_retry, "field 'llRetry'", LinearLayout.class);
    target.llRecyclerview = Utils.findRequiredViewAsType(source, R.id.ll_recyclerview, "field 'llRecyclerview'", LinearLayout.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
  }

  @Override
  public void unbind() {
    TimelineFragment target = this.target;
    // Calling unbind twice throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRetry = null;
    target.llRecyclerview = null;
    target.tvRetry = null;
  }
}
