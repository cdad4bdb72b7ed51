/*
 * Builds the settings screen from values read through SPUtils and writes each change straight back
 * under the same keys. Switches toggle the daily, abnormal and power notifications, and a seek bar
 * sets the power threshold. Pickers choose the two hour intervals, and the radio buttons choose
 * the temperature unit and post an event so other screens can update. Other clicks open the
 * account, upgrade, about, language or share screens or a customer-service chat. The language
 * label is refreshed in onResume, so a choice made elsewhere shows on return.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseFragment;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.AboutActivity;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.AccountBindActivity;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.LanguageActivity;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.ShareActivity;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.UpgradeActivity;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.suke.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import builder.OptionPickerBuilder;

import app.time.AppHelper;

import picker.OptionPicker;

import java.util.ArrayList;
import java.util.Collections;

import event.EventBusHelper;

/**
 * 功能描述:设置界面
 */
public class SettingFragment extends BaseFragment {
	@BindView(R.id.tv_left)
	TextView tvLeft;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.switch_button_daily)
	SwitchButton switchButtonDaily;
	@BindView(R.id.switch_button_abnormal)
	SwitchButton switchButtonAbnormal;
	@BindView(R.id.switch_button_power)
	SwitchButton switchButtonPower;
	@BindView(R.id.language)
	TextView language;
	@BindView(R.id.tv2)
	TextView tvDailyInterval;
	@BindView(R.id.tv4)
	TextView tvAbnormalInterval;
	@BindView(R.id.seekbar)
	SeekBar seekbar;
	@BindView(R.id.value_ll)
	LinearLayout value_ll;
	@BindView(R.id.value)
	TextView value;
	@BindView(R.id.rb_c)
	RadioButton rBC;
	@BindView(R.id.rb_f)
	RadioButton rBF;

	@Override
	protected int getTopLayoutId() {
		return 0;
	}

	@Override
	protected int getContentLayoutId() {
		return AppHelper.isDarkTheme() ? R.layout.f_setting_dark : R.layout.f_setting;
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void initViews() {
		tvLeft.setVisibility(View.INVISIBLE);
		tvTitle.setText(R.string.setting_title);

		// The defaults 9 and 6 apply until the user picks an interval. onViewClicked passes the
		// same defaults to the pickers, so both places must change together.
		int dailyHour = SPUtils.getInstance().getInt("sh_daily_interval", 9);
		int abnormalHour = SPUtils.getInstance().getInt("notify_abnormal_interval", 6);
		tvDailyInterval.setText(getString(R.string.txt_hour, dailyHour));
		tvAbnormalInterval.setText(getString(R.string.txt_hour, abnormalHour));

		boolean isDaily = SPUtils.getInstance().getBoolean("daily_notification", true);
		boolean isAbnormal = SPUtils.getInstance().getBoolean("abnormal_notification", true);
		boolean isPower = SPUtils.getInstance().getBoolean("power_notification", true);
		switchButtonDaily.setChecked(isDaily);
		switchButtonAbnormal.setChecked(isAbnormal);
		switchButtonPower.setChecked(isPower);

		// The threshold row is visible only while power notifications are on, and
		// savePowerNotification keeps it in step.
		value_ll.setVisibility(isPower ? View.VISIBLE : View.GONE);
		// The listeners are attached after setChecked, so restoring the saved states above does
		// not write them back.
		switchButtonDaily.setOnCheckedChangeListener((view, isChecked) -> saveDailyNotification(view, isChecked));

		switchButtonAbnormal.setOnCheckedChangeListener((view, isChecked) -> saveAbnormalNotification(view, isChecked));

		switchButtonPower.setOnCheckedChangeListener((view, isChecked) -> savePowerNotification(view, isChecked));

		// The threshold defaults to 60. The label and the seek bar read the same key, so they
		// start out in agreement.
		value.setText(SPUtils.getInstance().getInt("power_notification_value", 60) + "");
		seekbar.setProgress(SPUtils.getInstance().getInt("power_notification_value", 60));
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				value.setText(String.valueOf(progress));
				SPUtils.getInstance().put("power_notification_value", progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// true means Celsius and matches rb_c; Celsius is also the default.
		boolean unit = SPUtils.getInstance().getBoolean("tem_unit", true);
		rBC.setChecked(unit);
		rBF.setChecked(!unit);

	}

	/**
	 * 功能描述:提醒按照一定时间间隔开关
	 *
	 * @param switchButton 开关按钮
	 */
	private static void saveAbnormalNotification(SwitchButton switchButton, boolean isChecked) {
		SPUtils.getInstance().put("abnormal_notification", isChecked);
	}

	private static void saveDailyNotification(SwitchButton switchButton, boolean isChecked) {
		SPUtils.getInstance().put("daily_notification", isChecked);
	}

	private void savePowerNotification(SwitchButton switchButton, boolean isChecked) {
		// Shows or hides the threshold row together with the switch, then saves the new state.
		switchButtonPower.setChecked(isChecked);
		value_ll.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		SPUtils.getInstance().put("power_notification", isChecked);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reading the language here means a choice made in LanguageActivity appears when the
		// user returns.
		refreshLanguageLabel();
	}

	@OnClick({R.id.my_account, R.id.rb_f, R.id.rb_c, R.id.tv_share_sn, R.id.upgrade, R.id.about, R.id.tv2, R.id.tv4, R.id.iv_question, R.id.ll_language})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv4:
				showIntervalPicker(tvAbnormalInterval, SPUtils.getInstance().getInt("notify_abnormal_interval", 6));
				break;
			case R.id.about:
				ActivityUtils.startActivity(AboutActivity.class);
				break;
			case R.id.iv_question: {
				MobclickAgent.onEvent(context, "ServiceLine");
				// The loading dialog is dismissed on each of the three callback outcomes: success,
				// failure and exception.
				showLoading();
				AppHelper.initUnicornSession(context, new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void param) {
						dismissLoadingDialog();
						ConsultSource source = new ConsultSource("", "", "");
						source.uri = "https://cdn.example/logo/bt2000.png";
						source.title = "BT2000";
						source.custom = "BT2000";
						source.prompt = "连接客服成功";
						source.vipStaffName = "BT2000";
						source.vipStaffWelcomeMsg = "欢迎进入客服系统";
						String title = getString(R.string.txt_online_service);
						Unicorn.openServiceActivity(context, title, source);
					}

					@Override
					public void onFailed(int code) {
						dismissLoadingDialog();
						ToastUtils.showShort(R.string.txt_fail_conn_service);
					}

					@Override
					public void onException(Throwable exception) {
						dismissLoadingDialog();
						ToastUtils.showShort(R.string.txt_fail_conn_service);
					}
				});
			}
			break;
			case R.id.my_account: {
				ActivityUtils.startActivity(AccountBindActivity.class);
			}
			break;
			case R.id.upgrade: {
				ActivityUtils.startActivity(UpgradeActivity.class);
			}
			break;
			case R.id.tv2: {
				showIntervalPicker(tvDailyInterval, SPUtils.getInstance().getInt("sh_daily_interval", 9));
			}
			break;
			case R.id.ll_language:
				ActivityUtils.startActivity(LanguageActivity.class);
				break;
			case R.id.tv_share_sn:
				// With no remembered device address, a toast is shown and MainActivity switches to
				// page 3. This cast requires the fragment to be hosted by MainActivity.
				if (TextUtils.isEmpty(AppHelper.getLastConnectMac())) {
					ToastUtils.showShort(R.string.connect_use_sn_tip);
					((MainActivity) context).setCurrentPage(3);
				} else {
					ActivityUtils.startActivity(ShareActivity.class);
				}
				break;
			case R.id.rb_f:
				// The unit is stored as false for Fahrenheit and posted with Events.TEMP_UNIT so
				// that listening screens can switch units.
				SPUtils.getInstance().put("tem_unit", false);
				EventBusHelper.getInstance().post(new MsgEvent<>(Events.TEMP_UNIT, false));
				break;
			case R.id.rb_c:
				SPUtils.getInstance().put("tem_unit", true);
				EventBusHelper.getInstance().post(new MsgEvent<>(Events.TEMP_UNIT, true));
				break;
		}
	}

	/**
	 * The entries in list must parse as int, and option1 indexes list. Only tvDailyInterval and
	 * tvAbnormalInterval persist the pick; any other TextView only shows it.
	 */
	private void onIntervalPicked(ArrayList list, TextView textView, int option1, int option2, int option3, View v) {
		// The value is read from the picked row, not derived from the index. For example, if
		// option1 is 2 and list holds "6" there, the label shows 6 hours and 6 is stored.
		int value = Integer.parseInt((String) list.get(option1));
		textView.setText(getString(R.string.txt_hour, value));
		if (textView == tvDailyInterval) {
			SPUtils.getInstance().put("sh_daily_interval", value);
		} else if (textView == tvAbnormalInterval) {
			SPUtils.getInstance().put("notify_abnormal_interval", value);
		}
	}

	/**
	 * 功能描述:显示开关的时间间隔
	 */
	private void showIntervalPicker(TextView textView, int currentHour) {
		ArrayList hours = new ArrayList();
		Collections.addAll(hours, getResources().getStringArray(R.array.hours));
		// indexOf returns -1 when the saved hour is not in R.array.hours, so Math.max below falls
		// back to the first entry.
		int position = hours.indexOf(String.valueOf(currentHour));

		// The lambda captures hours and textView, so one picker routine serves both interval rows.
		OptionPicker picker = new OptionPickerBuilder(context, (option1, option2, option3, v) -> {
			onIntervalPicked(hours, textView, option1, option2, option3, v);
		}).setTitleText(getString(R.string.setting_timing_switch)).setSubmitText(getString(R.string.btn_ok))
				.setTitleColor(getResources().getColor(R.color.text_color))
				.setSubmitColor(getResources().getColor(R.color.text_color))
				.setCancelColor(getResources().getColor(R.color.text_color_aaaaaa))
				.setSelectOptions(Math.max(position, 0))
				.setContentTextSize(18)
				.setLabels(getString(R.string.txt_hour_label), null, null)
				.build();
		picker.setPicker(hours);
		picker.show();
	}

	private void refreshLanguageLabel() {
		// The codes and names arrays are matched by index, so they must have the same length and
		// order. The default code is "sys", and if no code matches, the label keeps its current
		// text.
		String code = SPUtils.getInstance().getString("language_code", "sys");
		String[] languageNames = getResources().getStringArray(R.array.language_names);
		String[] languageCodes = getResources().getStringArray(R.array.language_codes);
		for (int i = 0; i < languageCodes.length; i++) {
			if (languageCodes[i].equalsIgnoreCase(code)) {
				language.setText(languageNames[i]);
				break;
			}
		}
	}
}
