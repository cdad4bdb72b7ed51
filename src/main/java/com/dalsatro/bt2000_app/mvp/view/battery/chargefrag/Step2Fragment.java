/*
 * Second page of the charge test. It shows an instruction image chosen by locale and theme; a tap
 * on the test view sends CHARGE_TEST_STEP2 and moves the ChargeTestActivity pager to index 3.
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

public class Step2Fragment extends BaseFragment {
    @BindView(R.id.img)
    ImageView img;

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return AppHelper.isDarkTheme() ? R.layout.black_fragment_step2 : R.layout.white_fragment_step2;
    }

    @Override
    protected void initViews() {
        // img_zhong_* is used when isNotChineseLocale is false and img_yingwen_* otherwise, with
        // the _1 variants for the dark theme.
        if (!AppHelper.isNotChineseLocale()) {
            if (AppHelper.isDarkTheme()) {
                img.setImageResource(R.drawable.img_zhong_step2_1);
            } else {
                img.setImageResource(R.drawable.img_zhong_step2);
            }
        } else {
            if (AppHelper.isDarkTheme()) {
                img.setImageResource(R.drawable.img_yingwen_step2_1);
            } else {
                img.setImageResource(R.drawable.img_yingwen_step2);
            }
        }
    }

    @OnClick(R.id.test)
    public void onViewClicked() {
        // Without a BLE connection the tap does nothing, and no toast appears.
        if (BleManager.getInstance().isConnected()) {
            // Without battery data the power status cannot be checked, so the click ends here
            // after a short toast of R.string.failed.
            if (null == BatteryDataManager.getInstance().getBatteryData()) {
                ToastUtils.showShort(R.string.failed);
                return;
            }
            // The command is sent only when the power status equals 0x04; any other value shows
            // capacity_tip instead. The cast requires a ChargeTestActivity host.
            if (BatteryDataManager.getInstance().getBatteryData().getPowerStatus() == 0x04) {
                BleManager.getInstance().sendAsync(BleCommand.CHARGE_TEST_STEP2);
                ((ChargeTestActivity) requireActivity()).viewpager2.setCurrentItem(3);
            } else if (BatteryDataManager.getInstance().getBatteryData().getPowerStatus() != 0x04) {
                ToastUtils.showShort(R.string.capacity_tip);
            }
        }
    }
}
