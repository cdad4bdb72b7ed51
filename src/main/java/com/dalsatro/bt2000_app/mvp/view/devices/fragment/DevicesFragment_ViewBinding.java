/*
 * Binds the devices fragment's list, refresh layout, empty-state text and add button to its
 * fields, and routes add-button clicks to onViewClicked. unbind clears these fields and the
 * listener, and may run only once.
 */
package com.dalsatro.bt2000_app.mvp.view.devices.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DevicesFragment_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which throws if it is called again.
	 */
	private DevicesFragment fragment;

	/**
	 * Kept so unbind can remove the add button's listener.
	 */
	private View viewAddBattery;

	@UiThread
	public DevicesFragment_ViewBinding(DevicesFragment fragment, View source) {
		this.fragment = fragment;

		fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
		fragment.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
		fragment.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.add_battery, "field 'addBattery' and method 'onViewClicked'");
		// The add button is both stored on the fragment and given the click listener.
		fragment.addBattery = Utils.castView(view, R.id.add_battery, "field 'addBattery'", TextView.class);
		viewAddBattery = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				fragment.onViewClicked();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		DevicesFragment fragment = this.fragment;
		if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
		this.fragment = null;

		fragment.recyclerView = null;
		fragment.refresh = null;
		fragment.tvNoData = null;
		fragment.addBattery = null;

		// Removing the listener drops the anonymous listener, which captures the fragment.
		viewAddBattery.setOnClickListener(null);
		viewAddBattery = null;

	}
}
