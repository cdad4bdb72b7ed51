/*
 * Checks the first tab of the main screen and the screens its buttons open, in theme "1"
 * (BatteryHomeFragment) and theme "2" (BatteryFragment with three test tabs). signIn prepares the
 * account directly through Retrofit's ApiService and BatteryDao, so startMain goes from the
 * launcher straight to the main screen. setUp reroutes RxJava: io work runs inline, and
 * computation timers wait on the TestScheduler until pass() moves it on. Tests that use
 * nextToMonitor reset RxJava to real schedulers, advertise a BatteryMonitor, start BleService and
 * poll with waitFor; leave() must run in finally to end the link.
 */
package com.dalsatro.bt2000_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.ble.BleService;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatteryReal;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.UploadBatteryTestBody;
import com.dalsatro.bt2000_app.mvp.model.body.UploadRealBody;
import com.dalsatro.bt2000_app.mvp.model.CrankTest;
import com.dalsatro.bt2000_app.mvp.start.StartActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.activity.ChargeTestActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.black.BatteryHomeFragment;
import com.dalsatro.bt2000_app.mvp.view.battery.chargefrag.Step1Fragment;
import com.dalsatro.bt2000_app.mvp.view.battery.chargefrag.Step2Fragment;
import com.dalsatro.bt2000_app.mvp.view.battery.chargefrag.Step3Fragment;
import com.dalsatro.bt2000_app.mvp.view.battery.black.BlackBatteryTestActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.black.BlackChargeTestActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.black.BlackCrankTestActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.black.OthersCarsActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.frag.BatteryFragment;
import com.dalsatro.bt2000_app.mvp.view.battery.frag.ChargeSystemFragment;
import com.dalsatro.bt2000_app.mvp.view.battery.frag.CrankSystemFragment;
import com.dalsatro.bt2000_app.mvp.view.battery.frag.TestSystemFragment;
import com.dalsatro.bt2000_app.mvp.view.battery.view.BMChart;
import com.dalsatro.bt2000_app.mvp.view.history.activity.LandHistoryActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.db.BatteryDao;
import app.db.BatteryTestDao;
import app.db.CrankTestDao;
import app.network.ApiService;
import app.network.RetrofitClient;
import app.time.AppHelper;
import database.DbManager;
import device.BatteryMonitor;
import event.EventBusHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import manager.BatteryDataManager;
import server.ApiServer;

/** The battery page (main screen, first tab) and the test screens reached from it, in both themes. */
@RunWith(RobolectricTestRunner.class)
public class BatteryPageTest {

    /**
     * MAC is named "Van" and becomes current in signIn; MAC2 is "Boat".
     */
    private static final String MAC = "C4:BE:84:10:20:30";
    private static final String MAC2 = "C4:BE:84:10:20:31";

    private ApiServer server;
    private ApiService api;
    /**
     * Set by nextToMonitor; leave unregisters it from the bus.
     */
    private BleService service;
    /** The app's timers (switch delay, scan wait, countdowns) run on this clock. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // Clears handlers a previous test set, such as an error handler, before new ones go in.
        RxJavaPlugins.reset();
        // Anything scheduled on Schedulers.io() runs at once on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        server = ApiServer.start();
        server.reset();
        // Clears both cached Retrofit instances so getRetrofit builds a new client for this test.
        RetrofitClient.retrofit = null;
        RetrofitClient.retrofitSecondary = null;
        api = RetrofitClient.getRetrofit().create(ApiService.class);
        SPUtils.getInstance().clear();
        DbManager.getInstance().clearAll();
        // the app's process starts afresh: auto-connect on, no live reading yet
        BatteryDataManager.getInstance().setAutoConnect(true);
        BatteryDataManager.getInstance().setBatteryReal(null);
    }

    /** An account with two batteries ("Van" current, "Boat"), signed in on this phone. */
    private void signIn(String theme) {
        server.addUser("owner@example.com", "secret1", MAC, MAC2);
        // Logs in over HTTP and stores the ssid and theme, so the launcher finds a session.
        String ssid = api.userLogin("owner@example.com", "secret1", "").blockingFirst().getSsid();
        SPUtils.getInstance().put("user_ssid", ssid);
        SPUtils.getInstance().put("user_theme", theme);
        nameBattery(MAC, "Van");
        nameBattery(MAC2, "Boat");
        // Makes "Van" the current battery before any screen starts.
        AppHelper.saveLastConnectMac(MAC);
    }

    /** The app's start: the launcher, then the main screen it opens. */
    private static MainActivity startMain() {
        // The launcher's next started intent is the one MainActivity is built from.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        idle();
        return main;
    }

    private void nameBattery(String mac, String name) {
        // 400 days back: 400 × 86 400 000 ms = 34 560 000 000 ms, which needs long arithmetic
        // because it is past the int range.
        long bought = System.currentTimeMillis() - 400L * 86_400_000L;
        // The server row gets 1 for type and standard while the local row gets 0, with size 600 on
        // both.
        api.updateBattery(mac, name, 1, 1, 600, bought).blockingFirst();
        BatteryInfo info = new BatteryInfo();
        info.setMac(mac);
        info.setName(name);
        info.setStandard(0);
        info.setType(0);
        info.setSize(600);
        info.setTime(bought);
        BatteryDao.getInstance().saveBattery(info);
    }

    /**
     * Moves the RxJava clock on, then runs the main-thread work its timers posted.
     */
    private void pass(int seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Breadth-first over fragments and their child fragments. The loop appends children to the
     * list it walks, so it reaches every level, and it throws when none match.
     */
    private static <F extends Fragment> F find(FragmentActivity activity, Class<F> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) return type.cast(all.get(i));
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The screen the app opened last, started as Android would. */
    private static <A extends Activity> A opened(Class<A> type) {
        // Takes the next started intent without waiting, so the click before it must already have
        // started the screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        A screen = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return screen;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** A live reading as BleService keeps and posts it (MsgEvent 4). */
    private static BatteryReal reading(float volts, int soc, int powerStatus, String celsius) {
        BatteryReal live = new BatteryReal();
        live.setMac(MAC);
        live.setRealVoltage(volts);
        live.setRealPower(soc);
        live.setPowerStatus(powerStatus);
        live.setTemperature(celsius);
        // Both the manager's current reading and event 4 carry the same object, for screens that
        // read either one.
        BatteryDataManager.getInstance().setBatteryReal(live);
        EventBusHelper.getDefault().post(new MsgEvent<>(4, live));
        idle();
        return live;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void lightPageShowsCurrentBatteryAndLiveReadings() {
        signIn("1");
        // the device's last upload (12.6 V, 80 %, 25 °C) and a battery test stored on the phone
        api.uploadBatteryReal(new BaseBody(new UploadRealBody(MAC, 12.6f, 0, 80, 0, "25", 0, System.currentTimeMillis())))
                .blockingFirst();
        BatteryTestDao.getInstance().replace(new BatteryTest(MAC, 12.5f, 4.2f, 1, System.currentTimeMillis(), 87, 80, 620, 0, 22, 0));
        // With tem_unit false, temperatures show in ℉: 25 °C × 9 / 5 + 32 = 77, and 30 °C gives
        // 86.
        SPUtils.getInstance().put("tem_unit", false);

        MainActivity main = startMain();
        View page = find(main, BatteryHomeFragment.class).getView();

        assertEquals("Van", text(page, R.id.title_top));
        assertEquals(main.getString(R.string.battery_mac2, "C4BE84102030"), text(page, R.id.title_middle));
        assertEquals(main.getString(R.string.battery_spec, "CCA", "600CCA"), text(page, R.id.title_bottom));
        assertEquals("12.6 v", text(page, R.id.voltage));
        assertEquals("77 ℉", text(page, R.id.tem));
        assertEquals("Normal", text(page, R.id.soc_status));
        // The 87 comes from the stored test; no crank or charge test is stored, hence no_test on
        // both.
        assertEquals("SOH 87%", text(page, R.id.soh));
        assertEquals("", text(page, R.id.cca_status));
        assertEquals(main.getString(R.string.no_test), text(page, R.id.crank_status));
        assertEquals(main.getString(R.string.no_test), text(page, R.id.charge_status));

        // Power status 4 turns the status into "Charging".
        reading(13.9f, 95, 4, "30");
        assertEquals("13.9 v", text(page, R.id.voltage));
        assertEquals("86 ℉", text(page, R.id.tem));
        assertEquals("Charging", text(page, R.id.soc_status));
    }

    @Test
    public void darkPageShowsHeaderAndThreeTestTabs() {
        signIn("2");
        BatteryTestDao.getInstance().replace(new BatteryTest(MAC, 12.5f, 4.2f, 1, System.currentTimeMillis(), 87, 80, 620, 0, 22, 0));
        CrankTestDao.getInstance().replace(new CrankTest(MAC, 1, 10.4f, 900, System.currentTimeMillis(), java.util.Arrays.asList(12.6f, 10.4f, 11.9f)));
        MainActivity main = startMain();
        BatteryFragment page = find(main, BatteryFragment.class);
        View root = page.getView();

        assertEquals("Van", text(root, R.id.title_top));
        assertEquals(main.getString(R.string.battery_mac2, "C4BE84102030"), text(root, R.id.title_middle));
        TabLayout tabs = root.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Battery test", tabs.getTabAt(0).getText().toString());
        assertEquals("Cranking test", tabs.getTabAt(1).getText().toString());
        assertEquals("Charging test", tabs.getTabAt(2).getText().toString());

        View test = find(main, TestSystemFragment.class).getView();
        // Status and the CCA of 620 come from the test stored above.
        assertEquals("Good, recharge", text(test, R.id.testStatus));
        assertEquals("620", text(test, R.id.tvCca));
        tabs.getTabAt(1).select();
        idle();
        View crank = find(main, CrankSystemFragment.class).getView();
        assertEquals("Normal", text(crank, R.id.status));
        assertEquals("900", text(crank, R.id.tv_item1));
        // Three points, one for each voltage in the stored crank test.
        assertEquals(3, ((BMChart) crank.findViewById(R.id.bt_chart)).getPointCount());
        tabs.getTabAt(2).select();
        idle();
        View charge = find(main, ChargeSystemFragment.class).getView();
        // No charge test is stored, so the charge tab shows no_value.
        assertEquals(main.getString(R.string.no_value), text(charge, R.id.status));
    }

    @Test
    public void testScreensOfBatteryWithoutTestsShowNoError() {
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);  // what would end the app on a phone
        signIn("1");
        MainActivity main = startMain();
        View page = find(main, BatteryHomeFragment.class).getView();
        // Each tap opens its screen; the test only checks that the screen starts, while the page
        // stays the place it taps next.
        click(page, R.id.cca_test);
        opened(BlackBatteryTestActivity.class);
        click(page, R.id.crank_test);
        opened(BlackCrankTestActivity.class);
        click(page, R.id.charge_test);
        opened(BlackChargeTestActivity.class);
        // An empty list prints as "[]", meaning no RxJava error arrived.
        assertEquals("[]", crashes.toString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void darkHeaderSwitchesBetweenBatteriesWithoutCrankOrChargeTest() {
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        signIn("2");
        // Only Boat has a battery test, on the server; switching to Boat and back loads batteries
        // that have no crank or charge test.
        api.uploadBatteryTest(new BaseBody(new UploadBatteryTestBody(MAC2, System.currentTimeMillis(), 12.5f, 4.2f, 620, 87, 80, 22, 1, "0", 0)))
                .blockingFirst();
        MainActivity main = startMain();
        View root = find(main, BatteryFragment.class).getView();
        // Row 1 is Boat and row 0 is Van.
        for (int row : new int[]{1, 0}) {
            click(root, R.id.title_layout);
            RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recy);
            // measure(0, 0) asks for an unspecified size; the layout then creates the view holders
            // that findViewHolderForAdapterPosition needs.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            // The switch waits on the computation clock, and one second on it is enough for the
            // title to change.
            pass(1);
            assertEquals(row == 1 ? "Boat" : "Van", text(root, R.id.title_top));
        }
        assertEquals("[]", crashes.toString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void headerListSwitchesCurrentBattery() {
        signIn("1");
        MainActivity main = startMain();
        View page = find(main, BatteryHomeFragment.class).getView();
        click(page, R.id.title_layout);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        View boat = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(((TextView) boat.findViewById(R.id.name_mac)).getText().toString().contains("Boat"));
        boat.performClick();
        pass(1);
        assertEquals(MAC2, AppHelper.getLastConnectMac());
        assertEquals("Boat", text(page, R.id.title_top));
        // Switching batteries leaves auto-connect on.
        assertTrue(BatteryDataManager.getInstance().isAutoConnect());
    }

    @Test
    public void leftButtonPromptsForWhatIsMissingThenSearches() {
        signIn("1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = startMain();
        View page = find(main, BatteryHomeFragment.class).getView();
        ViewPager2 pages = main.findViewById(R.id.viewPager);

        // no location permission: the dialog that leads to the app's settings
        click(page, R.id.refresh_head_battery);
        androidx.appcompat.app.AlertDialog asked = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.location_permission_message), text(asked.getWindow().getDecorView(), android.R.id.message));
        assertEquals(main.getString(R.string.go_to_settings), asked.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());

        // no saved battery: a toast, and the devices tab
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
        AppHelper.saveLastConnectMac("");
        click(page, R.id.refresh_head_battery);
        // The toast and the tab change come through the main looper, so it is run 500 ms ahead;
        // the RxJava clock is not touched.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(main.getString(R.string.last_no_product), text(ShadowToast.getLatestToast().getView(), android.R.id.message));
        // Item 3 of the pager is the devices tab.
        assertEquals(3, pages.getCurrentItem());

        // Bluetooth off: the prompt to turn it on
        AppHelper.saveLastConnectMac(MAC);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(page, R.id.refresh_head_battery);
        assertEquals(main.getString(R.string.bluetooth_off_enable), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        // all there: auto-connect on, "searching" until the scan connects or 3 s pass
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Turned off first, so the assertion below shows the tap turns it back on.
        BatteryDataManager.getInstance().setAutoConnect(false);
        click(page, R.id.refresh_head_battery);
        assertTrue(BatteryDataManager.getInstance().isAutoConnect());
        Dialog searching = ShadowDialog.getLatestDialog();
        assertTrue(searching.isShowing());
        // No monitor is around, so the searching dialog closes after 3 s on the clock.
        pass(3);
        assertTrue(!searching.isShowing());
    }

    @Test
    public void otherCarsListSwitchesCurrentBattery() {
        signIn("1");
        MainActivity main = startMain();
        click(find(main, BatteryHomeFragment.class).getView(), R.id.other_car_btn);
        OthersCarsActivity screen = opened(OthersCarsActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Only Boat is listed; the current battery is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        View boat = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Boat", text(boat, R.id.batteryName));
        assertEquals("S/N C4BE84102031", text(boat, R.id.sn));
        assertEquals(screen.getString(R.string.battery_age) + "\n" + screen.getString(R.string.tested), text(boat, R.id.soh));
        assertEquals(screen.getString(R.string.electricity) + "\n" + screen.getString(R.string.tested), text(boat, R.id.soc));
        boat.performClick();
        pass(1);
        assertTrue(screen.isFinishing());
        assertEquals(MAC2, AppHelper.getLastConnectMac());
        assertEquals("Boat", text(find(main, BatteryHomeFragment.class).getView(), R.id.title_top));
    }

    @Test
    public void historyAndLocationSettingsOpenFromPage() {
        signIn("1");
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With location off, the page shows its location bar, whose button leads through a tip to
        // the system location settings.
        shadowOf(location).setLocationEnabled(false);
        MainActivity main = startMain();
        View page = find(main, BatteryHomeFragment.class).getView();
        click(page, R.id.battery_history_rb);
        opened(LandHistoryActivity.class);

        assertEquals(View.VISIBLE, page.findViewById(R.id.location_ll).getVisibility());
        click(page, R.id.location_btn);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.location_tip), text(tip.getWindow().getDecorView(), R.id.tip_message));
        click(tip.getWindow().getDecorView(), R.id.sure);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    // ---- jobs that need the Bluetooth monitor (device stand-in) and the app's Bluetooth service ----

    /** The phone next to the monitor with Bluetooth on; opens the app and waits for live readings. */
    private BatteryMonitor nextToMonitor(MainActivity[] main) throws InterruptedException {
        // Real schedulers are needed here, since Bluetooth work and timers must run on their own
        // threads while waitFor polls.
        RxJavaPlugins.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BatteryMonitor monitor = new BatteryMonitor(app, MAC);
        monitor.advertise(app);
        main[0] = startMain();
        // BleService is built from the service intent the app started, then created and given a
        // start command.
        service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Waits until the link is up and the first reading has arrived.
        waitFor(() -> BleManager.getInstance().isConnected() && BatteryDataManager.getInstance().getBatteryData() != null);
        return monitor;
    }

    /** The monitor goes away and Bluetooth goes off, so no link outlives the test. */
    private void leave(BatteryMonitor monitor) throws InterruptedException {
        monitor.goAway();
        waitFor(() -> !BleService.connected);
        // The broadcast tells the app's receivers that Bluetooth went off; the adapter itself is
        // switched off afterwards.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BleManager.getInstance().release();
        // Without this, the service would keep receiving events from the bus in later tests.
        EventBusHelper.getDefault().unregister(service);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 20 ms sleep and 50 ms of looper time, so at least 12 s of real
        // sleep, after which the assertion fails the test.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void leftButtonDisconnectsAfterConfirming() throws Exception {
        signIn("1");
        MainActivity[] main = new MainActivity[1];
        BatteryMonitor monitor = nextToMonitor(main);
        try {
            View page = find(main[0], BatteryHomeFragment.class).getView();
            View left = page.findViewById(R.id.refresh_head_battery);
            // The left button is selected while the link is up.
            waitFor(left::isSelected);
            left.performClick();
            idle();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals(main[0].getString(R.string.disconnect_battery_question), text(ask.getWindow().getDecorView(), R.id.tip_message));
            ask.findViewById(R.id.sure).performClick();
            waitFor(() -> !left.isSelected());
            assertTrue(!BleManager.getInstance().isConnected());
            // A manual disconnect also turns auto-connect off.
            assertTrue(!BatteryDataManager.getInstance().isAutoConnect());
        } finally {
            leave(monitor);
        }
    }

    @Test
    public void chargingSystemWizardRunsOnMonitorAndShowsResult() throws Exception {
        signIn("1");
        MainActivity[] main = new MainActivity[1];
        BatteryMonitor monitor = nextToMonitor(main);
        try {
            // The monitor now reports a running engine; the wait ends once the app sees power
            // status 4.
            monitor.engineRunning = true;
            waitFor(() -> BatteryDataManager.getInstance().getBatteryData().getPowerStatus() == 4);
            click(find(main[0], BatteryHomeFragment.class).getView(), R.id.charge_test);
            BlackChargeTestActivity result = opened(BlackChargeTestActivity.class);
            View shown = result.getWindow().getDecorView();
            assertEquals(main[0].getString(R.string.no_value), text(shown, R.id.status));
            click(shown, R.id.test_tv);
            ChargeTestActivity wizard = opened(ChargeTestActivity.class);
            ViewPager2 steps = wizard.findViewById(R.id.viewpager2);
            click(find(wizard, Step1Fragment.class).getView(), R.id.test);
            // Step 1 moves to page 1 at once, and page 2 follows by itself; step 2 leads on to
            // page 4 and step 3 to page 5.
            assertEquals(1, steps.getCurrentItem());
            waitFor(() -> steps.getCurrentItem() == 2);
            click(find(wizard, Step2Fragment.class).getView(), R.id.test);
            waitFor(() -> steps.getCurrentItem() == 4);
            click(find(wizard, Step3Fragment.class).getView(), R.id.button);
            assertEquals(5, steps.getCurrentItem());
            waitFor(wizard::isFinishing);
            waitFor(() -> "Normal".equals(text(shown, R.id.status)));
            // The wizard's readings appear on the result screen after it closes.
            assertEquals("13.85", text(shown, R.id.tv_item1));
            assertEquals("14.2", text(shown, R.id.tv_item2));
            assertEquals("60.0", text(shown, R.id.tv_item3));
        } finally {
            leave(monitor);
        }
    }

    @Test
    public void darkBatteryTestRunsOnMonitorAndShowsResult() throws Exception {
        signIn("2");
        MainActivity[] main = new MainActivity[1];
        BatteryMonitor monitor = nextToMonitor(main);
        try {
            View tab = find(main[0], TestSystemFragment.class).getView();
            // "--" before any test is run.
            assertEquals("--", text(tab, R.id.testStatus));
            View start = tab.findViewById(R.id.testTv);
            waitFor(start::isEnabled);
            start.performClick();
            // The test's result arrives from the monitor, so this polls for the new CCA.
            waitFor(() -> "519".equals(text(tab, R.id.tvCca)));
            assertEquals("Good battery", text(tab, R.id.testStatus));
            assertEquals(86, ((android.widget.ProgressBar) tab.findViewById(R.id.barCca)).getProgress());
            monitor.engineRunning = true;
            waitFor(() -> BatteryDataManager.getInstance().getBatteryData().getPowerStatus() == 4);
            start.performClick();
            // With the engine running, a second start is refused with this toast.
            assertEquals("The engine is running. Please turn it off before the battery test.",
                    text(ShadowToast.getLatestToast().getView(), android.R.id.message));
        } finally {
            leave(monitor);
        }
    }

    @Test
    public void crankTestShowsLastAndNewCrankFromMonitor() throws Exception {
        signIn("1");
        // A crank test from an hour earlier is shown until the monitor reports a new one.
        CrankTestDao.getInstance().replace(new CrankTest(MAC, 1, 10.4f, 900, System.currentTimeMillis() - 3_600_000L,
                java.util.Arrays.asList(12.6f, 10.4f, 11.9f)));
        MainActivity[] main = new MainActivity[1];
        BatteryMonitor monitor = nextToMonitor(main);
        try {
            click(find(main[0], BatteryHomeFragment.class).getView(), R.id.crank_test);
            View root = opened(BlackCrankTestActivity.class).getWindow().getDecorView();
            assertEquals("Normal", text(root, R.id.status));
            assertEquals("900", text(root, R.id.tv_item1));
            assertEquals("10.4", text(root, R.id.tv_item2));
            BMChart chart = root.findViewById(R.id.bt_chart);
            assertEquals(3, chart.getPointCount());

            monitor.startEngine(1200);
            waitFor(() -> "1200".equals(text(root, R.id.tv_item1)));
            assertEquals("Normal", text(root, R.id.status));
            // The new crank from the monitor gives 25 points in place of the stored three.
            assertEquals(25, chart.getPointCount());
        } finally {
            leave(monitor);
        }
    }

    @Test
    public void lightBatteryTestShowsLastAndRunsOnMonitor() throws Exception {
        signIn("1");
        BatteryTestDao.getInstance().replace(new BatteryTest(MAC, 12.5f, 4.2f, 3, System.currentTimeMillis() - 86_400_000L, 45, 80, 300, 0, 22, 0));
        MainActivity[] main = new MainActivity[1];
        BatteryMonitor monitor = nextToMonitor(main);
        try {
            click(find(main[0], BatteryHomeFragment.class).getView(), R.id.cca_test);
            View root = opened(BlackBatteryTestActivity.class).getWindow().getDecorView();
            // The stored test, with 45 and a CCA of 300, shows "Replace battery" until a new test
            // runs.
            assertEquals("Replace battery", text(root, R.id.test_status));
            assertEquals("300", text(root, R.id.tv_cca));

            View start = root.findViewById(R.id.battery_test_btn);
            assertTrue(start.isEnabled());
            start.performClick();
            waitFor(() -> "519".equals(text(root, R.id.tv_cca)));
            assertEquals("Good battery", text(root, R.id.test_status));
            assertEquals(86, ((android.widget.ProgressBar) root.findViewById(R.id.barCca)).getProgress());
            assertEquals("92%", text(root, R.id.soh));
        } finally {
            leave(monitor);
        }
    }
}
