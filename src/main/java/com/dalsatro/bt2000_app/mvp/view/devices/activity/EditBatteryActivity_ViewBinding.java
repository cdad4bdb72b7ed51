/*
 * Binds the edit-battery screen's views to fields on the activity and sends clicks from six views
 * to the activity's single onViewClicked handler. The constructor runs after the base class has
 * bound its own views. It looks up each view by id, casts it where the activity keeps a field, and
 * stores each clickable view here so unbind can detach its listener. unbind reverses this in one
 * pass: it nulls the activity's fields, removes the listeners, then hands off to the base class.
 */
package com.dalsatro.bt2000_app.mvp.view.devices.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;

public class EditBatteryActivity_ViewBinding extends BaseActivity_ViewBinding {
	/**
	 * Non-null only between construction and unbind; unbind uses a null value to detect a second
	 * call.
	 */
	private EditBatteryActivity target;

	/**
	 * The clickable views are kept here because tvAction has no field on the activity, and every
	 * listener has to be removed in unbind.
	 */
	private View viewScan;
	private View viewTime;
	private View viewType;
	private View viewStandard;
	private View viewRate;
	private View viewAction;

	@UiThread
	public EditBatteryActivity_ViewBinding(EditBatteryActivity target, View source) {
		super(target, source);

		this.target = target;

		target.mac = Utils.findRequiredViewAsType(source, R.id.mac, "field 'mac'", EditText.class);
		View view;
		// If R.id.ImageScan is missing from the layout, the lookup fails and the description
		// string names the field and method in the error.
		view = Utils.findRequiredView(source, R.id.ImageScan, "field 'scan' and method 'onViewClicked'");
		target.scan = Utils.castView(view, R.id.ImageScan, "field 'scan'", ImageView.class);
		viewScan = view;
		// All six listeners call the same onViewClicked, so the activity must tell the views apart
		// by the id of the view passed in.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
		view = Utils.findRequiredView(source, R.id.time, "field 'time' and method 'onViewClicked'");
		target.time = Utils.castView(view, R.id.time, "field 'time'", TextView.class);
		viewTime = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.type, "field 'type' and method 'onViewClicked'");
		target.type = Utils.castView(view, R.id.type, "field 'type'", TextView.class);
		viewType = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.standard, "field 'standard' and method 'onViewClicked'");
		target.standard = Utils.castView(view, R.id.standard, "field 'standard'", TextView.class);
		viewStandard = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.etRate = Utils.findRequiredViewAsType(source, R.id.et_rate, "field 'etRate'", EditText.class);
		view = Utils.findRequiredView(source, R.id.tv_rate, "field 'tvRate' and method 'onViewClicked'");
		target.tvRate = Utils.castView(view, R.id.tv_rate, "field 'tvRate'", TextView.class);
		viewRate = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// tvAction only gets a click listener; the activity stores no reference to it.
		view = Utils.findRequiredView(source, R.id.tvAction, "method 'onViewClicked'");
		viewAction = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		EditBatteryActivity target = this.target;
		// A second unbind throws instead of silently nulling fields that are already cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mac = null;
		target.scan = null;
		target.name = null;
		target.time = null;
		target.type = null;
		target.standard = null;
		target.etRate = null;
		target.tvRate = null;

		// Listeners are removed so the views no longer hold the anonymous listeners, which capture
		// the activity.
		viewScan.setOnClickListener(null);
		viewScan = null;
		viewTime.setOnClickListener(null);
		viewTime = null;
		viewType.setOnClickListener(null);
		viewType = null;
		viewStandard.setOnClickListener(null);
		viewStandard = null;
		viewRate.setOnClickListener(null);
		viewRate = null;
		viewAction.setOnClickListener(null);
		viewAction = null;

		// The base bindings are cleared last, after this class's own fields.
		super.unbind();
	}
}
