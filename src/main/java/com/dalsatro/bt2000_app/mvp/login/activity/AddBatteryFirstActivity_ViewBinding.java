/*
 * Binds AddBatteryFirstActivity's views: it fills the barcode, name and date fields and wires the
 * date, help, scan, next and skip views to the activity's onViewClicked. Every listener is a
 * debouncing wrapper, so a quick double tap does not run the handler twice. The View references
 * are kept so that unbind can detach those listeners later.
 */
package com.dalsatro.bt2000_app.mvp.login.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.dalsatro.bt2000_app.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;

public class AddBatteryFirstActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AddBatteryFirstActivity target;
    private View helpButton;
    private View timeView;
    private View scanButton;
    private View saveButton;
    private View mainButton;

    @UiThread
    public AddBatteryFirstActivity_ViewBinding(AddBatteryFirstActivity target, View source) {
        super(target, source);
        this.target = target;
        target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
        target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
        // The date view is both a bound field and a click source, so it is looked up once, cast to
        // TextView, and reused as the listener host.
        View view = Utils.findRequiredView(source, R.id.time, "field 'time' and method 'onViewClicked'");
        target.time = Utils.castView(view, R.id.time, "field 'time'", TextView.class);
        this.timeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // findRequiredView throws if the id is missing from the inflated layout, so every id
        // routed here must exist in the activity's layout.
        view = Utils.findRequiredView(source, R.id.help_text, "method 'onViewClicked'");
        this.helpButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.scan_img, "method 'onViewClicked'");
        this.scanButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.next_btn, "method 'onViewClicked'");
        this.saveButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_tv, "method 'onViewClicked'");
        this.mainButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // unbind can succeed only once, because target is nulled and a second call throws. It
        // clears the activity's fields and detaches each listener so that neither the views nor
        // this binding keep the activity reachable, then lets the base class release its own
        // bindings.
        AddBatteryFirstActivity boundTarget = this.target;
        if (boundTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            boundTarget.etNumber = null;
            boundTarget.nameEt = null;
            boundTarget.time = null;
            this.timeView.setOnClickListener(null);
            this.timeView = null;
            this.helpButton.setOnClickListener(null);
            this.helpButton = null;
            this.scanButton.setOnClickListener(null);
            this.scanButton = null;
            this.saveButton.setOnClickListener(null);
            this.saveButton = null;
            this.mainButton.setOnClickListener(null);
            this.mainButton = null;
            super.unbind();
        }
    }
}
