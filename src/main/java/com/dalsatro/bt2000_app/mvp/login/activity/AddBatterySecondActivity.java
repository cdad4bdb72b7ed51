/*
 * Second step of adding a battery: takes the mac, name and date extras from
 * AddBatteryFirstActivity and collects a battery type, a standard, and either a numeric capacity
 * or a rated option. Choosing a standard switches the form. Positions 2 and 5 hide the capacity
 * field and show a rate label that is tapped to pick an option, while the other handled positions
 * show the capacity field with a BatterySys min–max hint. On next, the form is checked, a
 * BatteryInfo built from the indexes is sent to the presenter, and a successful onResult stores
 * the mac as last connected and restarts at MainActivity.
 */
package com.dalsatro.bt2000_app.mvp.login.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalsatro.bt2000_app.mvp.base.MvpActivity;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatterySys;
import com.dalsatro.bt2000_app.R;

import builder.OptionPickerBuilder;
import callback.AddBatteryCallback;
import picker.OptionPicker;
import app.presenter2.BatteryInfoPresenter;
import app.time.AppHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 电池规格输入界面
 */
public class AddBatterySecondActivity extends MvpActivity<BatteryInfoPresenter, AddBatteryCallback> implements AddBatteryCallback {

    @BindView(R.id.et_rate)
    EditText etRate;
    @BindView(R.id.tv_rate)
    TextView tvRate;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.standard)
    TextView standard;
    //电池类型 index
    private int typeIndex = 0;
    //规格 Index
    private int standardIndex = 0;
    //额定电压选择 Index
    private int rateIndex = 0;
    //规格为2时的额定选项
    private String[] standardOptions;
    //规格为5时的额定选项
    private String[] rateOptions;
    // 记录Mac和deviceName
    private String mac;
    private String deviceName;
    /**
     * Import date from the first screen in milliseconds, 0 if the extra is missing.
     */
    private long timeMillis;

    /**
     * Callback from the standard picker. Positions 0, 1, 3, 4 and 6 show the capacity field with
     * its range hint and open the keyboard, while 2 and 5 show the rate label and tap it at once.
     * Both paths clear the capacity text and the rate label, so an earlier entry never carries
     * over to the new standard. A position outside 0–6 only updates the label and the index.
     */
    private void onStandardSelected(ArrayList list, int position, int optionsIndex2, int optionsIndex3, View v) {
        standard.setText((String) list.get(position));
        standardIndex = position;
        switch (position) {
            //电压选择和容量输入
            case 0:
            case 1:
            case 3:
            case 4:
            case 6:
                etRate.setVisibility(View.VISIBLE);
                tvRate.setVisibility(View.GONE);
                // The hint shows the BatterySys range for this position, the same bounds checked
                // on next.
                etRate.setHint(BatterySys.parseValue(position).getMin() + " - " + BatterySys.parseValue(position).getMax());
                etRate.setFocusable(true);
                etRate.setFocusableInTouchMode(true);
                etRate.requestFocus();
                tvRate.setText("");
                etRate.setText("");
                //打开键盘
                KeyboardUtils.showSoftInput(etRate);
                break;
            //额定电压提示
            case 2:
            case 5:
                tvRate.setVisibility(View.VISIBLE);
                etRate.setVisibility(View.GONE);
                tvRate.setHint(getString(R.string.select_standard_rate_tip));
                tvRate.setText("");
                etRate.setText("");
                // performClick goes through the bound listener into onViewClicked. standardIndex
                // is already updated above, so the matching picker opens: standardOptions for 2,
                // rateOptions for 5.
                tvRate.performClick();
                break;
        }

    }

    /**
     * 规格为5时的额定选项选择回调
     */
    private void onRateSelected(ArrayList list, int position, int optionsIndex2, int optionsIndex3, View v) {
        // rateIndex becomes the position in rateOptions and is saved as the battery size when the
        // standard is 5. Because the label was cleared on the standard change, the user must pick
        // again before next passes, which keeps rateIndex current.
        tvRate.setText((String) list.get(position));
        rateIndex = position;
    }

    /**
     * 规格为2时的额定选项选择回调
     */
    private void onRateOptionSelected(ArrayList list, int position, int optionsIndex2, int optionsIndex3, View v) {
        // Same update as onRateSelected, but for the standardOptions list used with standard 2, so
        // rateIndex then indexes that list.
        tvRate.setText((String) list.get(position));
        rateIndex = position;
    }

    private void onTypeSelected(ArrayList list, int position, int optionsIndex2, int optionsIndex3, View v) {
        // typeIndex is saved directly as the battery type, so it follows the order of
        // battery_type_array.
        type.setText((String) list.get(position));
        typeIndex = position;
    }

    /**
     * 选择电池规格
     */
    private void showStandardPicker() {

        KeyboardUtils.hideSoftInput(this);
        ArrayList<String> standardList = new ArrayList<>();
        // The order of this array defines standardIndex, so its entries at positions 2 and 5 are
        // the ones handled as rated options throughout this class.
        Collections.addAll(standardList, getResources().getStringArray(R.array.battery_standard_array));

        OptionPicker standardPicker = new OptionPickerBuilder(AddBatterySecondActivity.this, (options1, optionsIndex2, optionsIndex3, v) -> {
            //返回的分别是三个级别的选中位置
            onStandardSelected(standardList, options1, optionsIndex2, optionsIndex3, v);
        })
                .setTitleText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel))
                .setTextColorOut(getResources().getColor(R.color.mainContent))
                .setTextColorCenter(getResources().getColor(R.color.mainContent))
                .setDividerColor(getResources().getColor(R.color.divierColor))
                .setContentTextSize(18)
                .setSelectOptions(standardList.indexOf(standard.getText().toString().trim()))
                .setSubmitText(getString(R.string.ok))
                .build();

        standardPicker.setPicker(standardList);//添加数据
        standardPicker.show();
    }


    /**
     * 显示额定电压选择
     */
    private void showRatePicker() {
        KeyboardUtils.hideSoftInput(this);
        ArrayList<String> rateList = new ArrayList();
        // rateOptions is loaded in init, so this picker depends on init having run.
        Collections.addAll(rateList, rateOptions);
        OptionPicker ratePicker = new OptionPickerBuilder(AddBatterySecondActivity.this, (options1, optionsIndex2, optionsIndex3, v) -> {
            //返回的分别是三个级别的选中位置
            //更新电压选项
            onRateSelected(rateList, options1, optionsIndex2, optionsIndex3, v);
        }).setTitleText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel))
                .setTextColorOut(getResources().getColor(R.color.mainContent))
                .setTextColorCenter(getResources().getColor(R.color.mainContent))
                .setContentTextSize(18)
                .setDividerColor(getResources().getColor(R.color.divierColor))
                .setSelectOptions(rateList.indexOf(tvRate.getText().toString().trim()))
                .setSubmitText(getString(R.string.select_standard_rate_tip))
                .build();
        ratePicker.setPicker(rateList);//添加数据
        ratePicker.show();
    }


    /**
     * 额定电压和容量钩选选择器
     */
    private void showRateOptionPicker() {
        KeyboardUtils.hideSoftInput(this);
        ArrayList<String> standardList = new ArrayList();
        Collections.addAll(standardList, standardOptions);
        OptionPicker ratePicker = new OptionPickerBuilder(AddBatterySecondActivity.this, (options1, optionsIndex2, optionsIndex3, v) -> {
            //返回的分别是三个级别的选中位置
            //更新电压选项
            onRateOptionSelected(standardList, options1, optionsIndex2, optionsIndex3, v);
        }).setTitleText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel))
                .setTextColorOut(getResources().getColor(R.color.mainContent))
                .setTextColorCenter(getResources().getColor(R.color.mainContent))
                .setContentTextSize(18)
                .setDividerColor(getResources().getColor(R.color.divierColor))
                .setSelectOptions(standardList.indexOf(tvRate.getText().toString().trim()))
                .setSubmitText(getString(R.string.select_standard_rate_tip))
                .build();
        ratePicker.setPicker(standardList);//添加数据
        ratePicker.show();
    }

    /**
     * 选择电池类型
     */
    private void showTypePicker() {
        KeyboardUtils.hideSoftInput(this);
        ArrayList<String> typeList = new ArrayList();
        Collections.addAll(typeList, getResources().getStringArray(R.array.battery_type_array));
        OptionPicker typePicker = new OptionPickerBuilder(AddBatterySecondActivity.this, (options1, optionsIndex2, optionsIndex3, v) -> {
            //返回的分别是三个级别的选中位置
            onTypeSelected(typeList, options1, optionsIndex2, optionsIndex3, v);
        })
                .setTitleText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel))
                .setTextColorOut(getResources().getColor(R.color.mainContent))
                .setTextColorCenter(getResources().getColor(R.color.mainContent))
                .setDividerColor(getResources().getColor(R.color.divierColor))
                .setContentTextSize(18)
                .setSelectOptions(typeList.indexOf(type.getText().toString().trim()))
                .setSubmitText(getString(R.string.done))
                .build();

        typePicker.setPicker(typeList);//添加数据
        typePicker.show();
    }


    @Override
    public void onResult(boolean success, String msg) {
        if (success) {
            // Runs only on success: the colon-form mac is saved as the last connected one, then
            // every activity, including the first step, is finished before MainActivity opens. A
            // failure leaves the form as filled in.
            AppHelper.saveLastConnectMac(mac);
            com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
            com.blankj.utilcode.util.ActivityUtils.startActivity(MainActivity.class);
        }
    }

    @Override
    protected void init() {
        applyLightTheme();
        // Both rate option lists are read from resources before any picker can open them.
        standardOptions = getResources().getStringArray(R.array.standard_option);
        rateOptions = getResources().getStringArray(R.array.battery_rate_array);
        Intent intent = getIntent();
        mac = intent.getStringExtra("mac");
        deviceName = intent.getStringExtra("name");
        // These extras come from AddBatteryFirstActivity.onResult. mac is in colon-separated form,
        // and time falls back to 0 if absent.
        timeMillis = intent.getLongExtra("time", 0);
        //设置默认电池类型
        String[] option = getResources().getStringArray(R.array.battery_type_array);
        // typeIndex and standardIndex start at 0, so the labels show the first entry of each array
        // and the form matches case 0 of onStandardSelected.
        type.setText(option[typeIndex]);
        //设置默认电池规格
        String[] standardArray = getResources().getStringArray(R.array.battery_standard_array);
        standard.setText(standardArray[standardIndex]);
        //默认显示容量输入框和范围提示

        etRate.setVisibility(View.VISIBLE);
        tvRate.setVisibility(View.GONE);
        // The same range hint that onStandardSelected sets, here for standard 0.
        etRate.setHint(BatterySys.parseValue(standardIndex).getMin() + " - " + BatterySys.parseValue(standardIndex).getMax());

    }

    @Override
    protected int getTopLayoutId() {
        return R.layout.activity_add_battery_top_second;
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected BatteryInfoPresenter createPresenter() {
        return new BatteryInfoPresenter(this);
    }


    @OnClick({R.id.type, R.id.standard, R.id.next_btn, R.id.tv_rate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.standard:
                showStandardPicker();
                break;
            case R.id.tv_rate:
                //规格为2或5时显示额定选项对话框，其他规格不作任何处理。
                if (standardIndex == 2) {
                    showRateOptionPicker();
                } else if (standardIndex == 5) {
                    showRatePicker();
                }
                break;
            case R.id.type:
                showTypePicker();
                break;

            case R.id.next_btn:
                //检验表单数据合法性
                String type_s = type.getText().toString().trim();
                String standard_s = standard.getText().toString().trim();
                String rate_s = tvRate.getText().toString().trim();
                String value_s = etRate.getText().toString().trim();
                //校验表单输入
                //没有选择电池类型
                if (TextUtils.isEmpty(type_s)) {
                    ToastUtils.showShort(R.string.choose_battery_type_tip);
                    return;
                }

                //没有选择规格
                if (TextUtils.isEmpty(standard_s)) {
                    ToastUtils.showShort(R.string.battery_standard_tip);
                    return;
                }


                //未选择额定电压
                if (standardIndex == 2 || standardIndex == 5) {
                    if (TextUtils.isEmpty(rate_s)) {
                        ToastUtils.showShort(R.string.select_standard_rate_tip);
                        return;
                    }
                } else {
                    //规格为容量的items，检验容量规格合法性
                    //未输入容量
                    if (TextUtils.isEmpty(value_s)) {
                        ToastUtils.showShort(R.string.input_standar_tip);
                        return;
                    }
                    //容量不合法
                    Integer value = Integer.valueOf(value_s);
                    BatterySys batterySys = BatterySys.parseValue(standardIndex);

                    if(value > batterySys.getMax() || value < batterySys.getMin()){
                        ToastUtils.showShort(getString(R.string.battery_value_tip));
                        return;
                    }
                }

                BatteryInfo batteryInfo = new BatteryInfo();
                batteryInfo.setMac(mac);
                batteryInfo.setName(deviceName);
                batteryInfo.setTime(timeMillis);
                // Type and standard are stored as indexes into the resource arrays, not as the
                // displayed text.
                batteryInfo.setType(typeIndex);
                batteryInfo.setStandard(standardIndex);
                //额定电压对应的索引和常规标准规格对应的索引有所不同
                if (standardIndex == 2 || standardIndex == 5) {
                    batteryInfo.setSize(rateIndex);
                } else {
                    batteryInfo.setSize(Integer.valueOf(value_s));
                }

                // The presenter answers through onResult.
                presenter.saveBatteryInfo(batteryInfo);

                break;
        }
    }
}
