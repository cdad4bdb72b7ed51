/*
 * Robolectric tests of the trips page, the fragment at tab index 1 of MainActivity, driven through
 * the Screens helpers that reset the app, sign in, store a battery and start the main screen.
 * Trips reach the page from two sources: rows written to TripDao as the device would store them,
 * and trips uploaded to the test server through Screens.api(). Each check reads the recycler's
 * texts in display order. In the month picker, recycler children are read by index, and a
 * RecyclerView only holds laid-out children, so the tall window keeps every month cell present.
 */
package com.dalsatro.bt2000_app;

import static com.dalsatro.bt2000_app.Screens.MAC;
import static com.dalsatro.bt2000_app.Screens.at;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.model.TripBean;
import com.dalsatro.bt2000_app.mvp.model.body.BaseBody;
import com.dalsatro.bt2000_app.mvp.model.body.TripBody;
import com.dalsatro.bt2000_app.mvp.view.trip.fragment.TripFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.db.TripDao;
import app.time.DateFormats;

/** Trips tab: a month's complete trips, grouped by day, newest first; the month picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class TripTest {

    /**
     * Each test starts from a fresh app state, and tearDown leaves the screens again afterwards.
     */
    @Before
    public void setUp() {
        Screens.freshApp();
    }

    @After
    public void tearDown() {
        Screens.leave();
    }

    /**
     * A locally stored trip for the test monitor, where the stall time is the stop time.
     */
    private static TripBean trip(long start, long stop) {
        TripBean t = new TripBean();
        t.setMac(MAC);
        t.setStartTime(start);
        t.setStallTime(stop);
        return t;
    }

    /**
     * Uploads one trip to the server and blocks on the first response, so the trip exists before
     * the screen loads.
     */
    private static void upload(long start, long stop) {
        Screens.api().uploadTrip(new BaseBody(new TripBody(MAC, start, stop))).blockingFirst();
    }

    /**
     * The texts of the trips recycler, in the order they are shown.
     */
    private static List<String> shown(TripFragment trips) {
        return Screens.texts(trips.getView().findViewById(R.id.recycler));
    }

    @Test
    public void tripsOfTheMonthFromDeviceAndServerNewestDayFirst() throws Exception {
        Screens.signedIn();
        Screens.storeBattery(MAC, "Van");
        // Worked case: day 1 has 08:00 to 08:30 (30 min) and day 2 has 09:00 to 10:05 (65 min,
        // shown as "1 h 5 min"), both from the device; the server adds day 2, 17:00 to 17:20 (20
        // min). Expected order: the day 2 header, its 17:00 trip before its 09:00 one, then day 1.
        TripDao.getInstance().replace(trip(at(1, 8, 0), at(1, 8, 30)));
        TripDao.getInstance().replace(trip(at(2, 9, 0), at(2, 10, 5)));
        upload(at(2, 17, 0), at(2, 17, 20));

        TripFragment trips = Screens.tab(Screens.startMain(), 1, TripFragment.class);
        String day1 = DateFormats.formatIsoDate(at(1, 0, 0)), day2 = DateFormats.formatIsoDate(at(2, 0, 0));
        assertEquals(Arrays.asList(day2, "Start 17:00", "20 min", "Stop 17:20", "Start 09:00", "1 h 5 min", "Stop 10:05",
                day1, "Start 08:00", "30 min", "Stop 08:30"), shown(trips));

        // The device stores a trip and BleService tells the page (MsgEvent 10).
        TripDao.getInstance().replace(trip(at(3, 6, 0), at(3, 6, 40)));
        EventBus.getDefault().post(new MsgEvent<>(10));
        // Lets the reload triggered by the event finish before the list is read.
        Screens.idle();
        // The day 3 trip (06:00 to 06:40, 40 min) is newest, so its header and three rows come
        // first.
        assertEquals(Arrays.asList(DateFormats.formatIsoDate(at(3, 0, 0)), "Start 06:00", "40 min", "Stop 06:40"),
                shown(trips).subList(0, 4));
    }

    @Test
    public void monthPickerMarksMonthsWithTrips() throws Exception {
        Screens.signedIn();
        Screens.storeBattery(MAC, "Van");
        // Second upload goes to March of the previous year, so the picker must show marks in two
        // different years.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        upload(at(2, 9, 0), at(2, 9, 30));
        upload(at(lastYear, Calendar.MARCH, 5, 8, 0), at(lastYear, Calendar.MARCH, 5, 8, 45));
        TripFragment trips = Screens.tab(Screens.startMain(), 1, TripFragment.class);

        // right_text opens the month picker dialog; its decor view is where the cells are found.
        trips.getView().findViewById(R.id.right_text).performClick();
        Screens.idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // In the year the picker opens on, only the current month is marked, from the at(2, ...)
        // upload; stepping back with left leaves only March marked.
        assertEquals(Arrays.asList(Calendar.getInstance().get(Calendar.MONTH)), marked(picker));
        picker.findViewById(R.id.left).performClick();
        Screens.idle();
        assertEquals(Arrays.asList(Calendar.MARCH), marked(picker));

        // Choosing March of that earlier year reloads the list with its single trip, 08:00 to
        // 08:45, shown as 45 min.
        month(picker, Calendar.MARCH).performClick();
        Screens.idle();
        assertEquals(Arrays.asList(DateFormats.formatIsoDate(at(lastYear, Calendar.MARCH, 5, 0, 0)),
                "Start 08:00", "45 min", "Stop 08:45"), shown(trips));

        // Reopening the picker and choosing April, which has no trip in the year shown, leaves a
        // single no_data text.
        trips.getView().findViewById(R.id.right_text).performClick();
        Screens.idle();
        month(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Calendar.APRIL).performClick();
        Screens.idle();
        assertEquals(Arrays.asList(trips.getString(R.string.no_data)), shown(trips));
    }

    @Test
    public void headerNamesTheBatteryStandardAndRating() throws Exception {
        Screens.signedIn();
        Screens.api().updateBattery(MAC, "Van", 1, 4, 540, 0).blockingFirst(); // EN (standard 3, sent 1-based), 540 A
        Screens.storeBattery(MAC, "Van");
        TripFragment trips = Screens.tab(Screens.startMain(), 1, TripFragment.class);
        // The title is track_detail_title filled with the standard name and the rating with an "A"
        // suffix, from the values sent in updateBattery.
        assertEquals(trips.getString(R.string.track_detail_title, "EN", "540A"),
                ((TextView) trips.getView().findViewById(R.id.title)).getText().toString());
    }

    /**
     * Month indices the picker marks as having trips, using the same reader as HistoryTest.
     */
    private static List<Integer> marked(View picker) {
        return HistoryTest.marked(picker);
    }

    /**
     * Child index equals the Calendar month (0 = January), so this relies on all twelve cells
     * being laid out in order.
     */
    private static View month(View picker, int month) {
        return ((RecyclerView) picker.findViewById(R.id.recycler_view)).getChildAt(month).findViewById(R.id.month_text);
    }
}
