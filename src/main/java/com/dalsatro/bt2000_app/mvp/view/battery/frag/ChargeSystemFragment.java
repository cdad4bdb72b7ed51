/*
 * Shows the latest charging-system test as three voltage rows, each with a value, a unit label and
 * a MyStandard gauge, plus the test time and a status label. Every result reaches the screen
 * through showChargeTest, either from ChargeTestPresenter after fetchTestFromServer or from a
 * CHARGE_RESULT event. A fetch starts on pull-to-refresh, on onResume while no test is held, and
 * on a REFRESH_NEW_BATTERY event carrying data. initData must run before any result is shown,
 * because it loads the status labels and gauge ratios; it also registers on the event bus, which
 * onDestroy undoes.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.frag;

import android.annotation.SuppressLint;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;
import com.dalsatro.bt2000_app.R;

import com.blankj.utilcode.util.ActivityUtils;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.mvp.base.MvpFragment;
import com.dalsatro.bt2000_app.mvp.model.ChargeTest;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.view.battery.activity.ChargeTestActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.black.BlackChargeTestActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.view.MyStandard;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.time.DateFormats;
import app.time.AppHelper;

import contract.ChargeTestView;

import presenter.ChargeTestPresenter;

import org.greenrobot.eventbus.ThreadMode;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

public class ChargeSystemFragment extends MvpFragment<ChargeTestPresenter, ChargeTestView> implements ChargeTestView, OnRefreshListener {

    @BindView(2131297007)
    NestedScrollView scroll;
    @BindView(2131296971)
    SmartRefreshLayout refresh;
    @BindView(2131297225)
    TextView tvItem1;
    @BindView(2131297270)
    TextView unitTv1;
    @BindView(2131297040)
    MyStandard seek1;
    @BindView(2131297227)
    TextView tvItem2;
    @BindView(2131297271)
    TextView unitTv2;
    @BindView(2131297041)
    MyStandard seek2;
    @BindView(2131297229)
    TextView tvItem3;
    @BindView(2131297272)
    TextView unitTv3;
    @BindView(2131297042)
    MyStandard seek3;
    @BindView(2131296975)
    TextView testTv;
    @BindView(R.id.time)
    TextView time;
    @BindView(2131297104)
    TextView status;

    /**
     * Last test shown, or null; onResume fetches again only while this is null.
     */
    private ChargeTest chargeTest;

    /**
     * Status names loaded in initData; a test whose status is n shows element n-1.
     */
    private String[] statusLabels;

    /**
     * Stops the refresh spinner on every call, the empty case included, then renders. With null,
     * every row is reset to the same string resource, a gauge at 0 and the selected state. With a
     * test, a row's value, unit and gauge all take that item's standard flag, so the three views
     * of one row always share a state.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showChargeTest(ChargeTest chargeTest) {
        refresh.finishRefresh();
        this.chargeTest = chargeTest;
        if (chargeTest == null) {

            tvItem1.setSelected(true);
            tvItem1.setText(2131820916);
            unitTv1.setSelected(true);
            seek1.setProgress(0);
            seek1.setSelected(true);

            tvItem2.setSelected(true);
            tvItem2.setText(2131820916);
            unitTv2.setSelected(true);
            seek2.setProgress(0);
            seek2.setSelected(true);

            tvItem3.setSelected(true);
            tvItem3.setText(2131820916);
            unitTv3.setSelected(true);
            seek3.setProgress(0);
            seek3.setSelected(true);

            time.setText(2131820916);
            status.setText(2131820916);
            // Status is the one view left unselected when there is no test.
            status.setSelected(false);
        } else {
            tvItem1.setSelected(chargeTest.isLoadVoltStandard());
            tvItem1.setText(chargeTest.getLoadVolt() + "");
            unitTv1.setSelected(chargeTest.isLoadVoltStandard());
            seek1.setProgress(chargeTest.getLoadVoltProgress());
            seek1.setSelected(chargeTest.isLoadVoltStandard());
            tvItem2.setSelected(chargeTest.isNoLoadVoltStandard());
            tvItem2.setText(chargeTest.getNoLoadVolt() + "");
            unitTv2.setSelected(chargeTest.isNoLoadVoltStandard());
            seek2.setProgress(chargeTest.getNoLoadVoltProgress());
            seek2.setSelected(chargeTest.isNoLoadVoltStandard());
            tvItem3.setSelected(chargeTest.isRipVoltStandard());
            tvItem3.setText(chargeTest.getRipVolt() + "");
            unitTv3.setSelected(chargeTest.isRipVoltStandard());
            seek3.setProgress(chargeTest.getRipVoltProgress());
            seek3.setSelected(chargeTest.isRipVoltStandard());

            time.setText(getString(2131821121, DateFormats.formatDateTime(chargeTest.getTestTime())));
            // Status is 1-based: status 1 picks statusLabels[0], and a status of 0 or one above
            // the array length throws ArrayIndexOutOfBoundsException.
            status.setText(statusLabels[chargeTest.getStatus() - 1]);
            status.setSelected(chargeTest.isStatusOK());
        }
    }

    @Override
    protected int getContentLayoutId() {
        // The layout follows the app theme at inflation time, so both layouts must hold every view
        // id bound to this fragment.
        return AppHelper.isDarkTheme()? 2131493118:2131492960;
    }

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        // Each gauge gets two ratio values; the third row, ripple voltage, uses 0.0 and 0.66 where
        // the other two share 0.6 and 0.8.
        seek1.setRatios(0.6f, 0.8f);
        seek2.setRatios(0.6f, 0.8f);
        seek3.setRatios(0.0f, 0.66f);
        // Must be loaded before showChargeTest receives a non-null test, which indexes this array.
        statusLabels = getResources().getStringArray(2130903044);
        testTv.setEnabled(BleManager.getInstance().isConnected());
        refresh.setOnRefreshListener(this);
        // Only inside BlackChargeTestActivity does the fragment fetch at once and mirror the
        // connection state on that activity's mRightText; under other hosts the first fetch comes
        // from onResume.
        if(getActivity() instanceof BlackChargeTestActivity){
            presenter.fetchTestFromServer();
            ((BlackChargeTestActivity)getActivity()).mRightText.setSelected(BleManager.getInstance().isConnected());
        }
        // Registered last, after the labels and listeners are set, so a delivered event finds them
        // ready.
        EventBusHelper.getDefault().register(this);
    }

    @Override
    protected ChargeTestPresenter createPresenter() {
        return new ChargeTestPresenter(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so no events reach the fragment after it is
        // destroyed.
        EventBusHelper.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so views are updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {
        switch (msgEvent.type) {
            // connection state changed, data is the connected flag
            case Events.LE_CONNECT_STATUS_EVENT:
                // For this event data must be a Boolean; the cast unboxes it, and the button
                // follows the flag while mRightText reads the BleManager state.
                boolean connected = (boolean) msgEvent.data;
                testTv.setEnabled(connected);
                if(getActivity() instanceof BlackChargeTestActivity){
                    ((BlackChargeTestActivity)getActivity()).mRightText.setSelected(BleManager.getInstance().isConnected());
                }
                break;
            // test data cleared or to be reloaded
            case Events.REFRESH_NEW_BATTERY:
                // Null data means clear the display; any other data only triggers a reload, and
                // its value is not read.
                if (msgEvent.data == null) {
                    showChargeTest(null);
                }else {
                    presenter.fetchTestFromServer();
                }
                break;
            // new charge test result received
            case Events.CHARGE_RESULT:
                // Scrolls to the top so the new result's first rows are in view.
                scroll.scrollTo(0,0);
                showChargeTest((ChargeTest) msgEvent.data);
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The spinner is stopped later by showChargeTest.
        presenter.fetchTestFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching only while nothing is shown keeps an existing result when the user comes back
        // to the screen.
        if (chargeTest == null) {
            presenter.fetchTestFromServer();
        }
    }

    @OnClick(2131296975)
    public void onViewClicked() {
        // Opens the charge test screen through ActivityUtils, which starts it from the current top
        // activity.
        ActivityUtils.startActivity(ChargeTestActivity.class);
    }

}
