/*
 * Binds BatteryFragment's pager, tabs, header texts, button, location row and location button from
 * its view tree. Clicks on the title area, the button and the location button all go to the single
 * onViewClicked, which tells them apart by view id. unbind clears every field and removes each of
 * the three click listeners.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.frag;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalsatro.bt2000_app.R;

public class BatteryFragment_ViewBinding implements Unbinder {
  private BatteryFragment target;

  private View viewTitleLayout;

  private View viewLeftText;

  private View viewLocationBtn;

  @UiThread
  public BatteryFragment_ViewBinding(final BatteryFragment target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.pager2 = Utils.findRequiredViewAsType(source, R.id.pager2, "field 'pager2'", ViewPager2.class);
    target.titleTop = Utils.findRequiredViewAsType(source, R.id.title_top, "field 'titleTop'", TextView.class);
    target.titleMiddle = Utils.findRequiredViewAsType(source, R.id.title_middle, "field 'titleMiddle'", TextView.class);
    target.titleBottom = Utils.findRequiredViewAsType(source, R.id.title_bottom, "field 'titleBottom'", TextView.class);
    // This view fills a field and also takes a click handler, so it is found once as a plain View
    // and then cast. The same instance is kept for unbind.
    view = Utils.findRequiredView(source, R.id.title_layout, "field 'titleLayout' and method 'onViewClicked'");
    target.titleLayout = Utils.castView(view, R.id.title_layout, "field 'titleLayout'", LinearLayout.class);
    viewTitleLayout = view;
    // The debouncing listener drops repeated taps before its reset, so one tap cannot open two
    // popups or start two scans. The clicked view is passed on, and the handler uses its id to
    // tell the buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.defaultTitle = Utils.findRequiredViewAsType(source, R.id.defaultTitle, "field 'defaultTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leftText, "field 'leftText' and method 'onViewClicked'");
    target.leftText = Utils.castView(view, R.id.leftText, "field 'leftText'", TextView.class);
    viewLeftText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.locationLl = Utils.findRequiredViewAsType(source, R.id.location_ll, "field 'locationLl'", LinearLayoutCompat.class);
    // The location button has no field in the fragment. Its view is kept only here, so that unbind
    // can detach its listener.
    view = Utils.findRequiredView(source, R.id.location_btn, "method 'onViewClicked'");
    viewLocationBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of clearing the fields again.
    this.target = null;

    target.tabLayout = null;
    target.pager2 = null;
    target.titleTop = null;
    target.titleMiddle = null;
    target.titleBottom = null;
    target.titleLayout = null;
    target.defaultTitle = null;
    target.leftText = null;
    target.locationLl = null;

    // Removing the listeners breaks the link from the views back to the fragment. The views
    // themselves may outlive the unbind.
    viewTitleLayout.setOnClickListener(null);
    viewTitleLayout = null;
    viewLeftText.setOnClickListener(null);
    viewLeftText = null;
    viewLocationBtn.setOnClickListener(null);
    viewLocationBtn = null;
  }
}
