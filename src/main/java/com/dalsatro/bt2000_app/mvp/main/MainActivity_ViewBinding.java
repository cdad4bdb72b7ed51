/*
 * Looks up the ViewPager2 and TabLayout in the activity's view and assigns them to MainActivity's
 * bound fields, and clears them on unbind.
 */
package com.dalsatro.bt2000_app.mvp.main;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View view) {
        super(target, view);
        this.target = target;
        // Fails with an exception naming the field if the view is missing or has another type.
        target.viewPager2 = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager2'", ViewPager2.class);
        target.tabLayout = Utils.findRequiredViewAsType(view, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // target is set to null just below, so a second unbind throws here instead of clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.viewPager2 = null;
        target.tabLayout = null;
        super.unbind();
    }
}
