/*
 * Binds Step1TestingFragment's progress ring and countdown text to their views in the layout and
 * clears both fields on unbind.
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

public class Step1TestingFragment_ViewBinding implements Unbinder {
    private Step1TestingFragment target;

    @UiThread
    public Step1TestingFragment_ViewBinding(Step1TestingFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type.
        target.timePb = Utils.findRequiredViewAsType(source, R.id.time_pb, "field 'timePb'", CircleProgressBar.class);
        target.tvDownTime = Utils.findRequiredViewAsType(source, R.id.tv_down_time, "field 'tvDownTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Step1TestingFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timePb = null;
        target.tvDownTime = null;
    }
}
