/*
 * Binds PowerFragment's chart and date label from the inflated layout. A click on the label calls
 * onViewClicked through a debouncing listener. Required lookups throw when an id is missing or has
 * the wrong type. unbind clears both fields and the listener and throws if called a second time.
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

public class PowerFragment_ViewBinding implements Unbinder {
  private PowerFragment fragment;

  private View rightTvView;

  @UiThread
  public PowerFragment_ViewBinding(PowerFragment fragment, View source) {
    this.fragment = fragment;

    View view;
    fragment.chartView = Utils.findRequiredViewAsType(source, R.id.chart_view, "field 'chartView'", ChartView.class);
    view = Utils.findRequiredView(source, R.id.power_right_tv, "field 'rightTv' and method 'onViewClicked'");
    fragment.rightTv = Utils.castView(view, R.id.power_right_tv, "field 'rightTv'", TextView.class);
    // Kept only so unbind can remove its click listener.
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PowerFragment fragment = this.fragment;
    // The reference is cleared below, so calling unbind again fails here.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.chartView = null;
    fragment.rightTv = null;

    rightTvView.setOnClickListener(null);
    rightTvView = null;
  }
}
