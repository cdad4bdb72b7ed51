/*
 * Links HistoryBatteryFragment to its recycler, refresh layout and no-data text. unbind clears
 * those fields once and throws if called again.
 */
package com.dalsatro.bt2000_app.mvp.view.history.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HistoryBatteryFragment_ViewBinding implements Unbinder {
  private HistoryBatteryFragment target;

  @UiThread
  public HistoryBatteryFragment_ViewBinding(HistoryBatteryFragment target, View source) {
    this.target = target;

    // Each view is required and must have the given type, or binding throws.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryBatteryFragment target = this.target;
    // A second unbind fails, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No listeners are bound, so unbinding only clears the three fields.
    target.recycler = null;
    target.refresh = null;
    target.noData = null;
  }
}
