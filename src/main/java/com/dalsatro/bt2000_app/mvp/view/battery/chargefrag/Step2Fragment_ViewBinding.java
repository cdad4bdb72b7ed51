/*
 * Binds Step2Fragment's img field and sends clicks on the test view, which has no field here, to
 * onViewClicked; unbind clears the field and the listener.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.chargefrag;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;

public class Step2Fragment_ViewBinding implements Unbinder {
    private Step2Fragment target;

    private View clickView;

    @UiThread
    public Step2Fragment_ViewBinding(final Step2Fragment target, View source) {
        this.target = target;

        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        // The test view is kept only in clickView, so that unbind can remove its listener.
        clickView = Utils.findRequiredView(source, R.id.test, "method 'onViewClicked'");
        // The debouncing listener ignores a repeat click that comes before it is re-enabled, so a
        // quick double tap does not send the command twice.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        Step2Fragment target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
