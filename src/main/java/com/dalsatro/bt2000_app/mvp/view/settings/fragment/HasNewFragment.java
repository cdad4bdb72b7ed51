/*
 * Shows an available firmware version and drives the upgrade. A click on the upgrade button checks
 * the network and BLE, locks touch on the host UpgradeActivity and asks the presenter to download
 * the file. onDownloadResult hands the file to BleManager.startOta with two listener sets, whose
 * progress, success and failure callbacks end on the UI thread and update a bar with a moving
 * label and rocket image. Success records the new version and returns the activity to
 * LastFirewareFragment, while failure resets progress and unlocks touch. The fragment must be
 * hosted by UpgradeActivity, since it casts getActivity() to that type.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.mvp.base.MvpFragment;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.UpgradeActivity;

import app.time.AppHelper;

import dialog.ConfirmDialog;

import manager.BatteryDataManager;

import java.io.File;

import view.FirmwareDownloadView;

import upgrade.ble.FirmwareUpgrader;

import presenter.mvp.FirmwareDownloadPresenter;

import update.FileUpdateListener;

/**
 * 功能描述:有新固件版本
 */
public class HasNewFragment extends MvpFragment<FirmwareDownloadPresenter, FirmwareDownloadView> implements FirmwareDownloadView {
	@BindView(R.id.progress_bar)
	ProgressBar progressBar;
	@BindView(R.id.current_ver)
	TextView currentVer;
	@BindView(R.id.new_ver)
	TextView newVer;
	@BindView(R.id.pb_value)
	TextView pbValue;
	@BindView(R.id.process_layout)
	LinearLayout processLayout;
	@BindView(R.id.iv_rocket)
	ImageView ivRocket;
	/**
	 * These are read from the arguments set by newInstance. version is also parsed as a float
	 * after a successful upgrade.
	 */
	private String version, url, fileType;
	/**
	 * Created once in initData and reused for every failure, so repeated failures never stack
	 * dialogs.
	 */
	private ConfirmDialog progressDialog;

	@Override
	protected int getTopLayoutId() {
		return 0;
	}

	@Override
	protected int getContentLayoutId() {
		// Which layout is used follows the app theme. Both layouts must contain every id that the
		// view binding requires.
		return AppHelper.isDarkTheme() ? R.layout.f_has_new_dark : R.layout.f_has_new;
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void initData() {
		Bundle arguments = getArguments();

		if (arguments != null) {
			version = arguments.getString("ver");
			url = arguments.getString("url");
			fileType = arguments.getString("fileType");
		}

		// The stored firmware version is turned into text by concatenating it with an empty
		// string, then placed into the format string.
		currentVer.setText(getString(R.string.txt_current_version, BatteryDataManager.getInstance().getFirmwareVersion() + ""));
		newVer.setText("V " + version);
		// showUpgradeFailedDialog uses this dialog without a null check, so it has to exist before
		// any download result arrives.
		progressDialog = new ConfirmDialog(context);
	}

	@Override
	protected FirmwareDownloadPresenter createPresenter() {
		return new FirmwareDownloadPresenter(this);
	}

	/**
	 * 功能描述:新建fragment
	 */
	public static HasNewFragment newInstance(String ver, String url, String fileType) {
		HasNewFragment fragment = new HasNewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ver", ver);
		bundle.putString("url", url);
		bundle.putString("fileType", fileType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@OnClick({R.id.btn_upgrade})
	public void onViewClicked() {
		startUpgrade();
	}

	/**
	 * 功能描述:开启固件更新
	 */
	private void startUpgrade() {
		// Both checks return before touch is locked, so a failed check leaves the screen usable.
		if (!NetworkUtils.isConnected()) {
			ToastUtils.showShort(R.string.network_error);
			return;
		}
		if (!BleManager.getInstance().isConnected()) {
			ToastUtils.showShort(R.string.tip_disconnected);
			return;
		}

		((UpgradeActivity) getActivity()).setTouchAllowed(false);
		// Touch is locked before the download starts. It is unlocked in showUpgradeFailedDialog,
		// onUpgradeFinished or a legacy OTA failure.
		processLayout.setVisibility(View.VISIBLE);
		// The presenter reports back through onDownloadResult, passing null when the download
		// fails.
		presenter.startDownload(url, fileType);
	}

	/**
	 * 功能描述:显示更新失败等信息
	 */
	public void showUpgradeFailedDialog() {
		// All view work is posted to the UI thread, so this method can be called from any thread.
		requireActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The isShowing check stops repeated failures from reopening the dialog. Progress,
				// touch and the progress row are reset either way.
				if (!progressDialog.isShowing()) {
					progressDialog.show();
					progressDialog.setCancelable(true);
					progressDialog.setTitle(getString(R.string.tip_notice));
					progressDialog.setMessage(getString(R.string.txt_dialog_upgrade_ing_confirm));
					progressDialog.setCancelHidden(true);
				}
				updateProgress(0);
				((UpgradeActivity) getActivity()).setTouchAllowed(true);
				processLayout.setVisibility(View.INVISIBLE);
			}
		});

	}

	@SuppressLint("SetTextI18n")
	private void updateProgress(final int progress) {
		progressBar.setProgress(progress);
		// The label reads the value back from the bar rather than using progress, so it shows the
		// value after ProgressBar clamps it to its range.
		pbValue.setText(progressBar.getProgress() + "%");

		// rate is the filled fraction, for example 0.45 at 45%.
		float rate = progressBar.getProgress() / 100f;

		RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) pbValue.getLayoutParams();
		// The label's start margin is the filled width less 120 px, and the rocket sits 10 px past
		// the filled edge. For example, a 600 px bar at 45% gives 270 - 120 = 150 for the label
		// and 280 for the rocket. Before layout the measured width is 0, which gives -120 and 10.
		int width = (int) ((progressBar.getMeasuredWidth() * rate) - 120);
		textLayoutParams.setMarginStart(width);
		pbValue.setLayoutParams(textLayoutParams);

		RelativeLayout.LayoutParams rocketParams = (RelativeLayout.LayoutParams) ivRocket.getLayoutParams();
		width = (int) ((progressBar.getMeasuredWidth() * rate) + 10);
		rocketParams.setMarginStart(width);
		ivRocket.setLayoutParams(rocketParams);
	}

	/**
	 * 功能描述:固件升级进度
	 */
	public void onUpgradeProgress(int progress) {
		requireActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateProgress(progress);
			}
		});
	}

	/**
	 * 功能描述:固件更新成功
	 */
	public void onUpgradeFinished() {
		requireActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Float.valueOf needs version to be a plain number such as "1.2".
				BatteryDataManager.getInstance().setFirmwareVersion(Float.valueOf(version));
				((UpgradeActivity) getActivity()).setTouchAllowed(true);
				((UpgradeActivity) getActivity()).showLastFirmware();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared dialog is closed if showing, and stopUpdate is called on the BLE manager
		// whenever the fragment is destroyed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		BleManager.getInstance().stopUpdate();
	}

	@Override
	public void onDownloadResult(File file) {
		// A null file means the download failed.
		if (file != null) {
			// Both success callbacks end in onUpgradeFinished. The upgrader's onFailure and the
			// OTA onError both go through showUpgradeFailedDialog.
			BleManager.getInstance().startOta(file, new FirmwareUpgrader.UpgradeListener() {
				@Override
				public void onSuccess() {
					onUpgradeFinished();
				}

				@Override
				public void onProgress(float progress) {
					// Fractional progress is truncated, so 45.9 shows as 45.
					onUpgradeProgress((int) progress);
				}

				@Override
				public void onFailure() {
					showUpgradeFailedDialog();
				}
			}, new FileUpdateListener() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onPrepared() {
				}

				@Override
				public void onSuccess() {
					onUpgradeFinished();
				}

				@Override
				public void onFailure() {
					// This failure path shows a toast instead of the dialog, and it leaves
					// processLayout as it was.
					requireActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateProgress(0);
							((UpgradeActivity) getActivity()).setTouchAllowed(true);
							ToastUtils.showShort(R.string.txt_fail_ota_upgrade);
						}
					});

				}

				@Override
				public void onStart() {
				}

				@Override
				public void onStop() {

				}

				@Override
				public void onPause() {
				}

				@Override
				public void onResume() {
				}

				@SuppressLint("SetTextI18n")
				@Override
				public void onWriteProgress(int currentPackageNum, int totalPacketNum) {
					requireActivity().runOnUiThread(new Runnable() {
						@SuppressLint("SetTextI18n")
						@Override
						public void run() {
							// The integer percent comes from packet counts. For example, 37 of 120
							// packets gives 3700 / 120 = 30.
							final int progress = currentPackageNum * 100 / totalPacketNum;
							updateProgress(progress);
						}
					});
				}

				@SuppressLint("SetTextI18n")
				@Override
				public void onVerifyProgress(int currentPackageNum, int totalPacketNum) {
					requireActivity().runOnUiThread(new Runnable() {
						@SuppressLint("SetTextI18n")
						@Override
						public void run() {
							// The verify phase uses the same formula and the same bar as the write
							// phase, so the bar shows that phase's own packet counts.
							final int progress = currentPackageNum * 100 / totalPacketNum;
							updateProgress(progress);
						}
					});
				}

				@Override
				public void onError(String msg) {
					showUpgradeFailedDialog();
				}
			});


		} else {
			showUpgradeFailedDialog();
		}
	}
}
