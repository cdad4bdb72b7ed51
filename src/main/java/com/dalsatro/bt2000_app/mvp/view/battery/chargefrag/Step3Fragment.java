/*
 * Shows the third charge-test instruction screen and lets the user move the test forward.
 * initViews picks one of four instruction images from the locale and the theme. The button handler
 * reads the latest battery data from BatteryDataManager. Only when its power status equals 4 does
 * it send CHARGE_TEST_STEP3 over BLE and switch the host ChargeTestActivity's pager to page 5;
 * otherwise it shows a toast telling the user what to do.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.chargefrag;

import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.mvp.base.BaseFragment;
import com.dalsatro.bt2000_app.mvp.view.battery.activity.ChargeTestActivity;

import app.time.AppHelper;

import manager.BatteryDataManager;

import command.BleCommand;

public class Step3Fragment extends BaseFragment {


    @BindView(R.id.img)
    ImageView img;


    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return AppHelper.isDarkTheme() ? R.layout.frag_charging_step3_dark : R.layout.frag_charging_step3;
    }



    @Override
    protected void initViews() {

        // isNotChineseLocale is negated. A Chinese locale with the dark theme therefore gets
        // step3_dark, and a non-Chinese locale with the light theme gets step3_en.
        final boolean isChinese = !AppHelper.isNotChineseLocale();
        final boolean dark = AppHelper.isDarkTheme();

        if (isChinese) {
            if (!dark) {
                img.setImageResource(R.drawable.step3);
            } else {
                img.setImageResource(R.drawable.step3_dark);
            }
        } else {
            if (!dark) {
                img.setImageResource(R.drawable.step3_en);
            } else {
                img.setImageResource(R.drawable.step3_dark_en);
            }
        }
    }


    @OnClick(R.id.button)
    public void onViewClicked() {
        // Without a BLE connection the press is ignored silently, with no toast.
        if (!BleManager.getInstance().isConnected()) return;

        // Null battery data leaves no power status to compare, so a device error toast is shown
        // and nothing is sent.
        if (BatteryDataManager.getInstance().getBatteryData() == null) {
            ToastUtils.showShort(R.string.charge_test_error_device);
            return;
        }

        //进入第三阶段
        if (BatteryDataManager.getInstance().getBatteryData().getPowerStatus() == 4) {
            // The command is sent before the page changes. requireActivity throws if the fragment
            // is detached, and the cast assumes the host is ChargeTestActivity.
            BleManager.getInstance().sendAsync(BleCommand.CHARGE_TEST_STEP3);
            ((ChargeTestActivity) requireActivity()).viewpager2.setCurrentItem(5);
        }//给出提示
        else if (BatteryDataManager.getInstance().getBatteryData().getPowerStatus() != 4) {
            ToastUtils.showShort(R.string.hint_charging_step1);
        }
    }
}
