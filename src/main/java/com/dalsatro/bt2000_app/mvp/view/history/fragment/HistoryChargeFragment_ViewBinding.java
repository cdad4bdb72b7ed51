package com.dalsatro.bt2000_app.mvp.view.history.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Connects HistoryChargeFragment's three bound fields to views in the inflated layout and clears
 * them again; unbind may run only once per binding.
 */
public class HistoryChargeFragment_ViewBinding implements Unbinder {
    private HistoryChargeFragment target;

    @UiThread
    public HistoryChargeFragment_ViewBinding(HistoryChargeFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has another type, naming
        // the field in the message.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
        target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HistoryChargeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target first makes a second unbind fail at the check above instead of
        // clearing the fields twice.
        this.target = null;

        target.recycler = null;
        target.refresh = null;
        target.noData = null;
    }
}
