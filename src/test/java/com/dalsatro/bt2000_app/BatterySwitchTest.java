/*
 * Checks that picking another battery from the trips tab's title popup switches the battery name
 * and trip list shown on both the trips and history tabs, and stores that battery as the last
 * connected MAC. It also checks that switching turns auto-connect off until the history tab's
 * connect button turns it back on. Timed Rx work on the computation scheduler runs only when the
 * test advances its own clock. A posted connection event must then close the loading dialog and
 * mark both connect buttons as selected.
 */
package com.dalsatro.bt2000_app;

import static com.dalsatro.bt2000_app.Screens.MAC;
import static com.dalsatro.bt2000_app.Screens.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.TripBean;
import com.dalsatro.bt2000_app.mvp.view.history.fragment.HistoryFragment;
import com.dalsatro.bt2000_app.mvp.view.trip.fragment.TripFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import app.db.TripDao;
import app.time.AppHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import manager.BatteryDataManager;

/** Battery switch and connect button of the trips and history tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BatterySwitchTest {

    /**
     * Second battery besides Screens.MAC; only this one owns a stored trip.
     */
    private static final String OTHER = "AA:BB:CC:00:33:44";
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        Screens.freshApp();
        // Every computation-scheduler task now uses the test clock, so delayed work stays pending
        // until advanceTimeBy moves the clock forward.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        Screens.leave();
    }

    /**
     * Reads the text of the TextView with the given id under root; it fails with a
     * ClassCastException if that view is not a TextView.
     */
    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void switchBatteryAndConnect() throws Exception {
        Screens.signedIn(MAC, OTHER);  // the server names each battery by its code
        Screens.storeBattery(MAC, "AABBCC001122");
        Screens.storeBattery(OTHER, "AABBCC003344");
        TripBean trip = new TripBean();
        trip.setMac(OTHER);
        trip.setStartTime(at(2, 9, 0));
        trip.setStallTime(at(2, 9, 50));
        // A trip stored only for OTHER, starting at 09:00 on day 2, so it should appear in the
        // list only after the switch.
        TripDao.getInstance().replace(trip);
        MainActivity main = Screens.startMain();
        TripFragment trips = Screens.tab(main, 1, TripFragment.class);
        // Before any switch, the title shows the name stored for MAC.
        assertEquals("AABBCC001122", text(trips.getView(), R.id.titleTop));

        trips.getView().findViewById(R.id.titleLayout).performClick();
        Screens.idle();
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        // The test does not fix the popup's row order, so the row holding OTHER is found by its
        // label: 0 if the first row matches, otherwise 1.
        int other = text(list.getChildAt(0), R.id.name_mac).equals("AABBCC003344(AABBCC003344)") ? 0 : 1;
        assertEquals("AABBCC003344(AABBCC003344)", text(list.getChildAt(other), R.id.name_mac));
        list.getChildAt(other).performClick();
        // Auto-connect is already off right after the tap, before the one-second clock advance
        // releases the delayed switch work.
        assertFalse(BatteryDataManager.getInstance().isAutoConnect());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        Screens.idle();
        assertEquals(OTHER, AppHelper.getLastConnectMac());
        assertEquals("AABBCC003344", text(trips.getView(), R.id.titleTop));
        // Row 1 of the trip list holds the stored trip's start time, 09:00.
        assertEquals("Start 09:00", Screens.texts(trips.getView().findViewById(R.id.recycler)).get(1));
        HistoryFragment history = Screens.tab(main, 2, HistoryFragment.class);
        assertEquals("AABBCC003344", text(history.getView(), R.id.mhis_title_top));

        // Connect: with the permissions and Bluetooth on, the app starts looking for the battery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With both permissions granted and Bluetooth enabled, tapping the history tab's connect
        // button turns auto-connect back on and shows the loading dialog.
        history.getView().findViewById(R.id.base_title_left_btn).performClick();
        Screens.idle();
        assertTrue(BatteryDataManager.getInstance().isAutoConnect());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // BleService reports the connection (MsgEvent 1): both buttons show it, the dialog closes.
        EventBus.getDefault().post(new MsgEvent<>(1, true));
        Screens.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(history.getView().findViewById(R.id.base_title_left_btn).isSelected());
        assertTrue(trips.getView().findViewById(R.id.left_text).isSelected());
    }
}
