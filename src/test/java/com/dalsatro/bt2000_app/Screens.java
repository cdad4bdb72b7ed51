package com.dalsatro.bt2000_app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.start.StartActivity;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.db.BatteryDao;
import database.DbManager;
import app.network.ApiService;
import app.network.RetrofitClient;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;
import server.ApiServer;
import app.time.AppHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Test support for the trips and history screens: the app's start, tabs, and what a screen shows. */
final class Screens {

    static final String MAC = "AA:BB:CC:00:11:22";

    private Screens() {
    }

    /**
     * An empty database and no last-connected battery (both outlive a test in this class loader).
     * The app's io work (database, HTTP) runs in the calling thread, so calls complete in the test;
     * results still reach the screen through the main looper, as on a device.
     */
    static void freshApp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        DbManager.getInstance().clearAll();
        AppHelper.saveLastConnectMac("");
    }

    /** Undoes what outlives a test in this class loader: the Rx hooks and the stored settings. */
    static void leave() {
        RxJavaPlugins.reset();
        SPUtils.getInstance().clear();
    }

    /** The stand-in server, emptied, with an account that owns the batteries and is signed in. */
    static ApiServer signedIn(String... macs) throws Exception {
        ApiServer server = ApiServer.start();
        server.reset();
        server.addUser("van@example.com", "secret", macs.length == 0 ? new String[]{MAC} : macs);
        HttpResponse<Object> login = api().userLogin("van@example.com", "secret", "").blockingFirst();
        SPUtils.getInstance().put("user_ssid", login.getSsid());
        return server;
    }

    static ApiService api() {
        return RetrofitClient.getRetrofit().create(ApiService.class);
    }

    /** A stored battery; the first one stored is the last connected one. */
    static void storeBattery(String mac, String name) {
        BatteryInfo battery = new BatteryInfo();
        battery.setMac(mac);
        battery.setName(name);
        battery.setSize(600);
        battery.setStandard(0);
        battery.setType(0);
        BatteryDao.getInstance().saveBattery(battery);
        if (AppHelper.getLastConnectMac().isEmpty()) AppHelper.saveLastConnectMac(mac);
    }

    /** Millis of the given date and time. */
    static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Millis of the given day and time of the current month. */
    static long at(int day, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        return at(now.get(Calendar.YEAR), now.get(Calendar.MONTH), day, hour, minute);
    }

    /** The launcher with the stored session, then the main screen it opens. */
    static MainActivity startMain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps a tab of the main screen and returns the fragment it shows. */
    static <F extends Fragment> F tab(MainActivity main, int position, Class<F> type) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(position).select();
        idle();
        return find(main, type);
    }

    static <F extends Fragment> F find(FragmentActivity activity, Class<F> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f)) return type.cast(f);
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Visible texts under a view, top to bottom. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
