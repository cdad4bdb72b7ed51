/*
 * Binds HasNewFragment's views by id into its package-private fields and wires the upgrade button
 * to onViewClicked; unbind undoes all of this. Each lookup goes through
 * Utils.findRequiredViewAsType or findRequiredView, which fail if the id is missing from the
 * inflated layout or has another view type. For that reason both themed layouts need every id
 * listed here.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;

public class HasNewFragment_ViewBinding implements Unbinder {
	private HasNewFragment target;

	/**
	 * The button is kept here so that unbind can detach its click listener.
	 */
	private View upgradeView;

	@UiThread
	public HasNewFragment_ViewBinding(final HasNewFragment target, View source) {
		this.target = target;

		View view;
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
		target.pbValue = Utils.findRequiredViewAsType(source, R.id.pb_value, "field 'pbValue'", TextView.class);
		target.currentVer = Utils.findRequiredViewAsType(source, R.id.current_ver, "field 'currentVer'", TextView.class);
		target.newVer = Utils.findRequiredViewAsType(source, R.id.new_ver, "field 'newVer'", TextView.class);
		target.processLayout = Utils.findRequiredViewAsType(source, R.id.process_layout, "field 'processLayout'", LinearLayout.class);
		target.ivRocket = Utils.findRequiredViewAsType(source, R.id.iv_rocket, "field 'ivRocket'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.btn_upgrade, "method 'onViewClicked'");
		upgradeView = view;
		// DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not call
		// onViewClicked twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		HasNewFragment target = this.target;
		// A second unbind throws, because the first one set target to null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.progressBar = null;
		target.pbValue = null;
		target.currentVer = null;
		target.newVer = null;
		target.processLayout = null;
		target.ivRocket = null;

		upgradeView.setOnClickListener(null);
		upgradeView = null;

	}
}
