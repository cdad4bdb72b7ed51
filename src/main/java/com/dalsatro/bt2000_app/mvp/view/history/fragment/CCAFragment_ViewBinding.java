/*
 * Links CCAFragment to its layout: it fills chartView and rightTv and sends debounced clicks on
 * rightTv to onViewClicked. unbind clears the fields and the listener, and a second call throws.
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

public class CCAFragment_ViewBinding implements Unbinder {
  private CCAFragment target;

  private View rightTvView;

  @UiThread
  public CCAFragment_ViewBinding(final CCAFragment target, View source) {
    this.target = target;

    View view;
    target.chartView = Utils.findRequiredViewAsType(source, R.id.chartView, "field 'chartView'", ChartView.class);
    // One lookup serves both the rightTv field and its click handler.
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onViewClicked'");
    target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
    rightTvView = view;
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
    CCAFragment target = this.target;
    // Fails on a second unbind, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chartView = null;
    target.rightTv = null;

    // Removing the listener breaks the link from the view back to the fragment.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
  }
}
