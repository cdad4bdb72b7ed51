/*
 * Connects a BatteryHomeFragment to the views under a root view. The constructor finds each view
 * by its numeric id, stores it in the fragment's fields and puts debounced click listeners on
 * eight views, all of which forward to the fragment's onViewClicked(View). unbind undoes this: it
 * clears the held fragment, nulls each field the constructor filled, removes each listener and
 * drops the view handles. The constructor must finish before the fragment reads those fields.
 * unbind works once per instance, because a second call finds no target and throws
 * IllegalStateException.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.black;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.util.view.HalfCircleProgress;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BatteryHomeFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment, set by the constructor and nulled first thing in unbind; a repeated
     * unbind is detected by finding it null.
     */
    private BatteryHomeFragment target;

    /**
     * Handles to the views that got a click listener, kept only so unbind can remove those
     * listeners; views bound just to a field get no handle because nothing was attached to them.
     */
    private View leftTextView;
    private View titleLayoutView;
    private View locationBtnView;
    private View historyView;
    private View ccaTestView;
    private View crankTestView;
    private View chargeTestView;
    private View otherCarView;

    @UiThread
    public BatteryHomeFragment_ViewBinding(BatteryHomeFragment target, View source) {
        this.target = target;

        View view;
        // A view that both fills a field and takes clicks is found once with findRequiredView,
        // cast to its field type, kept as a handle and then given its listener; titleLayout below
        // follows the same steps. The quoted description names the field and method in the error
        // raised when the id is missing or the cast fails.
        view = Utils.findRequiredView(source, 2131296675, "field 'leftText' and method 'onViewClicked'");
        target.leftText = Utils.castView(view, 2131296675, "field 'leftText'", TextView.class);
        leftTextView = view;
        // DebouncingOnClickListener ignores taps that arrive in quick succession, so a double tap
        // reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener here calls the same onViewClicked(View), so that method must tell
                // the sources apart from the View it receives.
                target.onViewClicked(v);
            }
        });

        // Field-only views use findRequiredViewAsType, which finds and casts in one call and
        // leaves no handle in this class.
        target.titleTop = Utils.findRequiredViewAsType(source, 2131297180, "field 'titleTop'", TextView.class);

        target.titleMiddle = Utils.findRequiredViewAsType(source, 2131297178, "field 'titleMiddle'", TextView.class);

        target.titleBottom = Utils.findRequiredViewAsType(source, 2131297176, "field 'titleBottom'", TextView.class);

        view = Utils.findRequiredView(source, 2131297177, "field 'titleLayout' and method 'onViewClicked'");
        target.titleLayout = Utils.castView(view, 2131297177, "field 'titleLayout'", LinearLayout.class);
        titleLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.defaultTitle = Utils.findRequiredViewAsType(source, 2131296501, "field 'defaultTitle'", TextView.class);

        target.halfCircleProgress = Utils.findRequiredViewAsType(source, 2131296611, "field 'halfCircleProgress'", HalfCircleProgress.class);

        target.socStatus = Utils.findRequiredViewAsType(source, 2131297074, "field 'socStatus'", TextView.class);

        target.soh = Utils.findRequiredViewAsType(source, 2131297076, "field 'soh'", TextView.class);

        target.voltage = Utils.findRequiredViewAsType(source, 2131297328, "field 'voltage'", TextView.class);

        target.tem = Utils.findRequiredViewAsType(source, 2131297138, "field 'tem'", TextView.class);

        target.ccaStatus = Utils.findRequiredViewAsType(source, 2131296425, "field 'ccaStatus'", TextView.class);

        target.crankStatus = Utils.findRequiredViewAsType(source, 2131296477, "field 'crankStatus'", TextView.class);

        target.chargeStatus = Utils.findRequiredViewAsType(source, 2131296437, "field 'chargeStatus'", TextView.class);

        target.otherStatus = Utils.findRequiredViewAsType(source, 2131296864, "field 'otherStatus'", TextView.class);

        target.refresh = Utils.findRequiredViewAsType(source, 2131296971, "field 'refresh'", SmartRefreshLayout.class);

        target.locationLl = Utils.findRequiredViewAsType(source, 2131296718, "field 'locationLl'", LinearLayoutCompat.class);

        // This view has no target field, only a bound click. locationBtnView is the only handle
        // unbind has to it.
        view = Utils.findRequiredView(source, 2131296717, "method 'onViewClicked'");
        locationBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The views held in historyView, ccaTestView, crankTestView, chargeTestView and
        // otherCarView carry only a click binding, like the location button, so these handles are
        // the only reference unbind has to detach them.
        view = Utils.findRequiredView(source, 2131296720, "method 'onViewClicked'");
        historyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, 2131296424, "method 'onViewClicked'");
        ccaTestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, 2131296476, "method 'onViewClicked'");
        crankTestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, 2131296436, "method 'onViewClicked'");
        chargeTestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, 2131296863, "method 'onViewClicked'");
        otherCarView = view;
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
        // Copying to a local lets the rest of unbind keep using the fragment after this.target has
        // been cleared.
        BatteryHomeFragment target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first marks the binding as spent before any field is touched.
            this.target = null;
            target.leftText = null;

            target.titleTop = null;

            target.titleMiddle = null;

            target.titleBottom = null;

            target.titleLayout = null;

            target.defaultTitle = null;

            target.halfCircleProgress = null;

            target.socStatus = null;

            target.soh = null;

            target.voltage = null;

            target.tem = null;

            target.ccaStatus = null;

            target.crankStatus = null;

            target.chargeStatus = null;

            target.otherStatus = null;

            target.refresh = null;

            target.locationLl = null;

            // Removing the listeners matters as well as nulling the handles: each anonymous
            // listener holds this binding and the fragment, so a view that outlives unbind would
            // otherwise keep them reachable.
            leftTextView.setOnClickListener(null);
            leftTextView = null;

            titleLayoutView.setOnClickListener(null);
            titleLayoutView = null;

            locationBtnView.setOnClickListener(null);
            locationBtnView = null;

            historyView.setOnClickListener(null);
            historyView = null;

            ccaTestView.setOnClickListener(null);
            ccaTestView = null;

            crankTestView.setOnClickListener(null);
            crankTestView = null;

            chargeTestView.setOnClickListener(null);
            chargeTestView = null;

            otherCarView.setOnClickListener(null);
            otherCarView = null;

        }
    }
}
