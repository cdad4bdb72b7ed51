/*
 * Binds Step1Fragment's testTv and img fields and sends clicks on the test view to onViewClicked;
 * unbind clears both fields and the listener.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.chargefrag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;

public class Step1Fragment_ViewBinding implements Unbinder {
    private Step1Fragment target;

    private View testView;

    @UiThread
    public Step1Fragment_ViewBinding(final Step1Fragment target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click target, and the view is kept in testView
        // so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.test, "field 'testTv' and method 'onViewClicked'");
        target.testTv = Utils.castView(view, R.id.test, "field 'testTv'", TextView.class);
        testView = view;
        // The debouncing listener ignores clicks that come before the main thread re-enables it
        // after the last one, so a quick double tap does not send the step command twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Step1Fragment target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.testTv = null;
        target.img = null;

        testView.setOnClickListener(null);
        testView = null;
    }
}
