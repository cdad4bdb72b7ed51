/*
 * Connects ChargeTestActivity to its layout: after the base binding runs, the constructor finds
 * the required ViewPager2 by id in the source view and stores it in the activity's viewpager2
 * field. unbind clears that field, then the base bindings.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;

public class ChargeTestActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ChargeTestActivity target;

    @UiThread
    public ChargeTestActivity_ViewBinding(ChargeTestActivity target, View source) {
        super(target, source);
        this.target = target;

        target.viewpager2 = Utils.findRequiredViewAsType(source, R.id.viewpager2, "field 'viewpager2'", ViewPager2.class);
    }

    @Override
    public void unbind() {
        ChargeTestActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind call throw instead of running twice.
        this.target = null;

        target.viewpager2 = null;

        super.unbind();
    }
}
