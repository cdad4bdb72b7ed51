/*
 * Runs a full-screen screen that shows four history chart pages in a ViewPager2, switched only by
 * tapping a TabLayout. The last chosen tab is saved with SPUtils and chosen again the next time
 * the screen opens. While it exists, the activity is registered on the event bus. History-sync
 * events drive a blocking progress dialog, and the end of a sync tells every page to reload. When
 * a device is connected at creation, a time sync is started for its address.
 */
package com.dalsatro.bt2000_app.mvp.view.history.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.ble.BleService;
import com.dalsatro.bt2000_app.mvp.adapt.MyPagerAdapt;
import com.dalsatro.bt2000_app.mvp.base.BaseFragment;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.view.history.fragment.CCAFragment;
import com.dalsatro.bt2000_app.mvp.view.history.fragment.PowerFragment;
import com.dalsatro.bt2000_app.mvp.view.history.fragment.TemFragment;
import com.dalsatro.bt2000_app.mvp.view.history.fragment.VoltageFragment;
import com.umeng.analytics.MobclickAgent;

import app.time.AppHelper;

import dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

public class LandHistoryActivity extends AppCompatActivity {
    @BindView(R.id.tab)
    TabLayout tab;
    @BindView(R.id.viewPager2)
    ViewPager2 viewPager2;
    /**
     * Created once in onCreate. The list index decides which cast is used in onMsgEvent, so the
     * order here must stay as it is.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    private LoadingDialog loadingDialog;

    /**
     * The dialog is created on first use. If it is already showing, msg is ignored, which is why
     * the progress handlers call setMessage themselves when the dialog is up.
     */
    public void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(msg);
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the window is full-screen before any
        // content is laid out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Both layouts must contain tab, viewPager2 and iv_back. The binding looks them up as
        // required views and throws if one is missing.
        setContentView(AppHelper.isDarkTheme() ? R.layout.activity_land_history_dark : R.layout.activity_land_history);
        // The returned Unbinder is kept and released in onDestroy.
        unbinder = ButterKnife.bind(this);
        // This order must match R.array.history_tabs and the index switch in onMsgEvent case SYNC_HISTORIC_END: 0
        // CCA, 1 Voltage, 2 Power, 3 Tem.
        fragments.add(new CCAFragment());
        fragments.add(new VoltageFragment());
        fragments.add(new PowerFragment());
        fragments.add(new TemFragment());
        String[] tabTitles = getResources().getStringArray(R.array.history_tabs);
        for (String title : tabTitles) {
            tab.addTab(tab.newTab().setText(title));
        }
        viewPager2.setAdapter(new MyPagerAdapt(this, fragments));
        // A limit of 4 keeps every page near the current one created, and with four pages that
        // means all of them stay alive.
        viewPager2.setOffscreenPageLimit(4);
        // The intent extra sets the first page (default 0). The saved selection at the end of
        // onCreate replaces it, so tab and pager show the saved page.
        int pos = getIntent().getIntExtra("position", 0);
        viewPager2.setCurrentItem(pos);
        // With swiping turned off, the page changes only through the tab listener and the calls in
        // this method, so the tab and the page cannot drift apart.
        viewPager2.setUserInputEnabled(false);
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The page jumps without animation, and the index is saved so the next onCreate
                // can restore it.
                viewPager2.setCurrentItem(position, false);
                SPUtils.getInstance().put("land_history_position", position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // The saved tab may already be selected while the pager shows the intent's page.
                viewPager2.setCurrentItem(tab.getPosition(), false);
            }
        });
        // Runs after the listener is attached, so the saved tab moves the pager, also when it is
        // already the selected one.
        tab.selectTab(tab.getTabAt(SPUtils.getInstance().getInt("land_history_position", 0)));
        // Registered after all views are set up, because events may arrive at once and reach the
        // dialog and the fragments. It is unregistered in onDestroy.
        EventBusHelper.getDefault().register(this);

        if (BleManager.getInstance().isConnected()) {
            BleService.syncTimeForDevice(BleManager.getInstance().getAddress());
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    private Unbinder unbinder;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Delivered on the main thread, so it can change the dialog and the fragments directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msg) {
        switch (msg.type) {
            case Events.LE_CONNECT_STATUS_EVENT:
                // msg.data is cast to boolean. Only a disconnect (false) closes the dialog, and a
                // connect leaves it as it is.
                if (!((boolean) msg.data)) {
                    dismissLoadingDialog();
                }
                break;
            case Events.SYNC_HISTORIC_BEGIN:
                showLoadingDialog(getString(R.string.loading_data_progress, 0));
                break;
            case Events.SYNC_HISTORIC_END:
                dismissLoadingDialog();
                // reload every page once syncing has finished
                for (int i = 0; i < fragments.size(); i++) {
                    BaseFragment fragment = fragments.get(i);
                    // Index 0 goes to the default branch, CCAFragment.reloadData, which does
                    // nothing while that fragment is not added.
                    switch (i) {
                        case 1:
                            ((VoltageFragment) fragment).loadHistory();
                            break;
                        case 2:
                            ((PowerFragment) fragment).loadData();
                            break;
                        case 3:
                            ((TemFragment) fragment).loadHistory();
                            break;
                        default:
                            ((CCAFragment) fragment).reloadData();
                            break;
                    }
                }
                break;
            case Events.SYNC_HISTORIC_PROGRESS:
                int progress = (int) msg.data;
                // Values above 100 are capped, and smaller or negative values pass unchanged. For
                // example, 130 is shown as 100.
                if (progress > 100) {
                    progress = 100;
                }
                // The text is updated in place when the dialog is up, because showLoadingDialog
                // ignores new text while it is showing. Otherwise the dialog is opened, for
                // example after onPause closed it.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setMessage(getString(R.string.loading_data_progress, progress));
                } else {
                    showLoadingDialog(getString(R.string.loading_data_progress, progress));
                }
                break;
            // Swaps the percentage for a fixed message, with the same update-or-show step.
            case Events.HISTORIC_DEAL_DATA:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setMessage(getString(R.string.loading_data_two_hour));
                } else {
                    showLoadingDialog(getString(R.string.loading_data_two_hour));
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics session pause pairs with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
        // The dialog is closed whenever the screen leaves the foreground. A later progress event
        // opens it again.
        dismissLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
