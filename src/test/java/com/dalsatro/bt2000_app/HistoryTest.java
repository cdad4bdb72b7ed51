/*
 * Tests the History tab's battery, crank and charge lists and its month picker, using the Screens
 * helpers for app state and navigation. Tests put rows into the local DAOs and upload others
 * through the server api, then read back what the lists and picker show; times() and text() read
 * list rows, and picker() with marked() reads the month dialog. The tall screen qualifier is
 * needed because marked() treats child index i as month i, and getChildAt only reaches rows that
 * are laid out. The last test works directly on the database, checking that an unreadable row or a
 * null list entry leaves the other data usable.
 */
package com.dalsatro.bt2000_app;

import static com.dalsatro.bt2000_app.Screens.MAC;
import static com.dalsatro.bt2000_app.Screens.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.ChargeTest;
import com.dalsatro.bt2000_app.mvp.model.CrankTest;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.StartBody;
import com.dalsatro.bt2000_app.mvp.model.body.UploadStartBody;
import com.dalsatro.bt2000_app.mvp.view.history.fragment.HistoryBatteryFragment;
import com.dalsatro.bt2000_app.mvp.view.history.fragment.HistoryChargeFragment;
import com.dalsatro.bt2000_app.mvp.view.history.fragment.HistoryCrankFragment;
import com.dalsatro.bt2000_app.mvp.view.history.fragment.HistoryFragment;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.db.BatteryTestDao;
import app.db.ChargeTestDao;
import app.db.CrankTestDao;
import app.time.DateFormats;
import database.DbManager;

/** History tab: the month's battery, crank and charge tests, and the month picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HistoryTest {

    @Before
    public void setUp() {
        Screens.freshApp();
    }

    @After
    public void tearDown() {
        Screens.leave();
    }

    /**
     * status 0 shows as Good and status 2 as Weak in the list, and cca shows with a CCA suffix.
     */
    private static BatteryTest batteryTest(long time, int cca, int status) {
        return new BatteryTest(MAC, 12.6f, 5.5f, status, time, 90, 80, cca, 0, 20, 0);
    }

    private static CrankTest crankTest(long time) {
        CrankTest crank = new CrankTest();
        crank.setMac(MAC);
        crank.setStatus(1);
        crank.setCrankTime(850);
        crank.setVoltage(10.2f);
        crank.setStartTime(time);
        return crank;
    }

    private static ChargeTest chargeTest(long time) {
        ChargeTest charge = new ChargeTest();
        charge.setMac(MAC);
        charge.setStatus(1);
        charge.setLoadVolt(14.1f);
        charge.setNoLoadVolt(14.4f);
        charge.setRipVolt(30f);
        charge.setTestTime(time);
        return charge;
    }

    private static void uploadCrank(long time) {
        // Goes through the server only, so the crank list can show this test only if it loads from
        // the server.
        Screens.api().uploadStartTest(new UploadStartBody(new StartBody(MAC, 10.2f, 850, time, 1), "")).blockingFirst();
    }

    /** The test times a history list shows, top to bottom. */
    private static List<String> times(Fragment list) {
        List<String> out = new ArrayList<>();
        for (String text : Screens.texts(list.getView().findViewById(R.id.recycler))) {
            // "Test time: " is 11 characters, so substring(11) keeps just the formatted time; rows
            // are read in screen order, which puts the newest first.
            if (text.startsWith("Test time: ")) out.add(text.substring(11));
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private static String time(long millis) {
        // Formats with the same DateFormats helper as the app, so expected strings match what the
        // rows show.
        return DateFormats.formatDateTime(millis);
    }

    private static void selectTab(HistoryFragment history, int position) {
        ((TabLayout) history.getView().findViewById(R.id.tab_layout)).getTabAt(position).select();
        // Selecting the tab only queues the switch; idle() lets the new fragment attach and load
        // before it is looked up.
        Screens.idle();
    }

    @Test
    public void testListsOfTheMonthFromDeviceAndServer() throws Exception {
        Screens.signedIn();
        Screens.storeBattery(MAC, "Van");
        // The local 9:00 test on day 1 and the server test on day 2 must both appear, newest
        // first.
        BatteryTestDao.getInstance().replace(batteryTest(at(1, 9, 0), 620, 0));
        Screens.api().uploadBatteryTest(new BaseBody(batteryTest(at(2, 10, 0), 410, 2))).blockingFirst();
        uploadCrank(at(2, 7, 30));
        ChargeTestDao.getInstance().replace(chargeTest(at(1, 18, 0)));

        MainActivity main = Screens.startMain();
        HistoryFragment history = Screens.tab(main, 2, HistoryFragment.class);
        HistoryBatteryFragment battery = Screens.find(main, HistoryBatteryFragment.class);
        // The order is day 2 then day 1, so server and local rows are merged and sorted by time.
        assertEquals(Arrays.asList(time(at(2, 10, 0)), time(at(1, 9, 0))), times(battery));
        RecyclerView rows = battery.getView().findViewById(R.id.recycler);
        assertEquals(Arrays.asList("Weak", "410CCA", "Good", "620CCA"), Arrays.asList(
                text(rows.getChildAt(0), R.id.statusIv), text(rows.getChildAt(0), R.id.cca),
                text(rows.getChildAt(1), R.id.statusIv), text(rows.getChildAt(1), R.id.cca)));
        // Each selectTab must come before Screens.find, because the crank and charge fragments are
        // looked up only after their tab has been shown.
        selectTab(history, 1);
        HistoryCrankFragment crank = Screens.find(main, HistoryCrankFragment.class);
        assertEquals(Arrays.asList(time(at(2, 7, 30))), times(crank));
        selectTab(history, 2);
        HistoryChargeFragment charge = Screens.find(main, HistoryChargeFragment.class);
        assertEquals(Arrays.asList(time(at(1, 18, 0))), times(charge));

        // BleService stores a new test of each kind and tells the pages (MsgEvents 5, 6, 2).
        BatteryTestDao.getInstance().replace(batteryTest(at(3, 8, 0), 600, 0));
        CrankTestDao.getInstance().replace(crankTest(at(3, 8, 5)));
        ChargeTestDao.getInstance().replace(chargeTest(at(3, 8, 10)));
        EventBus.getDefault().post(new MsgEvent<>(5));
        EventBus.getDefault().post(new MsgEvent<>(6));
        EventBus.getDefault().post(new MsgEvent<>(2));
        Screens.idle();
        // The charge tab is still the one showing, so it is read first, without a tab switch.
        assertEquals(time(at(3, 8, 10)), times(charge).get(0));
        selectTab(history, 1);
        assertEquals(Arrays.asList(time(at(3, 8, 5)), time(at(2, 7, 30))), times(crank));
        selectTab(history, 0);
        // The two earlier battery tests plus the new day 3 test make three.
        assertEquals(3, times(battery).size());
    }

    @Test
    public void monthPickerMarksMonthsWithTestsOfTheTab() throws Exception {
        Screens.signedIn();
        Screens.storeBattery(MAC, "Van");
        // A crank test dated in March of last year gives the crank tab no marks in the current
        // year.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        Screens.api().uploadBatteryTest(new BaseBody(batteryTest(at(2, 10, 0), 410, 2))).blockingFirst();
        uploadCrank(at(lastYear, Calendar.MARCH, 5, 7, 30));
        MainActivity main = Screens.startMain();
        HistoryFragment history = Screens.tab(main, 2, HistoryFragment.class);

        View button = history.getView().findViewById(R.id.mhis_title_right_btn);
        button.performClick();
        Screens.idle();
        // Calendar.MONTH is 0-based, which is the same as the cell index that marked() returns.
        assertEquals(Arrays.asList(Calendar.getInstance().get(Calendar.MONTH)), marked(picker()));
        // Dismissing the dialog keeps picker() from reading this dialog after the next one opens.
        ShadowDialog.getLatestDialog().dismiss();

        selectTab(history, 1);
        button.performClick();
        Screens.idle();
        assertEquals(Arrays.asList(), marked(picker()));
        // The left arrow moves back one year, where March (index 2) is marked.
        picker().findViewById(R.id.left).performClick();
        Screens.idle();
        assertEquals(Arrays.asList(Calendar.MARCH), marked(picker()));
        ((RecyclerView) picker().findViewById(R.id.recycler_view)).getChildAt(Calendar.MARCH)
                .findViewById(R.id.month_text).performClick();
        Screens.idle();
        assertEquals(Arrays.asList(time(at(lastYear, Calendar.MARCH, 5, 7, 30))),
                times(Screens.find(main, HistoryCrankFragment.class)));
    }

    @Test
    public void storedTestsOutlastABadRowOrItem() {
        // The rows are written in a set order: a valid row, a raw row whose data field is a
        // three-byte blob, and then a second valid row.
        ChargeTestDao.getInstance().replace(chargeTest(at(1, 18, 0)));
        ContentValues bad = new ContentValues();
        bad.put("mac", MAC);
        bad.put("test_time", 1L);
        bad.put("data", new byte[]{1, 2, 3});
        bad.put("isupload", 0);
        DbManager.getInstance().getDatabase().insert("charge_test_table", null, bad);
        ChargeTestDao.getInstance().replace(chargeTest(at(2, 18, 0)));
        // Only the two valid rows come back, and the raw row between them does not stop the second
        // one from being read.
        assertEquals(2, ChargeTestDao.getInstance().findNotUploaded().size());

        // A list with a null entry has to leave no transaction open afterwards.
        BatteryTestDao.getInstance().insertAll(Arrays.asList(batteryTest(at(3, 9, 0), 600, 0), null));
        assertFalse(DbManager.getInstance().getDatabase().inTransaction());
    }

    private static View picker() {
        // Always reads the newest dialog, so callers must dismiss the old picker before opening
        // another.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Months (0-11) whose cell in the month picker shows the mark (has trips / tests). */
    static List<Integer> marked(View picker) {
        // A cell counts as marked only when its month_mark view is VISIBLE; INVISIBLE and GONE are
        // both unmarked.
        RecyclerView months = picker.findViewById(R.id.recycler_view);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < months.getChildCount(); i++) {
            if (months.getChildAt(i).findViewById(R.id.month_mark).getVisibility() == View.VISIBLE) out.add(i);
        }
        return out;
    }
}
