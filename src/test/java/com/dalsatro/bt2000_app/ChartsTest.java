/*
 * Opens the landscape history charts from the battery tab and taps chart points to check that
 * local database rows and server uploads both appear. It covers voltage per two-minute slot of a
 * day, CCA per day of the month, and the days marked in the day picker. A third test connects to
 * an advertising BatteryMonitor through BleService and records each device-history event, with the
 * loading dialog's text after the screens have handled it. It expects the device history to be
 * downloaded and the voltage chart to show the newest stored reading. Each test starts with
 * Screens.freshApp and ends with Screens.leave.
 */
package com.dalsatro.bt2000_app;

import static com.dalsatro.bt2000_app.Screens.MAC;
import static com.dalsatro.bt2000_app.Screens.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.ble.BleService;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.HistoryBean;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.HistoryBody;
import com.dalsatro.bt2000_app.mvp.model.body.UploadHistoryBody;
import com.dalsatro.bt2000_app.mvp.view.battery.black.BatteryHomeFragment;
import com.dalsatro.bt2000_app.mvp.view.history.activity.LandHistoryActivity;
import com.dalsatro.bt2000_app.mvp.view.history.fragment.CCAFragment;
import com.dalsatro.bt2000_app.mvp.view.history.fragment.VoltageFragment;
import com.dalsatro.bt2000_app.util.view.ChartView;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.db.BatteryTestDao;
import app.db.HistoryDao;
import app.time.DateFormats;
import device.BatteryMonitor;
import dialog.LoadingDialog;
import io.reactivex.plugins.RxJavaPlugins;

/** Full-screen history charts, opened from the battery tab. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    @Before
    public void setUp() {
        Screens.freshApp();
    }

    @After
    public void tearDown() {
        Screens.leave();
    }

    /**
     * Taps the history button on the battery tab, then builds the chart activity from the intent
     * that MainActivity started. The activity is only created here, never launched by the tap
     * itself.
     */
    private static LandHistoryActivity openCharts() {
        MainActivity main = Screens.startMain();
        BatteryHomeFragment home = Screens.find(main, BatteryHomeFragment.class);
        home.getView().findViewById(R.id.battery_history_rb).performClick();
        LandHistoryActivity charts = Robolectric.buildActivity(LandHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.idle();
        return charts;
    }

    /**
     * Taps the chart exactly on its point {@code index} (of {@code steps} steps across); returns
     * the time and value the popup shows.
     */
    private static List<String> tap(ChartView chart, int index, int steps) {
        // The host draws the chart on screen; the chart places its points while drawing.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // The tap math takes the plot's left edge as twice the left padding and its right edge as
        // the width minus the right padding. For example, with width 1000 and both paddings 20,
        // point 300 of 720 lands at 40 + 300 * 940 / 720 ≈ 431.7.
        int left = chart.getPaddingLeft() * 2;
        float x = left + index * (chart.getWidth() - left - chart.getPaddingRight()) / (float) steps;
        long now = SystemClock.uptimeMillis();
        // The touch goes to the vertical middle, so only x decides which point is hit; the popup
        // read next is the one this touch opened.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return Arrays.asList(((TextView) popup.findViewById(R.id.time)).getText().toString(),
                ((TextView) popup.findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void voltageOfADayInTwoMinuteSlotsFromDeviceAndServer() throws Exception {
        Screens.signedIn();
        Screens.storeBattery(MAC, "Van");
        // Both records fall on today so that one day's chart holds them; at() builds a time from
        // day, hour and minute.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        List<HistoryBean> rows = new ArrayList<>();
        rows.add(new HistoryBean(MAC, 12.6f, 80, 21, at(today, 10, 0), ""));
        HistoryDao.getInstance().replaceAll(rows);
        String day = DateFormats.formatIsoDate(at(today, 0, 0));
        // The server record is uploaded through the API and awaited with blockingFirst, so it
        // exists before the charts load.
        Screens.api().uploadHistoryRecord(new UploadHistoryBody(new HistoryBody(MAC, day, "1", "0", "2"),
                "[{\"time\":" + at(today, 14, 0) + ",\"temp\":22,\"soc\":85,\"vol\":13.8}]")).blockingFirst();

        LandHistoryActivity charts = openCharts();
        ((TabLayout) charts.findViewById(R.id.tab)).getTabAt(1).select();
        Screens.idle();
        VoltageFragment voltage = Screens.find(charts, VoltageFragment.class);
        ChartView chart = voltage.getView().findViewById(R.id.chartView);
        String date = DateFormats.formatMonthDay(at(today, 0, 0));
        // A day has 720 two-minute slots. Slot 300 is 300 / 30 = hour 10, and 300 % 30 * 2 + 1 =
        // minute 1, so it shows 10:01 with the local 12.6v. Slot 420 shows 14:01 with the server's
        // 13.8v.
        assertEquals(Arrays.asList(date + " 10:01", "12.6v"), tap(chart, 300, 720));
        assertEquals(Arrays.asList(date + " 14:01", "13.8v"), tap(chart, 420, 720));

        // The day picker marks the days that have records on the server.
        voltage.getView().findViewById(R.id.rightTv).performClick();
        Screens.idle();
        RecyclerView days = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            // A day counts as marked when its status view is visible.
            if (days.getChildAt(i).findViewById(R.id.status).getVisibility() == View.VISIBLE) {
                marked.add(((TextView) days.getChildAt(i).findViewById(R.id.day_text)).getText().toString());
            }
        }
        // Only today has a server record, so it is the only marked day.
        assertEquals(Arrays.asList(String.valueOf(today)), marked);
    }

    @Test
    public void ccaPerDayOfTheMonthFromDeviceAndServer() throws Exception {
        Screens.signedIn();
        Screens.storeBattery(MAC, "Van");
        // The local test on day 5 reads 620 CCA, while the uploaded test on day 6 reads 550 CCA.
        BatteryTestDao.getInstance().replace(new BatteryTest(MAC, 12.6f, 5.5f, 0, at(5, 9, 0), 90, 80, 620, 0, 20, 0));
        Screens.api().uploadBatteryTest(new BaseBody(
                new BatteryTest(MAC, 12.4f, 6.5f, 0, at(6, 9, 0), 90, 70, 550, 0, 20, 0))).blockingFirst();

        LandHistoryActivity charts = openCharts();
        ((TabLayout) charts.findViewById(R.id.tab)).getTabAt(0).select();
        Screens.idle();
        ChartView chart = Screens.find(charts, CCAFragment.class).getView().findViewById(R.id.chartView);
        // The month's length sets the x axis: days - 1 steps, so index d - 1 is day d. For
        // example, in a 30-day month there are 29 steps, and index 4 is day 5.
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(Arrays.asList(DateFormats.formatMonthDay(at(5, 0, 0)), "620CCA"), tap(chart, 4, days - 1));
        assertEquals(Arrays.asList(DateFormats.formatMonthDay(at(6, 0, 0)), "550CCA"), tap(chart, 5, days - 1));
    }

    /** Each device-history event, with what the loading dialog shows once the screen has handled it. */
    private final List<String> shown = new CopyOnWriteArrayList<>();

    /**
     * Priority -1 makes EventBus deliver this after the default-priority main-thread subscribers,
     * so the dialog state read here already reflects the screen's handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
    public void onEvent(MsgEvent<?> event) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only event types 11 to 18 are recorded, and only while the latest dialog is a
        // LoadingDialog. The entry holds the dialog's message, or "-" when it is hidden.
        if (event.type >= 11 && event.type <= 18 && d instanceof LoadingDialog) {
            shown.add(event.type + " " + (d.isShowing() ? ((TextView) d.findViewById(R.id.message)).getText() : "-"));
        }
    }

    private void waitFor(String entry) throws InterruptedException {
        // Up to 500 rounds, each sleeping 20 ms of real time and running 50 ms of queued
        // main-looper work, which lets the service's background work deliver its events.
        for (int i = 0; i < 500 && !shown.contains(entry); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // On failure, the message lists every recorded entry.
        assertTrue(shown.toString(), shown.contains(entry));
    }

    @Test
    public void openingWithDeviceConnectedDownloadsItsHistoryFirst() throws Exception {
        String mac = "C4:BE:84:00:00:01";
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Clears all Rx scheduler hooks, so the Bluetooth work in this test runs on real
        // schedulers.
        RxJavaPlugins.reset();
        Screens.signedIn(mac);
        Screens.storeBattery(mac, "Van");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(adapter).setEnabled(true);
        BatteryMonitor monitor = new BatteryMonitor(app, mac);
        monitor.runFor(10);
        monitor.advertise(app);
        EventBus.getDefault().register(this);
        MainActivity main = Screens.startMain();
        // The service is built from the intent that MainActivity started, then started by hand.
        BleService service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        try {
            // "12 -" means event 12 arrived with the loading dialog hidden, marking the end of the
            // download that runs on connecting.
            waitFor("12 -");  // the download on connecting
            shown.clear();
            Screens.find(main, BatteryHomeFragment.class).getView().findViewById(R.id.battery_history_rb).performClick();
            LandHistoryActivity charts = Robolectric.buildActivity(LandHistoryActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            waitFor("12 -");
            // Keeps only the final 100% progress entry, so the expected list does not depend on
            // how many progress events arrive.
            shown.removeIf(s -> s.startsWith("14") && !s.endsWith(" 100%"));
            assertEquals(Arrays.asList("11 " + app.getString(R.string.loading_data_progress, 0),
                    "14 " + app.getString(R.string.loading_data_progress, 100),
                    "18 " + app.getString(R.string.loading_data_two_hour), "12 -"), shown);

            ((TabLayout) charts.findViewById(R.id.tab)).getTabAt(1).select();
            Screens.idle();
            long newest = HistoryDao.getInstance().getLastMillis(mac);
            Calendar t = Calendar.getInstance();
            t.setTimeInMillis(newest);
            // Two-minute slot of the newest stored reading: for 14:37, this gives 14 * 30 + 37 / 2
            // = 438. The label rebuilds it as 438 / 30 = 14 and 438 % 30 * 2 + 1 = 37, i.e. 14:37.
            int slot = t.get(Calendar.HOUR_OF_DAY) * 30 + t.get(Calendar.MINUTE) / 2;
            ChartView chart = Screens.find(charts, VoltageFragment.class).getView().findViewById(R.id.chartView);
            assertEquals(Arrays.asList(DateFormats.formatMonthDay(newest) + String.format(" %02d:%02d", slot / 30, slot % 30 * 2 + 1),
                    monitor.voltage + "v"), tap(chart, slot, 720));
        } finally {
            monitor.goAway();
            // Waits up to about 2 s of real time for the service to report that it is
            // disconnected.
            for (int i = 0; i < 100 && BleService.connected; i++) Thread.sleep(20);
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
            // Runs the queued work so that receivers handle the broadcast that Bluetooth is off,
            // before the adapter is disabled.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(adapter).setEnabled(false);
            BleManager.getInstance().release();
            // The default EventBus outlives this test, so this test, the service and the activity
            // are removed from it; otherwise they would receive events posted by later tests.
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().unregister(service);
            EventBus.getDefault().unregister(main);
        }
    }
}
