/*
 * Butter Knife binding for CrankSystemFragment. The constructor finds each annotated view by id,
 * checks its class and stores it in the matching fragment field, then routes clicks on one further
 * view to onViewClicked. unbind nulls every field and detaches that listener, and throws if called
 * a second time.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.frag;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.dalsatro.bt2000_app.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.mvp.view.battery.view.BMChart;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CrankSystemFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as cleared.
   */
  private CrankSystemFragment target;

  /**
   * The clicked view has no field of its own, so it is kept here for unbind to detach.
   */
  private View clickView;

  @UiThread
  public CrankSystemFragment_ViewBinding(final CrankSystemFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another class; the quoted text names the field
    // in that error.
    target.refresh = Utils.findRequiredViewAsType(source, 2131296971, "field 'refresh'", SmartRefreshLayout.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, 2131297104, "field 'status'", TextView.class);
    target.tvItem1 = Utils.findRequiredViewAsType(source, 2131297225, "field 'tvItem1'", TextView.class);
    target.bar1 = Utils.findRequiredViewAsType(source, 2131296371, "field 'bar1'", ProgressBar.class);
    target.tvItem2 = Utils.findRequiredViewAsType(source, 2131297227, "field 'tvItem2'", TextView.class);
    target.bar2 = Utils.findRequiredViewAsType(source, 2131296372, "field 'bar2'", ProgressBar.class);
    target.btChart = Utils.findRequiredViewAsType(source, 2131296401, "field 'btChart'", BMChart.class);
    target.crankTimeTitle = Utils.findRequiredViewAsType(source, 2131296480, "field 'crankTimeTitle'", TextView.class);
    target.tvItem1Unit = Utils.findRequiredViewAsType(source, 2131297226, "field 'tvItem1Unit'", TextView.class);
    target.crankTimeLl = Utils.findRequiredViewAsType(source, 2131296479, "field 'crankTimeLl'", LinearLayout.class);
    target.crankVoltageTitle = Utils.findRequiredViewAsType(source, 2131296483, "field 'crankVoltageTitle'", TextView.class);
    target.tvItem2Unit = Utils.findRequiredViewAsType(source, 2131297228, "field 'tvItem2Unit'", TextView.class);
    target.crankVoltageLl = Utils.findRequiredViewAsType(source, 2131296482, "field 'crankVoltageLl'", LinearLayout.class);
    // Only a click is bound for this id, so the description names just the method.
    view = Utils.findRequiredView(source, 2131296596, "method 'onViewClicked'");
    clickView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a double tap runs onViewClicked once.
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
    CrankSystemFragment target = this.target;
    // Guards against a second unbind, which would otherwise work on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.time = null;
    target.status = null;
    target.tvItem1 = null;
    target.bar1 = null;
    target.tvItem2 = null;
    target.bar2 = null;
    target.btChart = null;
    target.crankTimeTitle = null;
    target.tvItem1Unit = null;
    target.crankTimeLl = null;
    target.crankVoltageTitle = null;
    target.tvItem2Unit = null;
    target.crankVoltageLl = null;

    // Removing the listener drops the view's reference to the fragment held by the anonymous
    // class.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
