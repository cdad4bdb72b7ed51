/*
 * Hosts the firmware-upgrade screen. It always puts LastFirewareFragment in the content area
 * first, then swaps in HasNewFragment when an upgrade is known, either from intent extras or from
 * the presenter's onUpgradeInfo callback. The touchAllowed flag is shared with HasNewFragment,
 * which clears it while a download and flash are running. While the flag is false, both touches
 * and the back button are swallowed with a toast.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.activity;

import android.annotation.SuppressLint;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.blankj.utilcode.util.ToastUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.mvp.base.MvpActivity;
import com.dalsatro.bt2000_app.mvp.view.settings.fragment.HasNewFragment;
import com.dalsatro.bt2000_app.mvp.view.settings.fragment.LastFirewareFragment;

import view.UpgradeCheckView;

import presenter.mvp.UpgradeCheckPresenter;

/**
 * 功能描述:检查固件更新界面
 */
public class UpgradeActivity extends MvpActivity<UpgradeCheckPresenter, UpgradeCheckView> implements UpgradeCheckView {
	/**
	 * Starts true so the screen is usable; only setTouchAllowed changes it.
	 */
	private boolean touchAllowed = true;

	@Override
	protected int getTopLayoutId() {
		return 0;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_upgrade;
	}

	@Override
	public void onUpgradeInfo(String version, String url, String fileType) {
		// commitAllowingStateLoss lets the swap go ahead even if this callback arrives after the
		// activity's state was saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, HasNewFragment.newInstance(version, url, fileType)).commitAllowingStateLoss();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!touchAllowed) {
			ToastUtils.showShort(R.string.txt_dont_click_batt_while_updating);
			// Returning true consumes the event, so no child view ever receives it.
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void init() {
		setTitleText(getString(R.string.setting_upgrade));
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, LastFirewareFragment.newInstance()).commitAllowingStateLoss();

		BaseBundle extras = getIntent().getExtras();
		// A non-empty "url" extra means the caller already knows of an upgrade, and "vm" supplies
		// its version, so no check is made. Otherwise the check runs only while a BLE device is
		// connected; with none connected the last-firmware view stays.
		if (extras != null && !TextUtils.isEmpty(extras.getString("url"))) {
			onUpgradeInfo(extras.getString("vm"), extras.getString("url"), extras.getString("fileType"));
		} else {
			if (BleManager.getInstance().isConnected()) {
				presenter.checkUpgrade();
			}
		}
	}

	@Override
	protected UpgradeCheckPresenter createPresenter() {
		return new UpgradeCheckPresenter(this);
	}

	public void setTouchAllowed(boolean touchAllowed) {
		this.touchAllowed = touchAllowed;
	}

	/**
	 * Called by HasNewFragment after a successful flash to go back to the current-version view.
	 */
	public void showLastFirmware() {
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, LastFirewareFragment.newInstance()).commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		if (!touchAllowed) {
			ToastUtils.showShort(R.string.txt_dont_click_batt_while_updating);
		} else {
			super.onBackPressed();
		}

	}
}
