/*
 * Binds the event detail screen's views into the activity's fields. Taps on back, share, the
 * celebrity name and report all go to the activity's onViewClicked through one debouncing
 * listener. The constructor looks up each view in the given root and fails with a message naming
 * the field if an id is absent or has the wrong type. unbind clears the fields and listeners and
 * may run only once.
 */
package com.cyrivex.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrivex.R;
import com.cyrivex.fonts.Brandon_medTextview;
import com.nex3z.flowlayout.FlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class DetailOfEventActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is what makes a second unbind throw.
   */
  private DetailOfEventActivity target;

  /**
   * Kept apart from the activity's fields so unbind can still remove the listener after those
   * fields have been set to null.
   */
  private View viewLlBack;

  private View viewLlShare;

  private View viewTvName;

  private View viewLlReport;

  public DetailOfEventActivity_ViewBinding(DetailOfEventActivity target) {
    // With no root given, views are searched for in the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DetailOfEventActivity_ViewBinding(final DetailOfEventActivity target, View source) {
    this.target = target;

    View view;
    // One listener serves all four clickable views, so onViewClicked must tell them apart by the
    // view it receives. The debouncing drops repeated taps that arrive together.
    DebouncingOnClickListener onViewClicked = new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    };
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
    // Clickable views are fetched as plain views first, so the same reference can take the
    // listener and be kept for unbind; the cast then checks the type.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    viewLlBack = view;
    view.setOnClickListener(onViewClicked);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", Brandon_medTextview.class);
    view = Utils.findRequiredView(source, R.id.ll_share, "field 'llShare' and method 'onViewClicked'");
    target.llShare = Utils.castView(view, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    viewLlShare = view;
    view.setOnClickListener(onViewClicked);
    target.llProfile = Utils.findRequiredViewAsType(source, R.id.ll_profile, "field 'llProfile'", LinearLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onViewClicked'");
    target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", Brandon_medTextview.class);
    viewTvName = view;
    view.setOnClickListener(onViewClicked);
    target.flTags = Utils.findRequiredViewAsType(source, R.id.fl_tags, "field 'flTags'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_report, "field 'llReport' and method 'onViewClicked'");
    target.llReport = Utils.castView(view, R.id.ll_report, "field 'llReport'", LinearLayout.class);
    viewLlReport = view;
    view.setOnClickListener(onViewClicked);
  }

  @Override
  public void unbind() {
    DetailOfEventActivity target = this.target;
    // Clearing target first makes any later call fail at once instead of touching the fields of an
    // activity that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlToolbar = null;
    target.llBack = null;
    target.tvHeader = null;
    target.llShare = null;
    target.llProfile = null;
    target.recyclerview = null;
    target.progressbar = null;
    target.profileImage = null;
    target.tvName = null;
    target.flTags = null;
    target.llReport = null;

    // The listeners are removed so the views no longer refer back to the activity through
    // onViewClicked.
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
    viewLlShare.setOnClickListener(null);
    viewLlShare = null;
    viewTvName.setOnClickListener(null);
    viewTvName = null;
    viewLlReport.setOnClickListener(null);
    viewLlReport = null;
  }
}
