/*
 * Binds Step3TestingFragment's progress ring and countdown label, and clears both references on
 * unbind.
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

public class Step3TestingFragment_ViewBinding implements Unbinder {
  private Step3TestingFragment target;

  @UiThread
  public Step3TestingFragment_ViewBinding(Step3TestingFragment target, View source) {
    this.target = target;

    target.timePb = Utils.findRequiredViewAsType(source, R.id.time_pb, "field 'timePb'", CircleProgressBar.class);
    // The label is looked up by R.id.tvDownTime, not the tv_down_time id the step 2 binding uses,
    // so each layout must declare the id its binding expects.
    target.tvDownTime = Utils.findRequiredViewAsType(source, R.id.tvDownTime, "field 'tvDownTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Step3TestingFragment target = this.target;
    // Throws on a second unbind, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timePb = null;
    target.tvDownTime = null;
  }
}
