/*
 * Binds each view of the share report layout to its field in ShareActivity by id, without any
 * click listeners; the activity wires the share action itself. The constructor runs the base
 * binding first. unbind, allowed only once, nulls every field here before the base part is
 * released.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;

public class ShareActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a second call.
   */
  private ShareActivity target;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    // The base binding runs first, so its views are ready before these lookups.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted field name appears in that error. A layout change that drops or retypes one of these
    // ids therefore fails at binding time rather than later in initViews.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.serialNumber = Utils.findRequiredViewAsType(source, R.id.serial_number, "field 'serialNumber'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.batteryTestResult = Utils.findRequiredViewAsType(source, R.id.battery_test_result, "field 'batteryTestResult'", TextView.class);
    target.batteryTestIcon = Utils.findRequiredViewAsType(source, R.id.battery_test_icon, "field 'batteryTestIcon'", TextView.class);
    // The three row layouts are bound as LinearLayout because the activity toggles their selected
    // state to show each test's verdict.
    target.llBatteryTest = Utils.findRequiredViewAsType(source, R.id.ll_battery_test, "field 'llBatteryTest'", LinearLayout.class);
    target.cca = Utils.findRequiredViewAsType(source, R.id.cca, "field 'cca'", TextView.class);
    target.voltage = Utils.findRequiredViewAsType(source, R.id.voltage, "field 'voltage'", TextView.class);
    target.power = Utils.findRequiredViewAsType(source, R.id.power, "field 'power'", TextView.class);
    target.ou = Utils.findRequiredViewAsType(source, R.id.ou, "field 'ou'", TextView.class);
    target.batteryCrankResult = Utils.findRequiredViewAsType(source, R.id.battery_crank_result, "field 'batteryCrankResult'", TextView.class);
    target.batteryCrankIcon = Utils.findRequiredViewAsType(source, R.id.battery_crank_icon, "field 'batteryCrankIcon'", TextView.class);
    target.llBatteryCrank = Utils.findRequiredViewAsType(source, R.id.ll_battery_crank, "field 'llBatteryCrank'", LinearLayout.class);
    target.crankVoltage = Utils.findRequiredViewAsType(source, R.id.crank_voltage, "field 'crankVoltage'", TextView.class);
    target.crankTime = Utils.findRequiredViewAsType(source, R.id.crank_time, "field 'crankTime'", TextView.class);
    target.batteryChargeResult = Utils.findRequiredViewAsType(source, R.id.battery_charge_result, "field 'batteryChargeResult'", TextView.class);
    target.batteryChargeIcon = Utils.findRequiredViewAsType(source, R.id.battery_charge_icon, "field 'batteryChargeIcon'", TextView.class);
    target.llBatteryCharge = Utils.findRequiredViewAsType(source, R.id.ll_battery_charge, "field 'llBatteryCharge'", LinearLayout.class);
    target.chargeEmptyVoltage = Utils.findRequiredViewAsType(source, R.id.charge_empty_voltage, "field 'chargeEmptyVoltage'", TextView.class);
    target.chargeFullVoltage = Utils.findRequiredViewAsType(source, R.id.charge_full_voltage, "field 'chargeFullVoltage'", TextView.class);
    // The charge_wen_voltage id feeds the chargeRippleVoltage field, which the activity fills from
    // getRipVolt with an mv suffix.
    target.chargeRippleVoltage = Utils.findRequiredViewAsType(source, R.id.charge_wen_voltage, "field 'chargeRippleVoltage'", TextView.class);
    // shareView is the container the activity draws into the shared image, so it must wrap every
    // report view that should appear in the picture.
    target.shareView = Utils.findRequiredViewAsType(source, R.id.share_view, "field 'shareView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // Fails at once on a second call instead of nulling fields on an activity that has already
    // been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the layout views once the bindings are
    // released.
    target.name = null;
    target.serialNumber = null;
    target.info = null;
    target.batteryTestResult = null;
    target.batteryTestIcon = null;
    target.llBatteryTest = null;
    target.cca = null;
    target.voltage = null;
    target.power = null;
    target.ou = null;
    target.batteryCrankResult = null;
    target.batteryCrankIcon = null;
    target.llBatteryCrank = null;
    target.crankVoltage = null;
    target.crankTime = null;
    target.batteryChargeResult = null;
    target.batteryChargeIcon = null;
    target.llBatteryCharge = null;
    target.chargeEmptyVoltage = null;
    target.chargeFullVoltage = null;
    target.chargeRippleVoltage = null;
    target.shareView = null;

    // The base part is released last, after this class's own fields are cleared.
    super.unbind();
  }
}
