/*
 * Shows the current firmware version while a BLE device is connected, and otherwise a disconnected
 * notice with the second text hidden. Both states are decided from BleManager each time initViews
 * runs.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.mvp.base.BaseFragment;

import app.time.AppHelper;

import manager.BatteryDataManager;

/**
 * 功能描述:最新固件版本
 */
public class LastFirewareFragment extends BaseFragment {
	@BindView(R.id.version)
	TextView version;
	@BindView(R.id.new_version)
	TextView newVersion;

	@Override
	protected int getTopLayoutId() {
		return 0;
	}

	@Override
	protected int getContentLayoutId() {
		return AppHelper.isDarkTheme() ? R.layout.f_last_firware_dark : R.layout.f_last_firware;
	}

	@Override
	protected void initViews() {
		if (!BleManager.getInstance().isConnected()) {
			version.setText(R.string.tip_disconnected);
			newVersion.setVisibility(View.GONE);
		} else {
			// The stored version float is concatenated into a string, then formatted into the
			// current-version text.
			version.setText(String.format(getString(R.string.txt_current_version), BatteryDataManager.getInstance().getFirmwareVersion() + ""));
			newVersion.setVisibility(View.VISIBLE);
		}
	}

	public static LastFirewareFragment newInstance() {
		return new LastFirewareFragment();
	}
}
