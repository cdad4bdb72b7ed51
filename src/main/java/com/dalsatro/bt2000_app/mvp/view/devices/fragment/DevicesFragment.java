/*
 * Shows the saved batteries and lets the user make one the current connection, edit it or delete
 * it. The presenter delivers the list to onBatteryListLoaded, which fills the adapter. Row clicks
 * store their position, then open the editor, switch the connection after a one-second timer, or
 * ask for confirmation and call presenter.deleteBattery, whose result comes back in
 * onBatteryDeleted. The current battery is the MAC saved through AppHelper's last-connect MAC. A
 * switch turns auto-connect off, disconnects, waits, saves the new MAC, turns auto-connect back on
 * and posts REFRESH_NEW_BATTERY. This fragment also receives that event and reloads the list in
 * response.
 */
package com.dalsatro.bt2000_app.mvp.view.devices.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.mvp.base.MvpFragment;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatterySys;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.view.devices.activity.EditBatteryActivity;
import com.dalsatro.bt2000_app.util.recyclerview.SpaceItemDecoration;
import com.dalsatro.bt2000_app.util.recyclerview.SwipeItemLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.time.AppHelper;
import app.time.DateFormats;

import manager.BatteryDataManager;

import app.db.BatteryDao;

import event.EventBusHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.view.DevicesView;

import app.battery.BatteryDataPresenter;

public class DevicesFragment extends MvpFragment<BatteryDataPresenter, DevicesView> implements DevicesView, OnRefreshListener {
	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.refresh)
	SmartRefreshLayout refresh;
	@BindView(R.id.tv_no_data)
	TextView tvNoData;
	@BindView(R.id.add_battery)
	TextView addBattery;

	/**
	 * Holds the list from the last successful load, or null until one arrives; onResume only
	 * reloads while this is still null.
	 */
	private List<BatteryInfo> batteries;
	/**
	 * Adapter position of the last child click. onBatteryDeleted, the timer callbacks and
	 * onActivityResult all act on this row, so it is set before any of them can run.
	 */
	private int position;

	/**
	 * convert indexes these arrays with each battery's type and standard values, so those values
	 * must be valid indexes into them.
	 */
	private String[] typeNames;
	private String[] standardNames;
	private BatteryAdapter adapter;

	/**
	 * Only the most recent switch timer is kept, and onDestroy disposes it; starting a new timer
	 * overwrites the reference.
	 */
	private Disposable timerDisposable;

	@Override
	protected int getTopLayoutId() {
		return 0;
	}


	@Override
	protected int getContentLayoutId() {
		return AppHelper.isDarkTheme() ? R.layout.fragment_devices_dark : R.layout.fragment_devices;
	}

	@Override
	protected void initData() {
		// The arrays are loaded before the adapter is created, because convert reads them for
		// every row.
		standardNames = getResources().getStringArray(R.array.battery_standards);
		typeNames = getResources().getStringArray(R.array.battery_types);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.addItemDecoration(new SpaceItemDecoration(com.blankj.utilcode.util.ConvertUtils.dp2px(10.0F)));
		recyclerView.setHasFixedSize(true);
		recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
		// Starts empty and is filled by onBatteryListLoaded.
		adapter = new BatteryAdapter(null);
		adapter.setOnItemChildClickListener(this::onBatteryChildClick);
		recyclerView.setAdapter(adapter);
		// The result arrives asynchronously in onBatteryListLoaded.
		presenter.loadBatteries();
		refresh.setOnRefreshListener(this);
		// Paired with the unregister call in onDestroy.
		EventBusHelper.getInstance().register(this);
	}

	@Override
	protected BatteryDataPresenter createPresenter() {
		return new BatteryDataPresenter(this);
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		presenter.loadBatteries();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (batteries == null) {
			presenter.loadBatteries();
		}
	}

	@Override
	public void onBatteryListLoaded(boolean success, List<BatteryInfo> batteryInfos) {
		// The refresh indicator is stopped first, so it also ends on failure; a failed load leaves
		// the list and views unchanged.
		refresh.finishRefresh();
		if (success) {
			this.batteries = batteryInfos;
			tvNoData.setVisibility(batteryInfos.size() == 0 ? View.VISIBLE : View.GONE);
			adapter.setNewData(batteryInfos);
			// Scrolls to the first row whose MAC matches the saved one, ignoring case. For
			// example, a saved "aa:bb" matches a row with "AA:BB" at index 3, and the list scrolls
			// to 3.
			String macStr = AppHelper.getLastConnectMac();
			if (!TextUtils.isEmpty(macStr) && batteryInfos.size() > 0) {
				for (int i = 0; i < batteryInfos.size(); i++) {
					if (macStr.equalsIgnoreCase(batteryInfos.get(i).getMac())) {
						recyclerView.scrollToPosition(i);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onBatteryDeleted(boolean success) {
		if (success) {
			// Reads the row at position, which the delete-icon click set, before that row is
			// removed.
			boolean isCurrenMac = adapter.getData().get(position).getMac().equalsIgnoreCase(AppHelper.getLastConnectMac());
			// 删除的是当前电池：断开连接，并切换到剩下的第一个电池
			if (isCurrenMac) {
				// Auto-connect stays off from here until a new MAC is saved, in the timer callback
				// or in the else branch below.
				BatteryDataManager.getInstance().setAutoConnect(false);
				BleManager.getInstance().disconnect();
				// The battery the DAO returns first becomes the new current one; null means no
				// battery remains.
				BatteryInfo batteryInfo = BatteryDao.getInstance().getFirstBattery();
				if (batteryInfo != null) {
					showLoading();
					// The row removal and the switch run one second later on the main thread,
					// while the loading dialog covers the wait. The work is observed on the main
					// thread because it touches views.
					timerDisposable = Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
							new Consumer<Long>() {
								@Override
								public void accept(Long aLong) {
									dismissLoadingDialog();
									adapter.remove(position);
									tvNoData.setVisibility(batteries.size() == 0 ? View.VISIBLE : View.GONE);
									AppHelper.saveLastConnectMac(batteryInfo.getMac());
									BatteryDataManager.getInstance().setAutoConnect(true);
									EventBusHelper.getInstance().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, batteryInfo));
								}
							});
				} else {
					// No battery remains: the saved MAC is set to an empty string and
					// REFRESH_NEW_BATTERY is posted with null data.
					adapter.remove(position);
					tvNoData.setVisibility(batteries.size() == 0 ? View.VISIBLE : View.GONE);
					AppHelper.saveLastConnectMac("");
					BatteryDataManager.getInstance().setAutoConnect(true);
					EventBusHelper.getInstance().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, null));
				}
			} else {
				// The deleted battery was not the current one, so the connection state is left
				// untouched.
				adapter.remove(position);
				tvNoData.setVisibility(batteries.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * 电池列表项子控件点击：删除、选择或编辑电池
	 */
	private void onBatteryChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
		final BatteryInfo batteryInfo = (BatteryInfo) adapter.getItem(position);
		// A null item returns early without updating position.
		if (batteryInfo == null) {
			return;
		}
		// Stored before the switch, because the delete and edit results read it later.
		this.position = position;
		switch (view.getId()) {
		case R.id.name:
			Intent intent = new Intent(context, EditBatteryActivity.class);
			intent.putExtra("battery", batteryInfo);
			// Request code 102 marks an edit, but onActivityResult handles 101 and 102 the same
			// way.
			startActivityForResult(intent, 102);
			break;
		case R.id.battery_select:
			// Selecting the battery that is already current does nothing.
			if (batteryInfo.getMac().equalsIgnoreCase(AppHelper.getLastConnectMac())) {
				return;
			}
			showLoading();
			BatteryDataManager.getInstance().setAutoConnect(false);
			BleManager.getInstance().disconnect();
			timerDisposable = Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
				@Override
				public void accept(Long aLong) {
					dismissLoadingDialog();
					// Inside the callback, position refers to the captured click parameter, not
					// the field.
					BatteryInfo selectedBattery = DevicesFragment.this.adapter.getData().get(position);
					AppHelper.saveLastConnectMac(selectedBattery.getMac());
					BatteryDataManager.getInstance().setAutoConnect(true);
					// Rebinding every row moves the "selected" highlight, because convert compares
					// each row with the newly saved MAC.
					DevicesFragment.this.adapter.notifyDataSetChanged();
					// After the post, the callback casts context to MainActivity to switch to page
					// 0, so the host must be that activity.
					EventBusHelper.getInstance().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, selectedBattery));
					((MainActivity) context).setCurrentPage(0);
				}
			});
			break;
		case R.id.battery_delete:
			// Deletion happens only after the user confirms in the dialog.
			showDeleteDialog(batteryInfo.getMac());
			break;
		default:
			break;
		}

	}

	/**
	 * 删除电池信息提示弹窗
	 */
	private void showDeleteDialog(String mac) {
		final Dialog mBottomSheetDialog = new Dialog(context, R.style.dialog_style);
		// 加载自定义布局文件
		View contentView = View.inflate(context, AppHelper.isDarkTheme() ? R.layout.dialog_battery_delete_dark : R.layout.dialog_battery_delete, null);
		// 点击关闭：取消弹窗
		contentView.findViewById(R.id.close).setOnClickListener(view -> dismissDialog(mBottomSheetDialog, view));
		// 点击弹窗确认按钮
		contentView.findViewById(R.id.confirm).setOnClickListener(view -> confirmDelete(mBottomSheetDialog, mac, view));
		mBottomSheetDialog.setContentView(contentView);
		// Touches outside the dialog do not close it; the close and confirm buttons dismiss it.
		mBottomSheetDialog.setCanceledOnTouchOutside(false);
		mBottomSheetDialog.show();
		// 弹窗宽度铺满屏幕
		Window window = mBottomSheetDialog.getWindow();
		// The width is stretched after show(); without a window, the dialog keeps its default
		// size.
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	/**
	 * 点击关闭：取消弹窗
	 */
	private static void dismissDialog(Dialog mBottomSheetDialog, View view) {
		// Closes the dialog without deleting anything.
		mBottomSheetDialog.dismiss();
	}

	/**
	 * 删除电池信息提示弹窗，点击确认
	 */
	private void confirmDelete(Dialog mBottomSheetDialog, String mac, View view) {
		mBottomSheetDialog.dismiss();
		// Deletes by MAC; the outcome arrives in onBatteryDeleted, which acts on the row stored in
		// position.
		presenter.deleteBattery(mac);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of RESULT_OK with no "battery" extra is treated as the edited row being
		// deleted. That row is the one at position.
		if (resultCode == Activity.RESULT_OK) {
			BatteryInfo batteryInfo = (BatteryInfo) data.getSerializableExtra("battery");
			if (batteryInfo == null) {
				adapter.remove(position);
				tvNoData.setVisibility(batteries.size() == 0 ? View.VISIBLE : View.GONE);
				return;
			}
			// An empty list means the battery just added is the first one, so it becomes the
			// current battery straight away.
			if (adapter.getData().size() == 0) {
				AppHelper.saveLastConnectMac(batteryInfo.getMac());
				EventBusHelper.getInstance().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, batteryInfo));
				presenter.loadLocalBatteries();
				return;
			}
			String macStr = AppHelper.getLastConnectMac();
			// Requires a non-null saved MAC. If the edited battery is the current one, its new
			// details are broadcast.
			if (macStr.equalsIgnoreCase(batteryInfo.getMac())) {
				EventBusHelper.getInstance().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, batteryInfo));
			}
			presenter.loadLocalBatteries();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending switch so its callback cannot touch views after destruction.
		if (timerDisposable != null && !timerDisposable.isDisposed()) {
			timerDisposable.dispose();
		}
		EventBusHelper.getInstance().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMsgEvent(MsgEvent msgEvent) {
		switch (msgEvent.type) {
		// The event data is a MAC string, passed to the add screen as the "mac" extra under
		// request code 101.
		case Events.ADD_NEW_DEVICE:
			Intent intent = new Intent(context, EditBatteryActivity.class);
			intent.putExtra("mac", (String) msgEvent.data);
			startActivityForResult(intent, 101);
			break;
		case Events.REFRESH_NEW_BATTERY:
			// This fragment posts this event itself after each switch or delete, so each of those
			// also triggers a reload here.
			this.presenter.loadLocalBatteries();
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.add_battery)
	public void onViewClicked() {
		// Opens the add screen with no MAC extra.
		startActivityForResult(new Intent(context, EditBatteryActivity.class), 101);
	}

	class BatteryAdapter extends BaseQuickAdapter<BatteryInfo, BaseViewHolder> {

		BatteryAdapter(@Nullable List<BatteryInfo> data) {
			super(AppHelper.isDarkTheme() ? R.layout.item_batteries_dark : R.layout.item_batteries, data);
			// Only these three child ids reach onBatteryChildClick.
			addChildClickViewIds(R.id.battery_delete, R.id.name, R.id.battery_select);
		}

		@Override
		protected void convert(BaseViewHolder helper, BatteryInfo item) {
			// A row is selected when its MAC equals the saved MAC, ignoring case.
			boolean selected = item.getMac().equalsIgnoreCase(AppHelper.getLastConnectMac());
			// Rows one to nine get a leading zero: adapter position 0 shows "01", 8 shows "09" and
			// 9 shows "10". The MAC is shown with its colons removed, and capacity is computed
			// from the standard and size.
			helper.setText(R.id.tv_index, (helper.getAdapterPosition() < 9 ? "0" : "") + (helper.getAdapterPosition() + 1) + "")
					.setText(R.id.name, item.getName())
					.setText(R.id.mac, getString(R.string.device_mac, item.getMac().replaceAll(":", "")))
					.setText(R.id.time, getString(R.string.battery_time, DateFormats.formatDate(item.getTime())))
					.setText(R.id.type, getString(R.string.battery_type, typeNames[item.getType()]))
					.setText(R.id.standard, getString(R.string.battery_standard, standardNames[item.getStandard()]))
					.setText(R.id.capacity, getString(R.string.battery_rate, BatterySys.getBatteryRatedCapacity(item.getStandard(), item.getSize())))
					.setVisible(R.id.tv_selected, selected);
			// Selected state is inverted: on the current row only the select control is selected,
			// and on every other row only the text views are.
			helper.getView(R.id.battery_select).setSelected(selected);
			helper.getView(R.id.tv_index).setSelected(!selected);
			helper.getView(R.id.name).setSelected(!selected);
			helper.getView(R.id.mac).setSelected(!selected);
			helper.getView(R.id.time).setSelected(!selected);
			helper.getView(R.id.type).setSelected(!selected);
			helper.getView(R.id.standard).setSelected(!selected);
			helper.getView(R.id.capacity).setSelected(!selected);
		}
	}
}
