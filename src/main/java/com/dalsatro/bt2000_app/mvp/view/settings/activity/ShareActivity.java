/*
 * Builds a shareable report for the most recently connected battery. initViews uses that battery's
 * MAC to read the battery record and its battery, crank and charge tests from the DAOs, fills a
 * report view, and wires the toolbar's right text to sharing. Sharing draws the report view into a
 * bitmap, writes it as a PNG on an io thread, and offers it through the system chooser. The click
 * handler captures the records loaded in initViews, so those are the ones shared.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.db.BatteryDao;
import app.db.BatteryTestDao;
import app.db.ChargeTestDao;
import app.db.CrankTestDao;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.app.MyApp;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatterySys;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.ChargeTest;
import com.dalsatro.bt2000_app.mvp.model.CrankTest;

import app.time.AppHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ShareActivity extends BaseActivity {

    /**
     * Label arrays loaded from resources in initViews; entries are picked by numeric values stored
     * on the battery and test records.
     */
    private String[] standardNames;
    private String[] statusNames;
    private String[] crankStatusNames;
    private String[] chargeStatusNames;
    /**
     * Holds the pending capture-and-save chain so onDestroy can dispose it.
     */
    private Disposable saveDisposable;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.serial_number)
    TextView serialNumber;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.battery_test_result)
    TextView batteryTestResult;
    @BindView(R.id.battery_test_icon)
    TextView batteryTestIcon;
    @BindView(R.id.ll_battery_test)
    LinearLayout llBatteryTest;
    @BindView(R.id.cca)
    TextView cca;
    @BindView(R.id.voltage)
    TextView voltage;
    @BindView(R.id.power)
    TextView power;
    @BindView(R.id.ou)
    TextView ou;
    @BindView(R.id.battery_crank_result)
    TextView batteryCrankResult;
    @BindView(R.id.battery_crank_icon)
    TextView batteryCrankIcon;
    @BindView(R.id.ll_battery_crank)
    LinearLayout llBatteryCrank;
    @BindView(R.id.crank_voltage)
    TextView crankVoltage;
    @BindView(R.id.crank_time)
    TextView crankTime;
    @BindView(R.id.battery_charge_result)
    TextView batteryChargeResult;
    @BindView(R.id.battery_charge_icon)
    TextView batteryChargeIcon;
    @BindView(R.id.ll_battery_charge)
    LinearLayout llBatteryCharge;
    @BindView(R.id.charge_empty_voltage)
    TextView chargeEmptyVoltage;
    @BindView(R.id.charge_full_voltage)
    TextView chargeFullVoltage;
    @BindView(R.id.charge_wen_voltage)
    TextView chargeRippleVoltage;
    /**
     * The container drawn into the shared image, so only what appears inside it ends up in the
     * picture.
     */
    @BindView(R.id.share_view)
    LinearLayout shareView;

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return AppHelper.isDarkTheme() ? R.layout.activity_share_dark : R.layout.activity_share;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initViews() {
        setTitleText(getString(R.string.share_title));
        setRightText(getString(R.string.share));
        // Every lookup below is keyed by this MAC, so the report always describes the last
        // connected battery.
        String lastConnectMac = AppHelper.getLastConnectMac();

        BatteryInfo battery = BatteryDao.getInstance().getBattery(lastConnectMac);
        // With no battery record, the method returns before any text is set and before the share
        // listener is attached, so the share text does nothing on this screen.
        if (battery == null) {
            return;
        }

        standardNames = getResources().getStringArray(R.array.battery_std_names);
        statusNames = getResources().getStringArray(R.array.test_status_names);
        crankStatusNames = getResources().getStringArray(R.array.crank_status_names);
        chargeStatusNames = getResources().getStringArray(R.array.charge_status_names);

        name.setText(battery.getName());
        // The MAC is shown with all colons removed.
        serialNumber.setText(battery.getMac().replaceAll(":", ""));
        // The standard value is used both as an index into standardNames and, together with the
        // size, to compute the rated capacity passed to the format string.
        info.setText(getString(R.string.rated_info,standardNames[battery.getStandard()], BatterySys.getBatteryRatedCapacity(battery.getStandard(), battery.getSize())));

        BatteryTest batteryTest = BatteryTestDao.getInstance().findLatestByMac(lastConnectMac);
        if(batteryTest!=null) {
            // The battery test status indexes statusNames directly, so status 0 picks the first
            // name.
            batteryTestResult.setText(getString(R.string.health_, statusNames[batteryTest.getStatus()]));
            // The selected state follows the test verdict; when no test exists the layout is still
            // selected.
            llBatteryTest.setSelected(batteryTest.isGoodBattery());
            // Each reading is shown as the raw value with its unit appended; the CCA unit depends
            // on the test's type.
            cca.setText(batteryTest.getElectric() + BatterySys.getCCAUnit(batteryTest.getmType()));
            voltage.setText(batteryTest.getVoltage() + "v");
            power.setText(batteryTest.getSoc() + "%");
            ou.setText(batteryTest.getResistance() + "mΩ");
        }else{
            batteryTestResult.setText(getString(R.string.health_, getString(R.string.test_status_private)));
            llBatteryTest.setSelected(true);
        }

        CrankTest crankTest = CrankTestDao.getInstance().findByMac(lastConnectMac);
        if (crankTest!=null) {
            // Crank and charge statuses are offset by one, so status 1 picks index 0 of their name
            // arrays.
            batteryCrankResult.setText(getString(R.string.health_, crankStatusNames[crankTest.getStatus() - 1]));
            llBatteryCrank.setSelected(crankTest.isStatusOK());
            crankTime.setText(crankTest.getCrankTime() + "ms");
            crankVoltage.setText(crankTest.getVoltage() + "v");
        }else{
            batteryCrankResult.setText(getString(R.string.health_, getString(R.string.test_status_private)));
            llBatteryCrank.setSelected(true);
        }

        ChargeTest chargeTest = ChargeTestDao.getInstance().findByMac(lastConnectMac);
        if (chargeTest!=null) {
            batteryChargeResult.setText(getString(R.string.health_, chargeStatusNames[chargeTest.getStatus() - 1]));
            llBatteryCharge.setSelected(chargeTest.isStatusOK());
            chargeEmptyVoltage.setText(chargeTest.getNoLoadVolt() + "v");
            chargeFullVoltage.setText(chargeTest.getLoadVolt() + "v");
            chargeRippleVoltage.setText(chargeTest.getRipVolt() + "mv");
        }else{
            batteryChargeResult.setText(getString(R.string.health_, getString(R.string.test_status_private)));
            llBatteryCharge.setSelected(true);
        }

        // The lambda captures the records loaded above, so a later share sends these values even
        // if newer tests were saved in the meantime.
        mRightText.setOnClickListener(v -> onShareClicked(batteryTest,crankTest,chargeTest,battery, v));
    }

    private void onShareClicked(@Nullable  BatteryTest batteryTest,@Nullable  CrankTest crankTest,@Nullable ChargeTest chargeTest, BatteryInfo info,View v) {
        // Sharing needs at least one of the three tests; with none, a toast is shown and no
        // loading dialog opens.
        if(batteryTest==null&&crankTest==null&&chargeTest==null){
            ToastUtils.showShort(R.string.no_test_data);
            return;
        }
        showLoading();
        // The view is captured on the main thread, the image is written on the io scheduler, and
        // the share intent is started back on the main thread; a failure closes the loading
        // dialog. The subscription is kept so onDestroy can dispose it.
        saveDisposable = Observable.fromCallable(() -> captureView(shareView))
                .observeOn(Schedulers.io())
                .flatMap(bitmap -> Observable.<File>create(emitter -> saveBitmap(info, bitmap, emitter)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> shareFile(file), throwable -> dismissLoadingDialog());
    }

    private void shareFile(File file) throws Exception {
        // The loading dialog closes before the chooser opens.
        dismissLoadingDialog();
        Uri uri = UriUtils.file2Uri(file);
        startShare(getString(R.string.share), uri);
    }

    private void saveBitmap(BatteryInfo info, Bitmap bitmap, ObservableEmitter<File> emitter) throws Exception {
        // The file name is a formatted string built from the battery name, so sharing the same
        // battery again reuses one file, which is deleted first and then rewritten.
        File file = new File(MyApp.imageDir, getString(R.string.share_name, info.batteryName));
        if(file.exists()){
            file.delete();
        }
        // The final true asks ImageUtils to recycle the bitmap after saving, so the bitmap must
        // not be used after this call.
        ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG, true);
        // Emits the saved file to the main-thread subscriber, which starts the share.
        emitter.onNext(file);
    }

    /**
     * 将view转换为Bitmap
     */
    private Bitmap captureView(View v) {
        // Uses the view's current size, so the view must already be laid out. A zero width or
        // height makes createBitmap throw, and the error handler then just closes the loading
        // dialog.
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        //如果不设置canvas画布为白色，则生成透明
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    /**
     * 分享
     */
    private void startShare(String dialogTitle, Uri fileUri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("image/*");
        // From Android N on, the receiving app is granted read access to the content URI; on older
        // versions the new-task flag is set instead. setFlags replaces any earlier flags, so only
        // one of these applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(Intent.createChooser(intent, dialogTitle));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the pending chain so that no share or dialog call runs after the
        // activity is destroyed.
        if(saveDisposable!=null&&!saveDisposable.isDisposed()){
            saveDisposable.dispose();
        }
    }
}
