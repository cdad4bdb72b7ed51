/*
 * Wires TestSystemFragment's fields to views found by id under a root view, and routes clicks on
 * testTv and landHistory to onViewClicked. unbind undoes all of this. Every lookup is required, so
 * the constructor throws if an id is missing from the layout or its view has another type. The
 * binding holds the fragment and both clickable views until unbind, which may run only once.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.frag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class TestSystemFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the bindings as released, so a second unbind
   * throws.
   */
  private TestSystemFragment target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View testTvView;

  private View landHistoryView;

  @UiThread
  public TestSystemFragment_ViewBinding(final TestSystemFragment target, View source) {
    this.target = target;

    View view;
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.soc = Utils.findRequiredViewAsType(source, R.id.soc, "field 'soc'", TextView.class);
    target.power_unit = Utils.findRequiredViewAsType(source, R.id.power_unit, "field 'power_unit'", TextView.class);
    target.voltage = Utils.findRequiredViewAsType(source, R.id.voltage, "field 'voltage'", TextView.class);
    target.testTime = Utils.findRequiredViewAsType(source, R.id.testTime, "field 'testTime'", TextView.class);
    target.testStatus = Utils.findRequiredViewAsType(source, R.id.testStatus, "field 'testStatus'", TextView.class);
    target.tvCca = Utils.findRequiredViewAsType(source, R.id.tvCca, "field 'tvCca'", TextView.class);
    target.barCca = Utils.findRequiredViewAsType(source, R.id.barCca, "field 'barCca'", ProgressBar.class);
    target.llCca = Utils.findRequiredViewAsType(source, R.id.llCca, "field 'llCca'", LinearLayout.class);
    target.tvVoltage = Utils.findRequiredViewAsType(source, R.id.tvVoltage, "field 'tvVoltage'", TextView.class);
    // testTv is found once and used both for the field and for the click listener. castView checks
    // that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.testTv, "field 'testTv' and method 'onViewClicked'");
    target.testTv = Utils.castView(view, R.id.testTv, "field 'testTv'", TextView.class);
    testTvView = view;
    // The debouncing listener drops a click that comes while an earlier click is still pending, so
    // a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.barVoltage = Utils.findRequiredViewAsType(source, R.id.barVoltage, "field 'barVoltage'", ProgressBar.class);
    target.llVoltage = Utils.findRequiredViewAsType(source, R.id.llVoltage, "field 'llVoltage'", LinearLayout.class);
    target.tvSoc = Utils.findRequiredViewAsType(source, R.id.tvSoc, "field 'tvSoc'", TextView.class);
    target.barSoh = Utils.findRequiredViewAsType(source, R.id.barSoh, "field 'barSoh'", ProgressBar.class);
    target.llSoc = Utils.findRequiredViewAsType(source, R.id.llSoc, "field 'llSoc'", LinearLayout.class);
    target.tvOu = Utils.findRequiredViewAsType(source, R.id.tvOu, "field 'tvOu'", TextView.class);
    target.barOu = Utils.findRequiredViewAsType(source, R.id.barOu, "field 'barOu'", ProgressBar.class);
    target.llOu = Utils.findRequiredViewAsType(source, R.id.llOu, "field 'llOu'", LinearLayout.class);
    target.llReal = Utils.findRequiredViewAsType(source, R.id.llReal, "field 'llReal'", LinearLayout.class);
    target.tvCca_1 = Utils.findRequiredViewAsType(source, R.id.tvCca_1, "field 'tvCca_1'", TextView.class);
    target.tvVoltage_1 = Utils.findRequiredViewAsType(source, R.id.tvVoltage_1, "field 'tvVoltage_1'", TextView.class);
    target.tvPower_1 = Utils.findRequiredViewAsType(source, R.id.tvPower_1, "field 'tvPower_1'", TextView.class);
    target.tvResistance_1 = Utils.findRequiredViewAsType(source, R.id.tvResistance_1, "field 'tvResistance_1'", TextView.class);
    target.tvCcaUnit = Utils.findRequiredViewAsType(source, R.id.tvCcaUnit, "field 'tvCcaUnit'", TextView.class);
    target.tvVUnit = Utils.findRequiredViewAsType(source, R.id.tvVUnit, "field 'tvVUnit'", TextView.class);
    target.tvSocUnit = Utils.findRequiredViewAsType(source, R.id.tvSocUnit, "field 'tvSocUnit'", TextView.class);
    target.tvOuUnit = Utils.findRequiredViewAsType(source, R.id.tvOuUnit, "field 'tvOuUnit'", TextView.class);
    target.temStatus = Utils.findRequiredViewAsType(source, R.id.temStatus, "field 'temStatus'", ImageView.class);
    target.voltageStatus = Utils.findRequiredViewAsType(source, R.id.voltageStatus, "field 'voltageStatus'", ImageView.class);
    target.temTv = Utils.findRequiredViewAsType(source, R.id.temTv, "field 'temTv'", TextView.class);
    target.tem = Utils.findRequiredViewAsType(source, R.id.tem, "field 'tem'", TextView.class);
    target.voltageTv = Utils.findRequiredViewAsType(source, R.id.voltageTv, "field 'voltageTv'", TextView.class);
    // landHistory has no field in the fragment. It is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.landHistory, "method 'onViewClicked'");
    landHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TestSystemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.status = null;
    target.soc = null;
    target.power_unit = null;
    target.voltage = null;
    target.testTime = null;
    target.testStatus = null;
    target.tvCca = null;
    target.barCca = null;
    target.llCca = null;
    target.tvVoltage = null;
    target.testTv = null;
    target.barVoltage = null;
    target.llVoltage = null;
    target.tvSoc = null;
    target.barSoh = null;
    target.llSoc = null;
    target.tvOu = null;
    target.barOu = null;
    target.llOu = null;
    target.llReal = null;
    target.tvCca_1 = null;
    target.tvVoltage_1 = null;
    target.tvPower_1 = null;
    target.tvResistance_1 = null;
    target.tvCcaUnit = null;
    target.tvVUnit = null;
    target.tvSocUnit = null;
    target.tvOuUnit = null;
    target.temStatus = null;
    target.voltageStatus = null;
    target.temTv = null;
    target.tem = null;
    target.voltageTv = null;

    // Removing the listeners stops these views from holding the fragment through the click
    // callbacks.
    testTvView.setOnClickListener(null);
    testTvView = null;
    landHistoryView.setOnClickListener(null);
    landHistoryView = null;
  }
}
