/*
 * Collects a battery's 12-character barcode, a display name and an import date, checks the
 * barcode, and passes the result to the second entry screen. The scan button asks for camera
 * permission and opens a scanner, and the text it returns fills the barcode field. A watcher
 * copies a complete barcode into an empty name field. On next, the barcode is uppercased, split
 * into colon-separated pairs, matched against a hex MAC pattern and sent to the presenter, whose
 * onResult callback forwards mac, name and date to AddBatterySecondActivity. The skip button
 * stores a user_theme preference and restarts at the main screen.
 */
package com.dalsatro.bt2000_app.mvp.login.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import com.dalsatro.bt2000_app.R;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.mvp.base.MvpActivity;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.view.web.ScanActivity;

import builder.TimePickerBuilder;
import com.permissionx.guolindev.callback.RequestCallback;
import callback.BatteryCheckCallback;
import listener.OnTimeSelectListener;
import permission.PermissionUtils;
import app.presenter2.BatteryCheckPresenter;
import app.time.AllCapsTransformation;
import app.time.DateFormats;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电池基本信息1
 */
public class AddBatteryFirstActivity extends MvpActivity<BatteryCheckPresenter, BatteryCheckCallback> implements BatteryCheckCallback {

    @BindView(R.id.et_number)
    EditText etNumber;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.time)
    TextView time;

    /**
     * Import date in epoch milliseconds, where 0 means none chosen yet. init replaces it with the
     * current time, and confirming a date in the picker overwrites it.
     */
    private long timeMillis = 0;

    //记录mac和设备名称，用于第二界面的请求
    private String mac;
    /**
     * Like mac above, this is set in the next-button branch just before checkBatteryMac, so
     * onResult forwards the values of the latest check. mac holds the colon form, e.g.
     * A1:B2:C3:D4:E5:F6.
     */
    private String deviceName;
    /**
     * Launcher for the scanner screen, registered in init and unregistered in onDestroy. AndroidX
     * requires this registration before the activity is started, so it cannot be created on demand
     * inside the click handler.
     */
    private ActivityResultLauncher<Intent> scanLauncher;

    /**
     * Earliest selectable import date: today minus 30 years, with the time of day kept. The date
     * picker uses it as its lower bound and the current time as its upper bound.
     */
    private Calendar createMinDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -30);
        return calendar;
    }

    /**
     * Shows the help dialog. Only touches outside the dialog are disabled, so it closes through
     * the acknowledge button or the back key.
     */
    private void showTipDialog() {
        Dialog mDialog = new Dialog(this, R.style.myCommonDialogWithFrame);
        View view = View.inflate(this, R.layout.dialog_add_battery_tip, null);
        view.findViewById(R.id.btn_know_btn).setOnClickListener(v -> {
            dismissDialog(mDialog, v);
        });
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 验证通过后跳转到第二个输入界面
     */
    @Override
    public void onResult(boolean success, String msg) {
        // A failed check does nothing here and leaves the user on this screen with the entered
        // values. On success the colon-separated mac, not the raw barcode, is sent as the mac
        // extra.
        if (success) {
            Intent intent = new Intent(this, AddBatterySecondActivity.class);
            intent.putExtra("mac", mac);
            intent.putExtra("name", deviceName);
            intent.putExtra("time", timeMillis);
            com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
        }
    }


    @Override
    protected void init() {
        // Runs when the scanner returns. Only RESULT_OK with a non-empty text extra changes the
        // barcode field.
        scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        String text = data.getStringExtra("text");
                        if (!TextUtils.isEmpty(text)) {
                            // The scanned text is stored uppercased. setSelection puts the cursor
                            // at its end, or at index 12 for a longer scan, which always stays
                            // within the text.
                            etNumber.setText(text.toUpperCase());
                            etNumber.setSelection(Math.min(text.length(), 12));
                        }
                    }
                }
            }
        });


        //设置全部大写
        etNumber.setTransformationMethod(new AllCapsTransformation());
        applyLightTheme();
        // Defaults the import date to today, so the empty-date check on next passes without
        // opening the picker.
        timeMillis = System.currentTimeMillis();
        time.setText(DateFormats.formatDate(timeMillis));
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including text set by the scanner. Example: typing the 12th
            // character of a1b2c3d4e5f6 with the name field empty copies a1b2c3d4e5f6 into the
            // name as typed. A name already entered is never overwritten, and shorter or longer
            // codes copy nothing.
            @Override
            public void afterTextChanged(Editable s) {
                //如果设备名称没有输入，根据条码自动生成设备名称
                String number = etNumber.getText().toString().trim();
                String name = nameEt.getText().toString().trim();
                //当条码长度为12时,自动填充设备名称
                if (!TextUtils.isEmpty(number) && number.length() == 12 && TextUtils.isEmpty(name)) {
                    nameEt.setText(number);
                }
            }
        });
    }


    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_battery_first;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanLauncher != null) {
            scanLauncher.unregister();
        }
    }

    @OnClick({R.id.help_text, R.id.scan_img, R.id.time, R.id.next_btn, R.id.main_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scan_img:
                // The scanner opens only after the camera permission is granted. A refusal shows a
                // toast and leaves the field unchanged.
                PermissionUtils.with(this).permission(Manifest.permission.CAMERA)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean granted, @NonNull List<String> successList, @NonNull List<String> failList) {
                                if (granted) {
                                    scanLauncher.launch(new Intent(AddBatteryFirstActivity.this, ScanActivity.class));
                                } else {
                                    ToastUtils.showShort(R.string.no_scan_permissin_txt);
                                }
                            }
                        });
                break;
            case R.id.time:
                showTimePicker();
                break;
            case R.id.help_text:
                showTipDialog();
                break;
            case R.id.next_btn:
                // Uppercased here because the all-caps transformation set in init changes only
                // what is displayed, so the typed text may still be lowercase.
                String numberText = etNumber.getText().toString().trim().toUpperCase();
                String nameText = nameEt.getText().toString().trim();
                String timeText = time.getText().toString().trim();
                //长度不是12位时，弹出错误提示
                if (numberText.length() != 12) {
                    ToastUtils.showShort(R.string.input_battery_mac_code_tip);
                    return;
                }
                //字符串合法性验证
                char[] arr = numberText.toCharArray();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < arr.length; i++) {
                    char c = arr[i];
                    builder.append(c);
                    if (i % 2 == 1 && i < arr.length - 1) {
                        builder.append(":");
                    }
                }
                // The pattern is six hex pairs joined by five colons, exactly 17 characters.
                // Because the built string also has exactly 17 characters, find can only succeed
                // on the whole string, and any character outside 0-9 and A-F, such as G, fails it.
                Pattern pattern = Pattern.compile("([A-F0-9]{2}:){5}[A-F0-9]{2}");
                Matcher matcher = pattern.matcher(builder.toString());
                //当字符串不满足正则表达式，弹出Toast
                if (!matcher.find()) {
                    ToastUtils.showShort(R.string.input_battery_mac_code_tip);
                    return;
                }


                //如果设备名称为空，将电池条形码当做电池名称
                if (TextUtils.isEmpty(nameText)) {
                    // This fallback name is the uppercased barcode, while the watcher's copy keeps
                    // the case as typed.
                    nameText = numberText;
                }

                //没有导入时间
                if (TextUtils.isEmpty(timeText)) {
                    ToastUtils.showShort(R.string.import_time_tip);
                    return;
                }
                //组合条形码
                //发起验证请求
                mac = builder.toString();
                deviceName = nameText;
                // The presenter reports back through onResult.
                presenter.checkBatteryMac(mac);
                break;
            case R.id.main_tv:
                //点击跳过，跳转到主页
                //更新本地缓存
                SPUtils.getInstance().put("user_theme", "1");
                com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
                com.blankj.utilcode.util.ActivityUtils.startActivity(MainActivity.class);
                break;
        }
    }


    @Override
    protected BatteryCheckPresenter createPresenter() {
        return new BatteryCheckPresenter(this);
    }


    /**
     * 导入时间选择
     */
    public void showTimePicker() {
        // Hides the keyboard so it does not cover the picker.
        KeyboardUtils.hideSoftInput(this);
        Calendar selectedDate = Calendar.getInstance();
        // Starts the picker at the stored date. timeMillis is 0 only before init has run, and in
        // that case the picker opens on today.
        if (timeMillis != 0) {
            selectedDate.setTimeInMillis(timeMillis);
        }

        // Confirming a date updates both timeMillis and the label, and cancelling keeps the
        // previous value. Only the year, month and day columns are shown, limited to the last 30
        // years up to now.
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                timeMillis = date.getTime();
                time.setText(DateFormats.formatDate(timeMillis));
            }
        }).setDate(selectedDate)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(getString(R.string.year), getString(R.string.month), getString(R.string.date), null, null, null)
                .setRangeDate(createMinDate(), Calendar.getInstance())
                .setDividerColor(getResources().getColor(R.color.divierColor))
                .setTextColorCenter(getResources().getColor(R.color.mainContent))
                .setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.confirm))
                .setTitleText(getString(R.string.choose_time))
                .setContentTextSize(18).setTitleColor(getResources().getColor(R.color.titleColor))
                .build()
                .show();
    }
}
