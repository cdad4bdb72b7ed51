/*
 * Runs the app under Robolectric against a BatteryMonitor that advertises the test MAC and a local
 * ApiServer, then checks what reaches the screens, the DAOs, the notifications and the server.
 * Before each test, phone() resets the Rx hooks, the server data, the Retrofit clients, the
 * preferences and the database, signs a user in and turns Bluetooth on. Each test sets up the
 * monitor and any local rows first, then calls openApp() or connected(), and polls with waitFor().
 * waitFor() both sleeps in real time and advances the paused main looper, so background Bluetooth
 * work and posted UI work both move forward. Every MsgEvent type posted on the default EventBus is
 * recorded in events, so tests can check order and counts, and leave() takes the link and
 * Bluetooth down again.
 */
package com.dalsatro.bt2000_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.ble.BleService;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.CrankTest;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.MacBody;
import com.dalsatro.bt2000_app.mvp.model.body.RecordBody;
import com.dalsatro.bt2000_app.mvp.start.StartActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.activity.ChargeTestActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.black.BlackBatteryTestActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.black.BlackChargeTestActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.chargefrag.Step1Fragment;
import com.dalsatro.bt2000_app.mvp.view.battery.chargefrag.Step2Fragment;
import com.dalsatro.bt2000_app.mvp.view.battery.chargefrag.Step3Fragment;
import com.dalsatro.bt2000_app.mvp.view.battery.black.BlackCrankTestActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.db.BatteryDao;
import app.db.BatteryTestDao;
import app.db.ChargeTestDao;
import app.db.CrankTestDao;
import app.db.HistoryDao;
import app.db.RealDao;
import app.db.TripDao;
import app.network.ApiService;
import app.network.RetrofitClient;
import app.time.AppHelper;
import app.time.DateFormats;
import database.DbManager;
import device.BatteryMonitor;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import server.ApiServer;

/** The jobs the app does with the battery monitor, from the app's start, with the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Every DAO query, server call and monitor in these tests uses this MAC; tests that need an
     * unregistered device use other last bytes (99 for the nearby stranger, 77 for the orphaned
     * test row).
     */
    private static final String MAC = "C4:BE:84:00:00:01";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The Robolectric shadow of this adapter is enabled in phone() and disabled in leave(), and
     * the on/off test inspects the shadow of its LE scanner.
     */
    private final BluetoothAdapter adapter =
            ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    /**
     * A copy-on-write list lets waitFor() run contains, indexOf and stream on the test thread
     * while events arrive on whichever thread posts them.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private ApiServer server;
    private ApiService api;
    /**
     * main and service are set only by openApp(), and leave() unregisters both from EventBus.
     */
    private MainActivity main;
    private BleService service;
    private BatteryMonitor monitor;

    @Before
    public void phone() throws Exception {
        // Clears scheduler handlers left by an earlier test, such as the TestScheduler that the
        // charging test installs.
        RxJavaPlugins.reset();
        server = ApiServer.start();
        server.reset();
        // Static fields outlive a single test, so both clients are cleared before the api below is
        // built from getRetrofit().
        RetrofitClient.retrofit = null;
        RetrofitClient.retrofitSecondary = null;
        api = RetrofitClient.getRetrofit().create(ApiService.class);
        // Preferences and the database are wiped before the login, because the ssid the login
        // stores would otherwise be cleared along with them.
        SPUtils.getInstance().clear();
        DbManager.getInstance().clearAll();
        // The account is created on the server with the monitor's MAC, then logged in through the
        // same api, so user_ssid holds an ssid that the server issued.
        server.addUser("driver@example.com", "secret1", MAC);
        SPUtils.getInstance().put("user_ssid", api.userLogin("driver@example.com", "secret1", "").blockingFirst().getSsid());
        // Granted up front so that scanning, connecting and posting notices are not stopped by a
        // permission check.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(adapter).setEnabled(true);
        // Created for MAC, but it stays silent until a test calls advertise().
        monitor = new BatteryMonitor(app, MAC);
        // Registering here is what feeds onEvent(); leave() unregisters this object so later tests
        // do not receive events.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(MsgEvent<?> event) {
        // Only the type is kept, which is all the ordering and counting checks compare.
        events.add(event.type);
    }

    /** The battery this account registered earlier (600 CCA, bought 400 days ago), last connected on this phone. */
    private void registeredBattery() {
        // 400 days × 86,400,000 ms = 34,560,000,000 ms before now, a little over 13 months of
        // about 30.4 days, which matches the age of 13 that the connection test expects.
        long bought = System.currentTimeMillis() - 400L * 86_400_000L;
        // The server record gets type 1 and standard 1, while the local BatteryInfo below gets 0
        // and 0; after connecting, the connection test expects the monitor to hold type 0 and
        // standard code 1.
        api.updateBattery(MAC, "Van", 1, 1, 600, bought).blockingFirst();
        BatteryInfo info = new BatteryInfo();
        info.setMac(MAC);
        info.setName("Van");
        info.setType(0);
        info.setStandard(0);
        info.setSize(600);
        info.setTime(bought);
        BatteryDao.getInstance().saveBattery(info);
        // Tests that should stay on the beacon path overwrite this with an empty MAC after calling
        // registeredBattery().
        AppHelper.saveLastConnectMac(MAC);
    }

    /** The user opens the app: StartActivity → MainActivity, which starts the Bluetooth service. */
    private void openApp() {
        // setup() takes StartActivity through create, start and resume; the intent it fires is
        // then used to build MainActivity.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // The intent that MainActivity used to start BleService is replayed on a service built by
        // hand, because Robolectric does not run started services on its own; startCommand passes
        // flags 0 and start id 1.
        service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
    }

    /** Opens the app next to the registered battery and waits until the link is up and synced. */
    private void connected() throws InterruptedException {
        // The order matters: the battery must be registered and advertising before openApp(), so
        // the first scan finds a known device.
        registeredBattery();
        monitor.advertise(app);
        openApp();
        // Returns only once an event of type 4 has been recorded; otherwise waitFor fails the
        // test.
        waitFor(() -> events.contains(4));
    }

    /**
     * Each pass sleeps 20 ms of real time and runs 50 ms of looper time, so the limit of 500
     * passes allows about 10 s of real time and 25 s of looper time. The last check runs after the
     * loop, so a condition that is still false fails with an assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The monitor leaves and the phone's Bluetooth goes off, so no scan or link outlives the test. */
    @After
    public void leave() throws InterruptedException {
        // Waits for BleService.connected to drop before Bluetooth is switched off, so the service
        // sees the link end first.
        monitor.goAway();
        waitFor(() -> !BleService.connected);
        // The broadcast lets the app's receivers react to Bluetooth going off; idle() runs them
        // before the adapter's shadow is also set to off.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(adapter).setEnabled(false);
        BleManager.getInstance().release();
        EventBus.getDefault().unregister(this);
        // service and main are subscribers too, so both are removed to keep a later test's posts
        // from reaching this test's objects.
        EventBus.getDefault().unregister(service);
        EventBus.getDefault().unregister(main);
        RxJavaPlugins.reset();
    }

    @Test
    public void unknownMonitorNearbyRaisesNewDeviceDialog() throws Exception {
        // This MAC was never registered with the server or saved locally, so the app treats the
        // beacon as an unknown device.
        BatteryMonitor neighbours = new BatteryMonitor(app, "C4:BE:84:00:00:99");
        neighbours.advertise(app);
        openApp();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.message);
        // The dialog shows the MAC without its colons, so the check looks for C4BE84000099.
        assertTrue(message.getText().toString().contains("C4BE84000099"));
    }

    /** A known monitor's beacon (low voltage, 85 %) raises the daily notice; the abnormal one is switched off. */
    @Test
    public void knownMonitorBeaconRaisesStatusNoticesAsSettingsAllow() throws Exception {
        registeredBattery();
        // An empty last-connected MAC after registeredBattery() leaves the battery known but not
        // current.
        AppHelper.saveLastConnectMac("");
        // This switch is why notice 203 must stay absent even at 11.9 V.
        SPUtils.getInstance().put("abnormal_notification", false);
        monitor.voltage = 11.9f;
        monitor.advertise(app);
        openApp();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected text is sh_notify_daily filled with the battery name and 85.
        waitFor(() -> shadowOf(notices).getNotification(201) != null);
        assertEquals(app.getString(R.string.sh_notify_daily, "Van", 85),
                shadowOf(shadowOf(notices).getNotification(201)).getContentText().toString());
        assertEquals(null, shadowOf(notices).getNotification(203));
    }

    @Test
    public void currentBatteryConnectsIsMarkedNotGenuineAndGetsItsParameters() throws Exception {
        registeredBattery();
        monitor.advertise(app);
        openApp();
        // A non-zero rated value is the first sign that the app has written the battery's
        // parameters to the monitor; the other fields are read only after that.
        waitFor(() -> monitor.rated != 0);
        assertEquals(Boolean.FALSE, monitor.genuine);
        assertEquals(0, monitor.batteryType);
        assertEquals(1, monitor.standardCode);
        assertEquals(600, monitor.rated);
        // 13 is the month count from the 400-day purchase time set in registeredBattery().
        assertEquals(13, monitor.ageMonths);
        TextView link = main.findViewById(2131296675);
        // The link view, found by raw id, is polled until it reports selected, since that happens
        // on the UI later than the parameter writes.
        waitFor(link::isSelected);
    }

    @Test
    public void storedRecordsAreSyncedSavedAndUploaded() throws Exception {
        // The monitor builds up records before any app connects: 20 of idle time, a 1500 engine
        // start, 30 running and 10 after stopping.
        monitor.runFor(20);
        monitor.startEngine(1500);
        monitor.runFor(30);
        monitor.stopEngine();
        monitor.runFor(10);
        connected();
        // Compares first occurrences, so the four event types must first appear in the order 11,
        // 14, 18, 12.
        assertTrue(events.indexOf(11) < events.indexOf(14));
        assertTrue(events.indexOf(14) < events.indexOf(18));
        assertTrue(events.indexOf(18) < events.indexOf(12));
        long now = System.currentTimeMillis();
        // Counts the history rows saved for MAC within the last hour (3,600,000 ms); 30 are
        // expected.
        assertEquals(30, HistoryDao.getInstance().getHistoryBetween(MAC, now - 3_600_000L, now).size());
        assertEquals(1, TripDao.getInstance().getFullTripsOfMonth(MAC, DateFormats.formatYearMonthDash(now)).size());
        // Type 1 here is the battery test that arrived with the synced records; a test started
        // from the battery page is saved as type 0.
        assertEquals(1, BatteryTestDao.getInstance().findLatestByMac(MAC).getType());
        // The server keys day records by a yyyy-MM-dd string, formatted with Locale.US so the
        // digits do not depend on the device locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now));
        // Waits until the server's record for today holds more than two characters.
        waitFor(() -> api.getHistoryRecordByDay(new BaseBody(new RecordBody(MAC, today))).blockingFirst().getData().getData().length() > 2);
        waitFor(() -> api.getNewestBatteryTest(new BaseBody(new MacBody(MAC))).blockingFirst().getData() != null);
    }

    @Test
    public void liveReadingsShowOnBatteryPageAndFirstAndLastAreSavedAndUploaded() throws Exception {
        connected();
        TextView voltage = main.findViewById(2131297328);
        // The expected text rounds to two decimals and adds " v"; for example, 12.634 gives
        // round(1263.4) = 1263, then 12.63f, so the text is "12.63 v".
        String shown = (Math.round(monitor.voltage * 100) / 100f) + " v";
        waitFor(() -> voltage.getText().toString().equals(shown));
        // After the first live reading, the saved real-time power must equal the monitor's soc.
        assertEquals(monitor.soc, RealDao.getInstance().getRealData(MAC).getRealPower());
        waitFor(() -> api.getBatteryReal(MAC).blockingFirst().getData() != null);
        monitor.soc = 70;
        // Clearing events means the count below includes only readings taken after soc became 70.
        events.clear();
        // Two type-4 events have to arrive before the monitor leaves.
        waitFor(() -> events.stream().filter(e -> e == 4).count() >= 2);
        monitor.goAway();
        // The saved power has to turn into 70 after the monitor leaves, not just keep the first
        // reading.
        waitFor(() -> RealDao.getInstance().getRealData(MAC).getRealPower() == 70);
    }

    @Test
    public void batteryTestFromBatteryPageIsShownSavedAndUploaded() throws Exception {
        connected();
        main.findViewById(R.id.cca_test).performClick();
        // The page is built from the intent that the cca_test click fired from main.
        BlackBatteryTestActivity page = Robolectric.buildActivity(BlackBatteryTestActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        page.findViewById(2131297146).performClick();
        TextView cca = page.findViewById(2131297207);
        // The result view is polled until it shows 519 CCA.
        waitFor(() -> cca.getText().toString().equals("519"));
        assertEquals(page.getResources().getStringArray(R.array.battery_t)[0],
                ((TextView) page.findViewById(2131297144)).getText().toString());
        assertEquals(0, BatteryTestDao.getInstance().findLatestByMac(MAC).getType());
        waitFor(() -> api.getNewestBatteryTest(new BaseBody(new MacBody(MAC))).blockingFirst().getData() != null);
    }

    /** A battery too weak to power the test: the device refuses, the page stops waiting and nothing is saved. */
    @Test
    public void batteryTooWeakToPowerTheTestGivesItsMessage() throws Exception {
        // Set before connected(), so the monitor reports 10.2 V from the first reading on.
        monitor.voltage = 10.2f;
        connected();
        main.findViewById(R.id.cca_test).performClick();
        BlackBatteryTestActivity page = Robolectric.buildActivity(BlackBatteryTestActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        page.findViewById(2131297146).performClick();
        // The loading dialog has to be showing right after the click, so the later check that it
        // is hidden means the page stopped waiting.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> events.contains(19) && !loading.isShowing());
        // No battery test row exists for MAC at all, since phone() cleared the database.
        assertEquals(null, BatteryTestDao.getInstance().findLatestByMac(MAC));
    }

    @Test
    public void crankWhileCrankPageIsOpenIsShownSavedAndUploaded() throws Exception {
        connected();
        main.findViewById(R.id.crank_test).performClick();
        BlackCrankTestActivity page = Robolectric.buildActivity(BlackCrankTestActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The engine is started only after the crank page is open.
        monitor.startEngine(1200);
        TextView status = page.findViewById(2131297104);
        String normal = page.getResources().getStringArray(2130903045)[0];
        waitFor(() -> status.getText().toString().equals(normal));
        CrankTest saved = CrankTestDao.getInstance().findByMac(MAC);
        // The saved crank time equals the 1200 passed to startEngine, and the saved record holds
        // 25 voltage samples.
        assertEquals(1200, saved.getCrankTime());
        assertEquals(25, saved.getVoltageList().size());
        waitFor(() -> api.getNewestStartTest(new BaseBody(new MacBody(MAC))).blockingFirst().getData() != null);
    }

    /** A low-charge notice (50 %, under the default 60 %) stays while Bluetooth goes off and on again. */
    @Test
    public void lowChargeNoticeOutlastsBluetoothOffAndOn() throws Exception {
        registeredBattery();
        AppHelper.saveLastConnectMac("");
        // 50 is below the default threshold of 60, and the last-connected MAC is cleared, so the
        // notice comes from the beacon.
        monitor.soc = 50;
        monitor.advertise(app);
        openApp();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notices).getNotification(202) != null);
        String low = app.getString(2131820797, "Van", 50);
        assertEquals(low, shadowOf(shadowOf(notices).getNotification(202)).getContentText().toString());
        // After each broadcast, idle() runs the receivers before the notice text is compared
        // again, so the notice must survive both the off and the on.
        for (int state : new int[]{BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON}) {
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(low, shadowOf(shadowOf(notices).getNotification(202)).getContentText().toString());
        }
    }

    /** The engine runs on a weak alternator: the readings say "not charging" and the abnormal notice tells so. */
    @Test
    public void weakAlternatorRaisesTheNotChargingNotice() throws Exception {
        // Set before connecting, so the voltage during the engine run stays at 12.6.
        monitor.alternatorVolts = 12.6f;
        connected();
        monitor.startEngine(1200);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String notCharging = app.getString(R.string.abnormal_battery_exception_notice, "Van");
        // The condition checks the text as well as the id, so a 203 notice with some other text
        // keeps the wait going.
        waitFor(() -> shadowOf(notices).getNotification(203) != null
                && notCharging.equals(shadowOf(shadowOf(notices).getNotification(203)).getContentText().toString()));
    }

    /** The user switches the phone's Bluetooth off and on again (the system's state broadcasts). */
    @Test
    public void bluetoothSwitchedOffAlertsAndPromptsThenOnDismissesAndScansAgain() throws Exception {
        // No monitor advertises in this test, so the scan keeps running with nothing to find.
        openApp();
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        waitFor(() -> !scanner.getActiveScans().isEmpty());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notices).getNotification(102));
        // The prompt is kept as a reference, so the check after STATE_ON looks at the same dialog,
        // not at whichever dialog is newest.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(scanner.getActiveScans().isEmpty());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertEquals(null, shadowOf(notices).getNotification(102));
        // Scanning may restart after a delay, so this is polled rather than asserted right after
        // idle().
        waitFor(() -> !scanner.getActiveScans().isEmpty());
    }

    /**
     * Clicks the button in every attached fragment of the given class; if none match, nothing is
     * clicked and no error is raised. Idling afterwards runs whatever the click posted.
     */
    private static void tap(FragmentActivity steps, Class<?> step, int button) {
        for (Fragment f : steps.getSupportFragmentManager().getFragments()) {
            if (step.isInstance(f)) {
                f.requireView().findViewById(button).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chargingSystemTestStepsGiveResultShownSavedAndUploaded() throws Exception {
        connected();
        monitor.startEngine(1200);
        TextView power = main.findViewById(2131297074);
        String charging = app.getResources().getStringArray(R.array.powerStatus_array)[4];
        // The engine has to bring the main page to the fifth entry of powerStatus_array before the
        // charge test is opened.
        waitFor(() -> power.getText().toString().equals(charging));
        main.findViewById(R.id.charge_test).performClick();
        BlackChargeTestActivity page = Robolectric.buildActivity(BlackChargeTestActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        page.findViewById(2131296975).performClick();
        TestScheduler clock = new TestScheduler();
        // Installed before ChargeTestActivity is built, so the timers it creates on the
        // computation scheduler run on this clock and move only when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        ChargeTestActivity steps = Robolectric.buildActivity(ChargeTestActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(steps, Step1Fragment.class, R.id.test);
        // Each step gets 7 s of scheduler time, then the main looper is idled so the step's result
        // reaches the UI before the next tap.
        clock.advanceTimeBy(7, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        tap(steps, Step2Fragment.class, R.id.test);
        clock.advanceTimeBy(7, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        tap(steps, Step3Fragment.class, R.id.button);
        TextView status = page.findViewById(2131297104);
        // The status text is compared with the first entry of a string array, and the saved load
        // voltage with 13.85 to within 0.001.
        String normal = page.getResources().getStringArray(2130903044)[0];
        waitFor(() -> status.getText().toString().equals(normal));
        assertEquals(13.85f, ChargeTestDao.getInstance().findByMac(MAC).getLoadVolt(), 0.001f);
        waitFor(() -> api.getNewestChargeTest(new BaseBody(new MacBody(MAC))).blockingFirst().getData() != null);
    }

    @Test
    public void pendingUploadsGoUpWhenNetworkReturnsAndUnknownBatteryRowsGo() throws Exception {
        String gone = "C4:BE:84:00:00:77";
        // A battery test row for a MAC that has no registered battery.
        BatteryTestDao.getInstance().insert(new BatteryTest(gone, 12.5f, 4.1f, 0, System.currentTimeMillis(), 90, 80, 600, 0, 20, 0));
        // The monitor stores one trip (a 1200 engine start, 20 running, stopped, then 4 more)
        // before the app connects.
        monitor.startEngine(1200);
        monitor.runFor(20);
        monitor.stopEngine();
        monitor.runFor(4);
        connected();
        // The synced trip is still waiting to upload at this point; the connectivity broadcast
        // below is what makes it go.
        assertEquals(1, TripDao.getInstance().getTripsNotUploaded().size());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> TripDao.getInstance().getTripsNotUploaded().isEmpty());
        // After the network returns, the row for the unregistered MAC has to be deleted as well.
        waitFor(() -> BatteryTestDao.getInstance().findLatestByMac(gone) == null);
    }

    @Test
    public void logsGoToTheServerByFtpWhenTheMonitorLeaves() throws Exception {
        connected();
        monitor.goAway();
        File logs = new File(server.ftpRoot(), "logs");
        // list() returns null while the logs folder does not exist, so that is checked first; a
        // file name must begin with the MAC followed by _BT2000_android_.
        waitFor(() -> logs.list() != null && Arrays.stream(logs.list()).anyMatch(n -> n.startsWith(MAC + "_BT2000_android_")));
    }
}
