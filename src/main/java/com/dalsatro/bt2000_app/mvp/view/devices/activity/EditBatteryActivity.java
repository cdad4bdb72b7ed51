/*
 * Screen for adding a new battery record or editing an existing one: MAC, name, manufacture date,
 * type, standard and rate. init picks the mode from the "battery" intent extra and fills the form.
 * The pickers write their choices into the shared fields typeIndex, standardIndex, sizeIndex and
 * timeMillis. The tvAction click validates the form, builds a BatteryInfo and hands it to the
 * presenter. The presenter answers through the BatteryEditView callbacks, which finish the screen
 * or open dialogs. Standards 2 and 5 take the rate from an option list, and every other standard
 * takes a typed number.
 */
package com.dalsatro.bt2000_app.mvp.view.devices.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.mvp.base.MvpActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatterySys;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.view.web.ScanActivity;

import app.db.BatteryDao;
import app.battery.BatteryEditPresenter;

import app.time.AllCapsTransformation;
import app.time.AppHelper;
import app.time.DateFormats;
import utils.QrCodeHelper;

import builder.OptionPickerBuilder;
import builder.TimePickerBuilder;

import listener.OnTimeSelectListener;

import manager.BatteryDataManager;

import permission.PermissionUtils;

import picker.OptionPicker;

import com.permissionx.guolindev.callback.RequestCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.view.BatteryEditView;

import event.EventBusHelper;

/**
 * Acts as its own BatteryEditView, so the presenter created in createPresenter reports save,
 * delete and duplicate-check outcomes back to the on... callbacks below.
 */
public class EditBatteryActivity extends MvpActivity<BatteryEditPresenter, BatteryEditView> implements BatteryEditView {

    /**
     * Shows the battery_type entry for typeIndex; showTypePicker reads this text back to find the
     * current selection.
     */
    @BindView(R.id.type)
    TextView type;
    /**
     * Shows the battery_sys entry for standardIndex; showStandardPicker finds its current position
     * from this text.
     */
    @BindView(R.id.standard)
    TextView standard;
    /**
     * Free numeric rate entry, visible for standards other than 2 and 5; exactly one of etRate and
     * tvRate is visible at a time.
     */
    @BindView(R.id.et_rate)
    EditText etRate;
    /**
     * Rate chosen from rateOptions2 or rateOptions5, visible only for standards 2 and 5; tapping
     * it opens the matching list picker.
     */
    @BindView(R.id.tv_rate)
    TextView tvRate;
    /**
     * Holds the MAC as 12 characters without colons; save inserts the colons. Disabled in edit
     * mode so an existing record keeps its MAC.
     */
    @BindView(R.id.mac)
    EditText mac;
    @BindView(R.id.name)
    EditText name;
    /**
     * In edit mode this icon shows QR codes of the MAC; in add mode it opens the scanner after the
     * camera permission is granted.
     */
    @BindView(R.id.ImageScan)
    ImageView scan;
    @BindView(R.id.time)
    TextView time;

    /**
     * Null in add mode until save creates it; in edit mode it is the record passed in and is
     * changed in place. The delete and save callbacks also read it.
     */
    private BatteryInfo batteryInfo;
    /**
     * Manufacture date in epoch milliseconds; 0 means no date is set yet, and then showTimePicker
     * starts at the current time.
     */
    private long timeMillis = 0;
    /**
     * Index into battery_type, saved as the record's type.
     */
    private int typeIndex = 0;
    /**
     * Index into battery_sys; decides whether the rate is an option index (2 or 5) or a typed
     * number, and feeds BatterySys.parseValue.
     */
    private int standardIndex = 0;
    /**
     * Position in rateOptions2 or rateOptions5; stored as size only when standardIndex is 2 or 5.
     */
    private int sizeIndex = 0;
    /**
     * Fixed once in init from whether a record was passed in; save relies on it because
     * batteryInfo is no longer null by the time a new record is saved.
     */
    private boolean isNewRecord;
    private String[] rateOptions5;
    private String[] rateOptions2;
    /**
     * Registered at the start of init, because registration has to happen before the activity is
     * started; the result carries the scanned code in the "text" extra.
     */
    private ActivityResultLauncher<Intent> scanLauncher;
    /**
     * One-second delay used after the current device is deleted; disposed in onDestroy.
     */
    private Disposable timerDisposable;

    @Override
    protected void init() {

        // Scanner results are used only on RESULT_OK with a non-empty "text" extra; anything else
        // leaves the MAC field unchanged.
        scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    String text = data.getStringExtra("text");
                    if (!TextUtils.isEmpty(text)) {
                        mac.setText(text.toUpperCase());
                        // Puts the cursor at the end of the scanned text, capped at 12, the
                        // expected MAC length.
                        mac.setSelection(Math.min(text.length(), 12));
                    }
                }
            }

        });

        rateOptions2 = getResources().getStringArray(R.array.rate_options2);
        rateOptions5 = getResources().getStringArray(R.array.rate_options5);
        // Only changes how the MAC is displayed; the field can still hold lowercase text, which is
        // why save upper-cases it before validating.
        mac.setTransformationMethod(new AllCapsTransformation());

        String[] standards = getResources().getStringArray(R.array.battery_sys);
        String[] types = getResources().getStringArray(R.array.battery_type);
        // A present "battery" extra means edit mode; without it the screen adds a new record.
        batteryInfo = (BatteryInfo) getIntent().getSerializableExtra("battery");
        if (batteryInfo != null) {
            //编辑
            setRightTextWithColor(getString(R.string.delete), getResources().getColor(R.color.color_FF4A4A));
            isNewRecord = false;
            // Copies the stored values into the shared fields so that the pickers and save start
            // from the record's current values.
            timeMillis = batteryInfo.getTime();
            typeIndex = batteryInfo.getType();
            standardIndex = batteryInfo.getStandard();
            sizeIndex = batteryInfo.getSize();

            setTitleText(getString(R.string.edit_battery));
            // Stored MACs carry colons; they are stripped to fit the 12-character field, e.g.
            // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
            mac.setText(batteryInfo.getMac().replaceAll(":", ""));
            mac.setEnabled(false);
            name.setText(batteryInfo.getName());
            // Cursor at the end of the name, capped at 18 characters.
            name.setSelection(Math.min(batteryInfo.getName().length(), 18));
            time.setText(DateFormats.formatDate(batteryInfo.getTime()));

            // The stored type and standard are used directly as array positions, so they must be
            // within the bounds of the battery_type and battery_sys arrays.
            type.setText(types[batteryInfo.getType()]);
            standard.setText(standards[batteryInfo.getStandard()]);
            // For standards 2 and 5 the stored size is a position in the option list and is shown
            // as that entry's text; for other standards it is the rate number itself.
            if (batteryInfo.getStandard() == 2) {
                etRate.setVisibility(View.GONE);
                tvRate.setVisibility(View.VISIBLE);
                tvRate.setText(rateOptions2[batteryInfo.getSize()]);
            } else if (batteryInfo.getStandard() == 5) {
                etRate.setVisibility(View.GONE);
                tvRate.setVisibility(View.VISIBLE);
                tvRate.setText(rateOptions5[batteryInfo.getSize()]);
            } else {
                //非以上两种情况
                etRate.setVisibility(View.VISIBLE);
                tvRate.setVisibility(View.GONE);
                etRate.setText(String.valueOf(batteryInfo.getSize()));
                // The hint shows the allowed range for the standard as "min - max", the same
                // bounds that save enforces.
                etRate.setHint(BatterySys.parseValue(standardIndex).getMin() + " - " + BatterySys.parseValue(standardIndex).getMax());
            }

            // The red right-hand title text appears only in edit mode and opens the delete
            // confirmation for this record's stored MAC.
            mRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(batteryInfo.getMac());
                }
            });

        } else {
            // Add mode can be prefilled with a "mac" extra; its colons are removed and the name
            // defaults to the same text.
            String mac = getIntent().getStringExtra("mac");
            if (!TextUtils.isEmpty(mac)) {
                this.mac.setText(mac.replaceAll(":", ""));
                name.setText(this.mac.getText());
            }

            //新增
            isNewRecord = true;
            setTitleText(getString(R.string.add_battery));
            // A new record's manufacture date defaults to now.
            timeMillis = System.currentTimeMillis();
            time.setText(DateFormats.formatDate(timeMillis));
            //电池类型
            type.setText(types[typeIndex]);
            //标准类型
            standard.setText(standards[standardIndex]);
            // The new form starts on standard index 0, which uses typed numeric entry, so the
            // numeric field is shown.
            etRate.setVisibility(View.VISIBLE);
            tvRate.setVisibility(View.GONE);
            etRate.setHint(BatterySys.parseValue(standardIndex).getMin() + " - " + BatterySys.parseValue(standardIndex).getMax());

        }
        // Added after the prefill so the setText calls above do not fire it. It fills an empty
        // name with the upper-cased MAC once 12 characters are entered, and never overwrites a
        // name the user typed.
        mac.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String macStr = mac.getText().toString().trim();
                String nameStr = name.getText().toString().trim();

                // Example: typing the twelfth character of "aabbccddeeff" while the name is empty
                // sets the name to "AABBCCDDEEFF"; at 11 characters nothing happens.
                if (!TextUtils.isEmpty(macStr) && macStr.length() == 12) {
                    if (TextUtils.isEmpty(nameStr)) {
                        name.setText(macStr.toUpperCase());
                    }
                }
            }
        });
    }

    @Override
    protected BatteryEditPresenter createPresenter() {
        return new BatteryEditPresenter(this);
    }

    @Override
    protected int getContentLayoutId() {
        // Non-Chinese locales get an English layout; both layouts must contain every view ID bound
        // above and every ID used in onViewClicked.
        if (AppHelper.isNotChineseLocale()) {
            return R.layout.activity_edit_battery_en;
        }
        return R.layout.activity_edit_battery;
    }

    @Override
    protected int getTopLayoutId() {
        // Returning 0 means no top layout is supplied to the base activity.
        return 0;
    }

    /**
     * options1 is a position in battery_sys; it is stored before the switch so that the tvRate
     * click below already sees the new standard.
     */
    private void onStandardSelected(ArrayList<String> data, int options1, int option2, int options3, View v) {
        standard.setText(data.get(options1));
        standardIndex = options1;
        switch (options1) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 6:
                // Numeric standards clear the previous rate so a value entered for another
                // standard is not carried over, then focus the field and raise the keyboard.
                etRate.setVisibility(View.VISIBLE);
                tvRate.setVisibility(View.GONE);
                etRate.setHint(BatterySys.parseValue(options1).getMin() + " - " + BatterySys.parseValue(options1).getMax());
                etRate.setFocusable(true);
                etRate.setFocusableInTouchMode(true);
                etRate.requestFocus();
                tvRate.setText("");
                etRate.setText("");
                KeyboardUtils.showSoftInput(etRate);
                break;
            case 2:
            case 5:
                // List standards clear both rate views, and performClick opens the matching rate
                // list at once through onViewClicked. Positions not listed in the switch leave the
                // rate views as they are.
                tvRate.setVisibility(View.VISIBLE);
                etRate.setVisibility(View.GONE);
                tvRate.setHint(getString(R.string.select_rate));
                tvRate.setText("");
                etRate.setText("");
                tvRate.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Records the chosen position; save stores sizeIndex, not the displayed text.
     */
    private void onRateOptions5Selected(ArrayList<String> data, int options1, int option2, int options3, View v) {
        tvRate.setText(data.get(options1));
        sizeIndex = options1;
    }

    private void onRateOptions2Selected(ArrayList<String> data, int options1, int option2, int options3, View v) {
        tvRate.setText(data.get(options1));
        sizeIndex = options1;
    }

    /**
     * Stores the position in battery_type that save writes as the record's type.
     */
    private void onTypeSelected(ArrayList<String> data, int options1, int option2, int options3, View v) {
        type.setText(data.get(options1));
        typeIndex = options1;
    }

    /**
     * Opens the standard list with the current standard preselected by matching its displayed
     * text; choosing one calls onStandardSelected.
     */
    private void showStandardPicker() {
        KeyboardUtils.hideSoftInput(this);
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, getResources().getStringArray(R.array.battery_sys));
        OptionPicker picker = new OptionPickerBuilder(this, (options1,
                                                             option2, options3, v)
                -> onStandardSelected(list, options1, option2, options3, v))
                .setSubmitText(getString(R.string.search))
                .setCancelText(getString(R.string.cancel))
                .setSubmitColor(getResources().getColor(R.color.colorAccent2))
                .setCancelColor(getResources().getColor(R.color.colorAccent2))
                .setBgColor(getResources().getColor(R.color.black))
                .setContentTextSize(18)
                .setSelectOptions(list.indexOf(standard.getText().toString().trim()))
                .setTitleText(getString(R.string.battery_standard_tip))
                .build();
        // The list given to the picker is the same list the callback indexes, so options1 always
        // maps to the entry that was shown.
        picker.setPicker(list);
        picker.show();
    }

    /**
     * Opens the rate list for standard 5 with the current rate text preselected.
     */
    private void showRateOptions5Picker() {
        KeyboardUtils.hideSoftInput(this);
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, rateOptions5);
        OptionPicker picker = new OptionPickerBuilder(this, (options1,
                                                             option2, options3, v)
                -> onRateOptions5Selected(list, options1, option2, options3, v))
                .setSubmitText(getString(R.string.search))
                .setCancelText(getString(R.string.cancel))
                .setSubmitColor(getResources().getColor(R.color.colorAccent2))
                .setCancelColor(getResources().getColor(R.color.colorAccent2))
                .setBgColor(getResources().getColor(R.color.black))
                .setContentTextSize(18)
                .setSelectOptions(list.indexOf(tvRate.getText().toString().trim()))
                .setTitleText(getString(R.string.select_rate))
                .build();
        picker.setPicker(list);
        picker.show();
    }

    /**
     * Opens the rate list for standard 2 with the current rate text preselected.
     */
    private void showRateOptions2Picker() {
        KeyboardUtils.hideSoftInput(this);
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, rateOptions2);
        OptionPicker picker = new OptionPickerBuilder(this, (options1,
                                                             option2, options3, v)
                -> onRateOptions2Selected(list, options1, option2, options3, v))
                .setSubmitText(getString(R.string.search))
                .setCancelText(getString(R.string.cancel))
                .setSubmitColor(getResources().getColor(R.color.colorAccent2))
                .setCancelColor(getResources().getColor(R.color.colorAccent2))
                .setBgColor(getResources().getColor(R.color.black))
                .setContentTextSize(18)
                .setSelectOptions(list.indexOf(tvRate.getText().toString().trim()))
                .setTitleText(getString(R.string.select_rate))
                .build();
        picker.setPicker(list);
        picker.show();
    }

    private void showTypePicker() {
        KeyboardUtils.hideSoftInput(this);
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, getResources().getStringArray(R.array.battery_type));
        // indexOf gives -1 when the shown text is not in the list; Math.max turns that into the
        // first entry.
        int index = list.indexOf(type.getText().toString().trim());
        OptionPicker picker = new OptionPickerBuilder(EditBatteryActivity.this, (options1,
                                                                                 option2, options3, v)
                -> onTypeSelected(list, options1, option2, options3, v))
                .setSubmitText(getString(R.string.search))
                .setCancelText(getString(R.string.cancel))
                .setSubmitColor(getResources().getColor(R.color.colorAccent2))
                .setCancelColor(getResources().getColor(R.color.colorAccent2))
                .setBgColor(getResources().getColor(R.color.black))
                .setSelectOptions(Math.max(index, 0))
                .setContentTextSize(18)
                .setTitleText(getString(R.string.choose_battery_type_tip))
                .build();
        picker.setPicker(list);
        picker.show();
    }


    /**
     * Single click handler for the scan icon, the date, type, standard and rate fields, and the
     * tvAction save button.
     */
    @OnClick({R.id.ImageScan, R.id.time, R.id.type, R.id.standard, R.id.tv_rate, R.id.tvAction})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ImageScan:
                // In edit mode the icon shows the MAC as QR codes, and the break inside this
                // branch keeps it from also requesting the camera.
                if (batteryInfo != null) {
                    View qrView = View.inflate(this, R.layout.qr_code_dialog, null);
                    ImageView qr_code = qrView.findViewById(R.id.qr_code);
                    ImageView qr_code2 = qrView.findViewById(R.id.qr_code2);
                    // Both codes encode the MAC field text without colons: one at 1000 by 250 and
                    // one at 600 by 600 with the app logo.
                    Bitmap bitmap = QrCodeHelper.createQrCode(mac.getText().toString().trim(), 1000, 250, true);
                    Bitmap bitmap2 = QrCodeHelper.createQrCodeWithLogo(mac.getText().toString().trim(), 600, 600, BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
                    qr_code.setImageBitmap(bitmap);
                    qr_code2.setImageBitmap(bitmap2);
                    AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.CustomQrDialogTheme)
                            .setView(qrView)
                            .create();
                    alertDialog.show();
                    break;
                }

                // Add mode: the scanner is launched only after the camera permission is granted,
                // and its result comes back through scanLauncher in init.
                PermissionUtils
                        .with(this)
                        .permission(Manifest.permission.CAMERA)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, @NonNull List<String> granted, @NonNull List<String> deniedForever) {

                                if (allGranted) {
                                    scanLauncher.launch(new Intent(EditBatteryActivity.this, ScanActivity.class));
                                } else {
                                    ToastUtils.showShort(R.string.accept_permission_tip);
                                }
                            }
                        });
                break;
            case R.id.standard:
                showStandardPicker();
                break;
            case R.id.tv_rate:
                // Only standards 2 and 5 have a rate list; for other standards tapping tvRate does
                // nothing.
                if (standardIndex == 2) {
                    showRateOptions2Picker();
                } else if (standardIndex == 5) {
                    showRateOptions5Picker();
                }
                break;
            case R.id.time:
                showTimePicker();
                break;
            case R.id.type:
                showTypePicker();
                break;
            // Checks run in a fixed order: MAC length, MAC format, date, type, standard, then
            // rate. The first failure shows a toast and returns without saving.
            case R.id.tvAction:
                String macStr = mac.getText().toString().trim().toUpperCase();
                String nameStr = name.getText().toString().trim();
                String timeStr = time.getText().toString().trim();
                String typeStr = type.getText().toString().trim();
                String standardStr = standard.getText().toString().trim();
                String tvRateStr = tvRate.getText().toString().trim();
                String etRateStr = etRate.getText().toString().trim();

                if (macStr.length() != 12) {
                    ToastUtils.showShort(R.string.input_correct_mac);
                    return;
                }
                // Inserts a colon after every second character except the last, e.g.
                // "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF".
                char[] chars = macStr.toCharArray();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < chars.length; i++) {
                    stringBuilder.append(chars[i]);
                    if (i % 2 == 1 && i < chars.length - 1) {
                        stringBuilder.append(":");
                    }
                }
                // The pattern accepts only uppercase hex pairs, so upper-casing at the start lets
                // lowercase input pass, while "AABBCCDDEEGG" fails because G is not hex.
                Pattern pattern = Pattern.compile("([A-F0-9]{2}:){5}[A-F0-9]{2}");
                Matcher matcher = pattern.matcher(stringBuilder.toString());
                if (!matcher.find()) {
                    ToastUtils.showShort(R.string.input_correct_mac);
                    return;
                }

                // From here macStr holds the name to save: the trimmed name if one was entered,
                // otherwise the upper-cased MAC without colons.
                if (!TextUtils.isEmpty(nameStr)) {
                    macStr = nameStr;
                }
                if (TextUtils.isEmpty(timeStr)) {
                    ToastUtils.showShort(R.string.set_manufacture_time);
                    return;
                }
                if (TextUtils.isEmpty(typeStr)) {
                    ToastUtils.showShort(R.string.select_battery_type);
                    return;
                }
                if (TextUtils.isEmpty(standardStr)) {
                    ToastUtils.showShort(R.string.select_battery_standard);
                    return;
                }
                // List standards only need a chosen entry; other standards need a typed number
                // inside the BatterySys bounds.
                if (standardIndex == 2 || standardIndex == 5) {
                    if (TextUtils.isEmpty(tvRateStr)) {
                        ToastUtils.showShort(R.string.select_rate);
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(etRateStr)) {
                        ToastUtils.showShort(R.string.input_battery_rate);
                        return;
                    }
                    int rate = Integer.parseInt(etRateStr);
                    BatterySys batterySys = BatterySys.parseValue(standardIndex);
                    // Both bounds are inclusive: a value equal to min or max is accepted.
                    if (rate > batterySys.getMax() || rate < batterySys.getMin()) {
                        ToastUtils.showShort(getString(R.string.limit_range));
                        return;
                    }
                }


                // Add mode builds a new record; edit mode changes the passed-in record in place,
                // and onBatterySaved returns that same object.
                if (batteryInfo == null) {
                    batteryInfo = new BatteryInfo();
                }
                // The MAC is stored in colon form, the same form init strips in edit mode and
                // onBatteryDeleted compares against.
                batteryInfo.setMac(stringBuilder.toString());
                batteryInfo.setName(macStr);
                batteryInfo.setTime(timeMillis);
                batteryInfo.setType(typeIndex);
                batteryInfo.setStandard(standardIndex);
                // What size means depends on the standard: a list position for standards 2 and 5,
                // and the typed rate otherwise.
                if (standardIndex == 2 || standardIndex == 5) {
                    //标准为2或5，取所选项的下标
                    batteryInfo.setSize(sizeIndex);
                } else {
                    //标准为其他类型，取输入的电池容量数值
                    int etRateInt = Integer.parseInt(etRateStr);
                    batteryInfo.setSize(etRateInt);
                }

                //add or update
                if (isNewRecord) {
                    // The outcome comes back through onBatterySaved; a MAC that is already bound
                    // is reported through onAlreadyBound.
                    presenter.addBattery(batteryInfo);
                } else {
                    presenter.updateBattery(batteryInfo);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Date-only picker (year, month, day) limited to the last 30 years up to today; confirming
     * updates both timeMillis and the date label.
     */
    public void showTimePicker() {
        KeyboardUtils.hideSoftInput(EditBatteryActivity.this);
        Calendar calendar = Calendar.getInstance();
        // When no date has been set (0), the picker opens on the current date.
        if (timeMillis != 0) {
            calendar.setTimeInMillis(timeMillis);
        }
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                timeMillis = date.getTime();
                time.setText(DateFormats.formatDate(timeMillis));

            }
        }).setDate(calendar).setType(new boolean[]{true, true, true, false, false, false
        }).setLabel(getString(R.string.year), getString(R.string.month), getString(R.string.day), null, null, null)
                .setRangeDate(getMinDate(), Calendar.getInstance()).setBgColor(getResources().getColor(R.color.black)).setSubmitColor(getResources().getColor(R.color.colorAccent2)).setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.search)).setTitleText(getString(R.string.confirm))
                .setContentTextSize(18).setTitleBgColor(getResources().getColor(R.color.colorPrimary)).build().show();
    }

    private Calendar getMinDate() {
        Calendar calendar = Calendar.getInstance();
        // Earliest allowed manufacture date: exactly 30 years before now.
        calendar.add(Calendar.YEAR, -30);
        return calendar;
    }

    /**
     * On success the saved record is returned in the "battery" extra with RESULT_OK and the screen
     * closes; on failure the presenter's message is shown and the form stays open.
     */
    @Override
    public void onBatterySaved(boolean success, String errorMsg) {
        if (success) {
            Intent intent = new Intent();
            intent.putExtra("battery", batteryInfo);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showShort(errorMsg);
        }

    }

    /**
     * A failed delete does nothing. Deleting the device whose MAC matches the last connected one
     * (case-insensitive) stops auto-connect and disconnects before another battery is chosen.
     */
    @Override
    public void onBatteryDeleted(boolean success) {
        if (success) {
            if(batteryInfo.getMac().equalsIgnoreCase(AppHelper.getLastConnectMac())){
                //删除的是当前设备
                BatteryDataManager.getInstance().setAutoConnect(false);
                BleManager.getInstance().disconnect();
                BatteryInfo data = BatteryDao.getInstance().getFirstBattery();
                if (data != null) {

                    // With another battery left, it waits one second behind a loading dialog, then
                    // makes that battery the last connected one, turns auto-connect back on, posts
                    // REFRESH_NEW_BATTERY with it and closes.
                    showLoading();
                    timerDisposable = Observable.timer(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    dismissLoadingDialog();
                                    AppHelper.saveLastConnectMac(data.getMac());
                                    BatteryDataManager.getInstance().setAutoConnect(true);
                                    EventBusHelper.getInstance().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, data));
                                    finish();
                                }
                            });
                } else {
                    // With no battery left, the last MAC is cleared, auto-connect is turned back
                    // on and REFRESH_NEW_BATTERY is posted with null before closing.
                    AppHelper.saveLastConnectMac("");
                    BatteryDataManager.getInstance().setAutoConnect(true);
                    EventBusHelper.getInstance().post(new MsgEvent<>(Events.REFRESH_NEW_BATTERY, null));
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }else{
                // Deleting a battery that is not the current device just returns RESULT_OK with an
                // empty intent.
                setResult(RESULT_OK, new Intent());
                finish();
            }

        }
    }


    /**
     * Starts a two-step confirmation; the MAC passed in is handed on to showWarningDialog and from
     * there to presenter.checkBattery.
     */
    @Override
    public void onAlreadyBound(String existingMac) {
        showConfirmDialog(existingMac);
    }

    @Override
    public void onBatteryChecked(boolean isExists) {
        if (isExists) {
            // 电池已存在
            ToastUtils.showShort(R.string.mac_exists_in_db);
        }
    }


    /**
     * Disposing the pending timer keeps its callback from running after the activity is gone; the
     * launcher is unregistered as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (scanLauncher != null) {
            scanLauncher.unregister();
        }
    }

    /**
     * Delete confirmation. Confirming passes the given MAC to the presenter, and the outcome
     * arrives in onBatteryDeleted.
     */
    private void showDeleteDialog(String mac) {
        // Layout follows the same locale switch as the main content; touching outside does not
        // dismiss the dialog.
        Dialog dialog = new Dialog(this, R.style.Base_Theme_AppCompat_Dialog);
        View view = View.inflate(this, AppHelper.isNotChineseLocale() ? R.layout.confirm_dialog_en : R.layout.confirm_dialog, null);
        view.findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            dialog.dismiss();
        });
        view.findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            dialog.dismiss();
            presenter.deleteBattery(mac);
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Width and height are applied after show, and only if the dialog has a window.
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

    }

    /**
     * Second confirmation step for a duplicate. Confirming asks the presenter to check the MAC,
     * and the answer arrives in onBatteryChecked.
     */
    private void showWarningDialog(String mac) {
        Dialog dialog = new Dialog(this, R.style.Base_Theme_AppCompat_Dialog);
        View view = View.inflate(this, AppHelper.isNotChineseLocale() ? R.layout.confirm_dialog_en : R.layout.confirm_dialog, null);
        view.findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            dialog.dismiss();
        });
        view.findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            dialog.dismiss();
            presenter.checkBattery(mac);
        });

        // Replaces the layout's default message with the warning text in red and a warning icon
        // above it, with 5 dp padding.
        TextView message = view.findViewById(R.id.message);
        message.setTextColor(Color.parseColor("#ec3532"));
        message.setText(R.string.add_battery_warning);
        Drawable drawable = getResources().getDrawable(R.mipmap.wan);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        message.setCompoundDrawables(null, drawable, null, null);
        message.setCompoundDrawablePadding(ConvertUtils.dp2px(5.0F));

        // 设置对话框的内容视图
        dialog.setContentView(view);

        // 设置点击对话框外部时不能取消
        dialog.setCanceledOnTouchOutside(false);

        // 显示对话框
        dialog.show();

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

    }

    /**
     * First step for a MAC that is already bound. The confirm button is relabelled "continue add"
     * and leads to showWarningDialog with the same MAC, while cancel ends the flow.
     */
    private void showConfirmDialog(String mac) {
        Dialog dialog = new Dialog(this, R.style.Base_Theme_AppCompat_Dialog);
        View view = View.inflate(this, AppHelper.isNotChineseLocale() ? R.layout.confirm_dialog_en : R.layout.confirm_dialog, null);
        view.findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            dialog.dismiss();
        });
        ((TextView) view.findViewById(R.id.confirm_tv)).setText(getString(R.string.continue_add));
        view.findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            dialog.dismiss();
            showWarningDialog(mac);
        });

        TextView message = view.findViewById(R.id.message);
        // Two-line message: the first line at 16 sp, the second at 15 sp in semi-transparent
        // white.
        SpanUtils.with(message)
                .append(getString(R.string.add_battery_warning1))
                .setFontSize(16, true)
                .append("\n")
                .append(getString(R.string.add_battery_warning2))
                .setFontSize(15, true)
                .setForegroundColor(Color.parseColor("#99ffffff"))
                .create();

        // 设置对话框的内容视图
        dialog.setContentView(view);

        // 设置点击对话框外部时不能取消
        dialog.setCanceledOnTouchOutside(false);

        // 显示对话框
        dialog.show();

        // As in the other dialogs, the full-width sizing is skipped when there is no window.
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
