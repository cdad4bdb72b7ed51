/*
 * Binds BlackBatteryTestActivity's view fields under a root view and sends clicks on the test
 * button to its no-argument onViewClicked(). The constructor runs the base binding first, then
 * finds and casts each view by numeric id. unbind clears this class's target, nulls every field
 * the constructor set and detaches the one listener, and only then hands over to the base class. A
 * second unbind on the same instance finds no target and throws IllegalStateException.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.black;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.wave.MultiWaveHeader;

public class BlackBatteryTestActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Kept separately from the base class's reference so this subclass can detect a repeated
     * unbind on its own.
     */
    private BlackBatteryTestActivity target;

    /**
     * The only view given a listener here, kept so unbind can remove that listener.
     */
    private View testTvView;

    @UiThread
    public BlackBatteryTestActivity_ViewBinding(BlackBatteryTestActivity target, View source) {
        // The base binding runs first, so its views are bound before any of this class's.
        super(target, source);
        this.target = target;

        View view;
        // Each lookup fails if the id is absent from source or the view has the wrong type, and
        // the quoted text names the field in the error.
        target.testTime = Utils.findRequiredViewAsType(source, 2131297145, "field \'testTime\'", TextView.class);
        target.testStatus = Utils.findRequiredViewAsType(source, 2131297144, "field \'testStatus\'", TextView.class);
        target.wave = Utils.findRequiredViewAsType(source, 2131297332, "field \'wave\'", MultiWaveHeader.class);
        // This id also appears in the home fragment's binding; each lookup searches only under the
        // root it is given.
        target.soh = Utils.findRequiredViewAsType(source, 2131297076, "field \'soh\'", TextView.class);
        target.tvCca1 = Utils.findRequiredViewAsType(source, 2131297208, "field \'tvCca1\'", TextView.class);
        target.tvCca = Utils.findRequiredViewAsType(source, 2131297207, "field \'tvCca\'", TextView.class);
        target.tvCcaUnit = Utils.findRequiredViewAsType(source, 2131297209, "field \'tvCcaUnit\'", TextView.class);
        target.barCca = Utils.findRequiredViewAsType(source, 2131296373, "field \'barCca\'", ProgressBar.class);
        target.llCca = Utils.findRequiredViewAsType(source, 2131296695, "field \'llCca\'", LinearLayout.class);
        target.tvVoltage1 = Utils.findRequiredViewAsType(source, 2131297260, "field \'tvVoltage1\'", TextView.class);
        target.tvVoltage = Utils.findRequiredViewAsType(source, 2131297259, "field \'tvVoltage\'", TextView.class);
        target.tvVUnit = Utils.findRequiredViewAsType(source, 2131297258, "field \'tvVUnit\'", TextView.class);
        target.barVoltage = Utils.findRequiredViewAsType(source, 2131296376, "field \'barVoltage\'", ProgressBar.class);
        target.llVoltage = Utils.findRequiredViewAsType(source, 2131296707, "field \'llVoltage\'", LinearLayout.class);
        target.tvPower1 = Utils.findRequiredViewAsType(source, 2131297241, "field \'tvPower1\'", TextView.class);
        target.tvSoc = Utils.findRequiredViewAsType(source, 2131297248, "field \'tvSoc\'", TextView.class);
        target.tvSocUnit = Utils.findRequiredViewAsType(source, 2131297249, "field \'tvSocUnit\'", TextView.class);
        target.barSoc = Utils.findRequiredViewAsType(source, 2131296375, "field \'barSoc\'", ProgressBar.class);
        target.llSoc = Utils.findRequiredViewAsType(source, 2131296706, "field \'llSoc\'", LinearLayout.class);
        target.tvResistance1 = Utils.findRequiredViewAsType(source, 2131297244, "field \'tvResistance1\'", TextView.class);
        target.tvOu = Utils.findRequiredViewAsType(source, 2131297239, "field \'tvOu\'", TextView.class);
        target.tvOuUnit = Utils.findRequiredViewAsType(source, 2131297240, "field \'tvOuUnit\'", TextView.class);
        target.barOu = Utils.findRequiredViewAsType(source, 2131296374, "field \'barOu\'", ProgressBar.class);
        target.llOu = Utils.findRequiredViewAsType(source, 2131296703, "field \'llOu\'", LinearLayout.class);
        // testTv both fills a field and takes clicks, so it is found once, cast and kept as a
        // handle before its listener is attached.
        view = Utils.findRequiredView(source, 2131297146, "field \'testTv\' and method \'onViewClicked\'");
        target.testTv = Utils.castView(view, 2131297146, "field \'testTv\'", TextView.class);
        testTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike the fragment's handler, this one takes no View, since only one view is
                // routed to it.
                target.onViewClicked();
            }
        });
        target.refresh = Utils.findRequiredViewAsType(source, 2131296971, "field \'refresh\'", SmartRefreshLayout.class);

    }

    @Override
    public void unbind() {
        // A local copy keeps the activity usable after this.target is cleared.
        BlackBatteryTestActivity target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.testTime = null;
            target.testStatus = null;
            target.wave = null;
            target.soh = null;
            target.tvCca1 = null;
            target.tvCca = null;
            target.tvCcaUnit = null;
            target.barCca = null;
            target.llCca = null;
            target.tvVoltage1 = null;
            target.tvVoltage = null;
            target.tvVUnit = null;
            target.barVoltage = null;
            target.llVoltage = null;
            target.tvPower1 = null;
            target.tvSoc = null;
            target.tvSocUnit = null;
            target.barSoc = null;
            target.llSoc = null;
            target.tvResistance1 = null;
            target.tvOu = null;
            target.tvOuUnit = null;
            target.barOu = null;
            target.llOu = null;
            target.testTv = null;
            target.refresh = null;

            // The listener holds this binding and the activity, so it is removed before the handle
            // is dropped.
            testTvView.setOnClickListener(null);
            testTvView = null;

            // The base unbind runs last, after this class has cleared its own state, the reverse
            // of the constructor's order.
            super.unbind();
        }
    }
}
