/*
 * Shows the latest cranking test: crank time and crank voltage rows, each with a value, unit,
 * progress bar and title row, a BMChart curve of the test points, the test time and a status
 * label. Results from CrankTestPresenter.fetchTestFromServer and CRANK_RESULT events both land in
 * showCrankTest. A fetch starts on pull-to-refresh, on onResume while no test is held, and on a
 * REFRESH_NEW_BATTERY event carrying data. initData loads the labels showCrankTest indexes and
 * registers on the event bus; onDestroy unregisters.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.frag;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import com.dalsatro.bt2000_app.R;

import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.mvp.base.MvpFragment;
import com.dalsatro.bt2000_app.mvp.model.CrankTest;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.view.battery.black.BlackCrankTestActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.view.BMChart;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.time.DateFormats;
import app.time.AppHelper;

import contract.CrankTestView;

import presenter.CrankTestPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

public class CrankSystemFragment extends MvpFragment<CrankTestPresenter, CrankTestView> implements CrankTestView, OnRefreshListener {

    @BindView(2131296971)
    SmartRefreshLayout refresh;
    @BindView(R.id.time)
    TextView time;
    @BindView(2131297104)
    TextView status;
    @BindView(2131297225)
    TextView tvItem1;
    @BindView(2131296371)
    ProgressBar bar1;
    @BindView(2131297227)
    TextView tvItem2;
    @BindView(2131296372)
    ProgressBar bar2;
    @BindView(2131296401)
    BMChart btChart;
    @BindView(2131296480)
    TextView crankTimeTitle;
    @BindView(2131297226)
    TextView tvItem1Unit;
    @BindView(2131296479)
    LinearLayout crankTimeLl;
    @BindView(2131296483)
    TextView crankVoltageTitle;
    @BindView(2131297228)
    TextView tvItem2Unit;
    @BindView(2131296482)
    LinearLayout crankVoltageLl;

    /**
     * Loaded in initData from a string array of its own; index rule is status minus one.
     */
    private String[] statusLabels;
    /**
     * Last test shown, or null; onResume uses null to decide whether to fetch.
     */
    private CrankTest crankTest;

    @Override
    protected int getContentLayoutId() {
        // The theme picks the layout, so both must contain every bound view id.
        return AppHelper.isDarkTheme()? 2131493127:2131492969;
    }

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        statusLabels = getResources().getStringArray(2130903045);
        refresh.setOnRefreshListener(this);
        // Only under BlackCrankTestActivity does the fragment fetch at once and set that
        // activity's mRightText from the connection state.
        if(getActivity() instanceof BlackCrankTestActivity){
            presenter.fetchTestFromServer();
            ((BlackCrankTestActivity)getActivity()).mRightText.setSelected(BleManager.getInstance().isConnected());
        }
        // Registered after labels and the refresh listener are set, so events find them ready.
        EventBusHelper.getDefault().register(this);
    }

    @Override
    protected CrankTestPresenter createPresenter() {
        return new CrankTestPresenter(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initData so events stop after destruction.
        EventBusHelper.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so views are updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {
        switch (msgEvent.type) {
            // test data cleared or to be reloaded
            case Events.REFRESH_NEW_BATTERY:
                // Null data clears the display; any other data only triggers a reload and is not
                // read.
                if (msgEvent.data == null) {
                    showCrankTest(null);
                }else {
                    presenter.fetchTestFromServer();
                }
                break;
            // new crank test result received
            case Events.CRANK_RESULT:
                showCrankTest((CrankTest) msgEvent.data);
                break;
            // connection state changed, data is the connected flag
            case Events.LE_CONNECT_STATUS_EVENT:
                // For this event data must be a Boolean, and here the event's own flag drives
                // mRightText.
                boolean connected = (boolean) msgEvent.data;
                if(getActivity() instanceof BlackCrankTestActivity){
                    ((BlackCrankTestActivity)getActivity()).mRightText.setSelected(connected);
                }
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The spinner is stopped by showCrankTest when the result arrives.
        presenter.fetchTestFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching only while nothing is shown keeps an existing result on return.
        if (crankTest == null) {
            presenter.fetchTestFromServer();
        }
    }

    /**
     * Stops the refresh spinner on every call, then renders. With null, the text views get the
     * same string resource and both bars are full (100) and selected. With a test, the title, row,
     * unit, value and bar of each item all take that item's selected flag, so each group always
     * shows one state.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showCrankTest(CrankTest crankTest) {
        refresh.finishRefresh();
        this.crankTest = crankTest;
        if (crankTest == null) {
            time.setText(2131820916);
            status.setText(2131820916);
            status.setSelected(false);

            tvItem1.setText(2131820916);
            bar1.setSelected(true);
            bar1.setProgress(100);

            tvItem2.setText(2131820916);
            bar2.setSelected(true);
            bar2.setProgress(100);

            // The chart is cleared and then given an empty list, so no curve remains.
            btChart.clearPoints();
            btChart.setLineData(new ArrayList<>());

            crankTimeTitle.setSelected(true);
            crankTimeLl.setSelected(true);
            tvItem1Unit.setSelected(true);
            tvItem1.setSelected(true);
            crankVoltageTitle.setSelected(true);
            crankVoltageLl.setSelected(true);
            tvItem2Unit.setSelected(true);
            tvItem2.setSelected(true);
        } else {
            time.setText(getString(2131821121, DateFormats.formatDateTime(crankTest.getStartTime())));
            // Status is 1-based: status 2 picks statusLabels[1], and 0 or a value above the array
            // length throws ArrayIndexOutOfBoundsException.
            status.setText(statusLabels[crankTest.getStatus() - 1]);
            status.setSelected(crankTest.isStatusOK());

            tvItem1.setText(crankTest.getCrankTime() + "");
            bar1.setSelected(crankTest.isCrankTimeSelected());
            bar1.setProgress(crankTest.getCrankTimeProgress());

            tvItem2.setText(crankTest.getVoltage() + "");
            bar2.setSelected(crankTest.isVoltageSelected());
            bar2.setProgress(crankTest.getVoltageProgress());

            // Old points are cleared before the new test's point list is handed to the chart.
            btChart.clearPoints();
            btChart.setLineData(crankTest.getPointFList());

            crankTimeTitle.setSelected(crankTest.isCrankTimeSelected());
            crankTimeLl.setSelected(crankTest.isCrankTimeSelected());
            tvItem1Unit.setSelected(crankTest.isCrankTimeSelected());
            tvItem1.setSelected(crankTest.isCrankTimeSelected());
            crankVoltageTitle.setSelected(crankTest.isVoltageSelected());
            crankVoltageLl.setSelected(crankTest.isVoltageSelected());
            tvItem2Unit.setSelected(crankTest.isVoltageSelected());
            tvItem2.setSelected(crankTest.isVoltageSelected());
        }
    }

    @OnClick(2131296596)
    public void onViewClicked() {
    }
}
