/*
 * Binds HistoryFragment's views from the inflated layout and routes their clicks. Nine views are
 * looked up by id and assigned to the fragment's fields. The battery title block, month button and
 * left title button each get a debouncing listener that passes the clicked view to onViewClicked,
 * which switches on its id. Required lookups throw when an id is missing or has the wrong type.
 * unbind reverses all this and may run only once.
 */
package com.dalsatro.bt2000_app.mvp.view.history.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalsatro.bt2000_app.R;

public class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment fragment;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View titleLayoutView;

  private View rightTextView;

  private View leftTextView;

  @UiThread
  public HistoryFragment_ViewBinding(HistoryFragment fragment, View source) {
    this.fragment = fragment;

    View view;
    fragment.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    fragment.pager2 = Utils.findRequiredViewAsType(source, R.id.pager_2_main, "field 'pager2'", ViewPager2.class);
    fragment.titleTop = Utils.findRequiredViewAsType(source, R.id.mhis_title_top, "field 'titleTop'", TextView.class);
    fragment.titleMiddle = Utils.findRequiredViewAsType(source, R.id.mhis_title_middle, "field 'titleMiddle'", TextView.class);
    fragment.titleBottom = Utils.findRequiredViewAsType(source, R.id.mhis_title_bottom, "field 'titleBottom'", TextView.class);
    // Looked up as a plain View first so the same reference both fills the field and takes the
    // listener.
    view = Utils.findRequiredView(source, R.id.mhis_title_battery_layout, "field 'titleLayout' and method 'onViewClicked'");
    fragment.titleLayout = Utils.castView(view, R.id.mhis_title_battery_layout, "field 'titleLayout'", LinearLayout.class);
    titleLayoutView = view;
    // Debouncing ignores a further click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    fragment.defaultTitle = Utils.findRequiredViewAsType(source, R.id.mhis_title_text, "field 'defaultTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mhis_title_right_btn, "field 'rightText' and method 'onViewClicked'");
    fragment.rightText = Utils.castView(view, R.id.mhis_title_right_btn, "field 'rightText'", TextView.class);
    rightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.base_title_left_btn, "field 'leftText' and method 'onViewClicked'");
    fragment.leftText = Utils.castView(view, R.id.base_title_left_btn, "field 'leftText'", TextView.class);
    leftTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryFragment fragment = this.fragment;
    // A second unbind throws, since the reference is cleared just below.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.tabLayout = null;
    fragment.pager2 = null;
    fragment.titleTop = null;
    fragment.titleMiddle = null;
    fragment.titleBottom = null;
    fragment.titleLayout = null;
    fragment.defaultTitle = null;
    fragment.rightText = null;
    fragment.leftText = null;

    // Removing the listeners stops the views from keeping the binding and the fragment reachable.
    titleLayoutView.setOnClickListener(null);
    titleLayoutView = null;
    rightTextView.setOnClickListener(null);
    rightTextView = null;
    leftTextView.setOnClickListener(null);
    leftTextView = null;
  }
}
