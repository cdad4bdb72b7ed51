/*
 * Binds OthersCarsActivity's recycler and refresh fields to their views in the inflated layout and
 * clears them on unbind, on top of what the base binding does.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.black;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class OthersCarsActivity_ViewBinding extends BaseActivity_ViewBinding {
    private OthersCarsActivity target;

    @UiThread
    public OthersCarsActivity_ViewBinding(OthersCarsActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        OthersCarsActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler = null;
        target.refresh = null;

        super.unbind();
    }
}
