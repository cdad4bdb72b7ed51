/*
 * Binds VoltageFragment's chart and date-label views from the inflated layout and sends date-label
 * clicks to onViewClicked; unbind undoes this. The constructor must run before the fragment uses
 * chartView or rightTv, and a second unbind throws.
 */
package com.dalsatro.bt2000_app.mvp.view.history.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.util.view.ChartView;

public class VoltageFragment_ViewBinding implements Unbinder {
  private VoltageFragment target;

  /**
   * Held so unbind can remove the click listener after the target's fields are cleared.
   */
  private View rightTvView;

  @UiThread
  public VoltageFragment_ViewBinding(final VoltageFragment target, View source) {
    this.target = target;

    target.chartView = Utils.findRequiredViewAsType(source, R.id.chartView, "field 'chartView'", ChartView.class);
    // Throws if the layout lacks this id; the message names the field and the method bound to it.
    View view = Utils.findRequiredView(source, R.id.rightTv, "field 'rightTv' and method 'onViewClicked'");
    target.rightTv = Utils.castView(view, R.id.rightTv, "field 'rightTv'", TextView.class);
    rightTvView = view;
    // The debouncing listener drops a click that follows another too closely, so a quick double
    // tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoltageFragment target = this.target;
    // Clearing target first makes any later unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chartView = null;
    target.rightTv = null;

    rightTvView.setOnClickListener(null);
    rightTvView = null;
  }
}
