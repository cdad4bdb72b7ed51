/*
 * Binds AddBatterySecondActivity's views: the capacity field; the rate, type and standard labels,
 * which are also click sources; and the next button. All clicks are routed to onViewClicked
 * through debouncing listeners. The rate label's listener is also the one that onStandardSelected
 * triggers through performClick. unbind clears the activity's fields and every listener once, and
 * a second call throws.
 */
package com.dalsatro.bt2000_app.mvp.login.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;
import com.dalsatro.bt2000_app.R;

public class AddBatterySecondActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AddBatterySecondActivity target;
    private View rateView;
    private View typeView;
    private View standardView;
    private View saveButton;

    @UiThread
    public AddBatterySecondActivity_ViewBinding(AddBatterySecondActivity target, View source) {
        super(target, source);
        this.target = target;
        target.etRate = Utils.findRequiredViewAsType(source, R.id.et_rate, "field 'etRate'", EditText.class);
        // Looked up once and used as both the tvRate field and the listener host, so the view the
        // activity clicks in code is the one wired here.
        View view = Utils.findRequiredView(source, R.id.tv_rate, "field 'tvRate' and method 'onViewClicked'");
        target.tvRate = Utils.castView(view, R.id.tv_rate, "field 'tvRate'", TextView.class);
        this.rateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.type, "field 'type' and method 'onViewClicked'");
        target.type = Utils.castView(view, R.id.type, "field 'type'", TextView.class);
        this.typeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.standard, "field 'standard' and method 'onViewClicked'");
        target.standard = Utils.castView(view, R.id.standard, "field 'standard'", TextView.class);
        this.standardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The next button has no field in the activity and is kept here only so unbind can detach
        // its listener.
        view = Utils.findRequiredView(source, R.id.next_btn, "method 'onViewClicked'");
        this.saveButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Nulls target first, so the state check fails on any later call. Views are detached from
     * their listeners before the references are dropped, and then the base class releases its own
     * bindings.
     */
    @Override
    public void unbind() {
        AddBatterySecondActivity boundTarget = this.target;
        if (boundTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            boundTarget.etRate = null;
            boundTarget.tvRate = null;
            boundTarget.type = null;
            boundTarget.standard = null;
            this.rateView.setOnClickListener(null);
            this.rateView = null;
            this.typeView.setOnClickListener(null);
            this.typeView = null;
            this.standardView.setOnClickListener(null);
            this.standardView = null;
            this.saveButton.setOnClickListener(null);
            this.saveButton = null;
            super.unbind();
        }
    }
}
