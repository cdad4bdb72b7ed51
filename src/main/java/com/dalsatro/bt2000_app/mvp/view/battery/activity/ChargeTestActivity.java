/*
 * Runs a six-page charge test flow in a ViewPager2 whose swiping is turned off, so the page
 * changes only from code. setupViewPager fills the fragment list in step order and registers a
 * callback that retitles the screen for each page and, in the light theme, recolors the toolbar.
 * The activity registers with the EventBusHelper default bus in initViews and unregisters in
 * onDestroy. While registered, a connection-status event whose payload is false opens a single
 * dialog that cannot be cancelled, and confirming it finishes the activity.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.activity;

import android.graphics.Color;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.adapt.MyPagerAdapt;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity;
import com.dalsatro.bt2000_app.mvp.base.BaseFragment;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.view.battery.chargefrag.Step1Fragment;
import com.dalsatro.bt2000_app.mvp.view.battery.chargefrag.Step1TestingFragment;
import com.dalsatro.bt2000_app.mvp.view.battery.chargefrag.Step2Fragment;
import com.dalsatro.bt2000_app.mvp.view.battery.chargefrag.Step2TestingFragment;
import com.dalsatro.bt2000_app.mvp.view.battery.chargefrag.Step3Fragment;
import com.dalsatro.bt2000_app.mvp.view.battery.chargefrag.Step3TestingFragment;

import app.time.AppHelper;

import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

public class ChargeTestActivity extends BaseActivity {

    @BindView(R.id.viewpager2)
    public ViewPager2 viewpager2;

    /**
     * List order is page order: the index of each fragment is the position that onPageSelected
     * switches on.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Kept so repeated disconnect events reuse the check in showDisconnectedDialog, and so
     * onDestroy can dismiss a dialog that is still open.
     */
    private ConfirmDialog disconnectedDialog;

    @Override
    protected int getContentLayoutId() {
        // The theme is read once, when the content layout is inflated, so a theme change needs a
        // new activity to take effect.
        if (AppHelper.isDarkTheme())
            return 2131493105;
        else
            return 2131492901;
    }

    @Override
    protected void initViews() {
        setupViewPager();
        setTitleText(getString(2131820649));
        // Registration comes after the pager is built, so events are only handled once the pages
        // exist; onDestroy undoes it.
        EventBusHelper.getDefault().register(this);
    }

    @Override
    protected int getTopLayoutId() {
        return 0;
    }


    private void setupViewPager() {
        setTitleText(getString(2131820649));
        fragments.add(new Step1Fragment());
        fragments.add(new Step1TestingFragment());
        fragments.add(new Step2Fragment());
        fragments.add(new Step2TestingFragment());
        fragments.add(new Step3Fragment());
        fragments.add(new Step3TestingFragment());
        viewpager2.setAdapter(new MyPagerAdapt(this, fragments));
        // A limit of 6 covers all six pages, so every step fragment stays created while the flow
        // moves between steps.
        viewpager2.setOffscreenPageLimit(6);
        viewpager2.setUserInputEnabled(false);
        // pageChangeListener is a field initializer, so it is already set when the object is
        // constructed, before initViews calls this method.
        viewpager2.registerOnPageChangeCallback(pageChangeListener);
    }


    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Even positions (the plain steps) share one title string, while each odd testing page
            // has its own.
            switch (position) {
                case 0:
                    setTitleText(getString(2131820649));
                    break;
                case 1:
                    setTitleText(getString(2131820640));
                    break;
                case 2:
                    setTitleText(getString(2131820649));
                    break;
                case 3:
                    setTitleText(getString(2131820642));
                    break;
                case 4:
                    setTitleText(getString(2131820649));
                    break;
                case 5:
                    setTitleText(getString(2131820644));
                    break;

            }
            // In the dark theme the toolbar keeps whatever the dark layout gives it.
            if (AppHelper.isDarkTheme()) {
                return;
            } else {
                // odd pages are the "testing" steps and use the blue toolbar
                if (position == 1 || position == 3 || position == 5) {
                    setToolbarBackground(Color.parseColor("#33a1ff"));
                    setLeftBackground(2131231176);

                } else {
                    // Even pages get the dark toolbar and its matching left-button background.
                    setToolbarBackground(Color.parseColor("#2d3145"));
                    setLeftBackground(2131231177);
                }
            }
        }
    };

    private void showDisconnectedDialog() {
        // Stops a second disconnect event from stacking another dialog on top of the visible one.
        if (disconnectedDialog != null && disconnectedDialog.isShowing()) {
            return;
        }

        disconnectedDialog = new ConfirmDialog(this);
        disconnectedDialog.show();
        // With cancel hidden and cancelable off, confirming is the way to close the dialog, and
        // that finishes the activity.
        disconnectedDialog.setCancelHidden(true);
        disconnectedDialog.setMessage(getString(2131820616));
        disconnectedDialog.setCancelable(false);
        disconnectedDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses an open dialog so its window does not outlive the destroyed activity.
        if (disconnectedDialog != null && disconnectedDialog.isShowing()) {
            disconnectedDialog.dismiss();
        }
        EventBusHelper.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler may show a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {
        switch (msgEvent.type) {
            case Events.LE_CONNECT_STATUS_EVENT:
                // The payload is cast and unboxed as a boolean: false means the link dropped. A
                // null payload would fail on unboxing, and a non-Boolean one on the cast. Other
                // event types fall through and are ignored.
                if (!(boolean) msgEvent.data) {
                    showDisconnectedDialog();
                }
                break;
        }
    }
}
