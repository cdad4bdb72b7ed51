/*
 * Binds the countdown progress ring and remaining-time text of Step2TestingFragment from its view
 * tree, then clears both references again on unbind.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.chargefrag;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.util.customview.CircleProgressBar;

public class Step2TestingFragment_ViewBinding implements Unbinder {
  private Step2TestingFragment target;

  @UiThread
  public Step2TestingFragment_ViewBinding(Step2TestingFragment target, View source) {
    this.target = target;

    // Both lookups require a view with the expected type, so a layout without time_pb or
    // tv_down_time fails here at bind time instead of later with a null field.
    target.timePb = Utils.findRequiredViewAsType(source, R.id.time_pb, "field 'timePb'", CircleProgressBar.class);
    target.tvDownTime = Utils.findRequiredViewAsType(source, R.id.tv_down_time, "field 'tvDownTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Step2TestingFragment target = this.target;
    // target is read, checked and nulled before the fields are cleared, so a second unbind call
    // finds null and throws; each binding instance can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timePb = null;
    target.tvDownTime = null;
  }
}
