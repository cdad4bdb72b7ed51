/*
 * Links LandHistoryActivity to its views: it fills the tab and viewPager2 fields and sends
 * debounced taps on iv_back to onViewClicked. unbind undoes all of this once and throws if it is
 * called again.
 */
package com.dalsatro.bt2000_app.mvp.view.history.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalsatro.bt2000_app.R;

public class LandHistoryActivity_ViewBinding implements Unbinder {
  private LandHistoryActivity target;

  private View backView;

  @UiThread
  public LandHistoryActivity_ViewBinding(final LandHistoryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not in the layout or the view has another type.
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.viewPager2, "field 'viewPager2'", ViewPager2.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    // The debouncing listener drops a second tap that comes right after the first, so finish is
    // not called twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LandHistoryActivity target = this.target;
    // A second unbind fails here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab = null;
    target.viewPager2 = null;

    // Removing the listener breaks the link from the back view to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
