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
 * Assigns HistoryCrankFragment's recycler, refresh and noData from the inflated view and nulls
 * them on unbind, which is allowed once.
 */
public class HistoryCrankFragment_ViewBinding implements Unbinder {
    private HistoryCrankFragment target;

    @UiThread
    public HistoryCrankFragment_ViewBinding(HistoryCrankFragment target, View source) {
        this.target = target;

        // A missing id or wrong view class throws at bind time with the field named, rather than
        // later as a null field.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
        target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HistoryCrankFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields means any repeated unbind hits the
        // IllegalStateException.
        this.target = null;

        target.recycler = null;
        target.refresh = null;
        target.noData = null;
    }
}
