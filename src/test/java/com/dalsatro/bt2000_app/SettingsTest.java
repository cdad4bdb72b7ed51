/*
 * Drives the Settings tab end to end under Robolectric. Each test signs in against a local
 * ApiServer, builds StartActivity, follows the Intent it records into MainActivity and taps tab
 * index 4. It then clicks through to the screen under test and checks the UI along with what
 * reached SPUtils, the database or the server. The @Before method resets the Retrofit clients,
 * database and preferences and routes Rx io work onto the calling thread; @After restores Rx and
 * the default locale. The firmware tests also run a BatteryMonitor and a BleService, and they
 * release both in a finally block.
 */
package com.dalsatro.bt2000_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.SPUtils;
import com.contrarywind.view.WheelView;
import com.dalsatro.bt2000_app.app.MyApp;
import com.dalsatro.bt2000_app.ble.BleManager;
import com.dalsatro.bt2000_app.ble.BleService;
import com.dalsatro.bt2000_app.mvp.login.activity.LoginActivity;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.BatteryReal;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.start.StartActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.black.BatteryHomeFragment;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.AboutActivity;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.AccountBindActivity;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.FeedBackActivity;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.HdInstallationActivity;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.LanguageActivity;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.ShareActivity;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.UpgradeActivity;
import com.dalsatro.bt2000_app.mvp.view.web.WebActivity;
import com.dalsatro.bt2000_app.wxapi.WXEntryActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.suke.widget.SwitchButton;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.db.BatteryDao;
import app.db.BatteryTestDao;
import app.network.RetrofitClient;
import app.time.AppHelper;
import database.DbManager;
import device.BatteryMonitor;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The Settings tab's jobs, reached from the app's start with a stored session. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The server each test talks to, both through the app's Retrofit client and through call(). It
     * is reset in signedIn so users, codes and reports from one test don't reach the next.
     */
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        // Trampoline in place of the io scheduler makes the app's database and HTTP work finish on
        // the calling thread, so a click followed by idle() already sees the results.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = ApiServer.start();
        server.reset();
        // Both cached Retrofit instances are static and outlive a test; nulling them drops
        // whatever an earlier test left there.
        RetrofitClient.retrofit = null;
        RetrofitClient.retrofitSecondary = null;
        // Database and preferences are emptied before the ssid is stored, otherwise clear() would
        // wipe the session written just below.
        DbManager.getInstance().clearAll();
        SPUtils.getInstance().clear();
        // A Google-type sign-in with user key g-7 returns an ssid, stored under user_ssid. With
        // that key set, StartActivity moves on to MainActivity, which openSettings relies on.
        SPUtils.getInstance().put("user_ssid", call("signInWithInterface/signInWithInfo?grantType=google&userKey=g-7")
                .get("ssid").getAsString());
    }

    @After
    public void schedulers() {
        idle(); // lets ButterKnife's click debouncer re-enable clicks for the next test
        // Undoes the io scheduler hook from signedIn, which would otherwise stay in effect for the
        // rest of this class loader.
        RxJavaPlugins.reset();
        // The language test changes the process locale; going back to US keeps later tests' string
        // expectations in English.
        Locale.setDefault(Locale.US);
    }

    /** A request to the stand-in server, as another client would make it. */
    private static JsonObject call(String pathAndQuery) throws Exception {
        // The base URL comes from the bt2000.server.url system property with the path and query
        // appended as given. Parameters travel in the query even though the method is POST.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bt2000.server.url") + pathAndQuery)
                .openConnection();
        c.setRequestMethod("POST");
        // getInputStream throws IOException on an HTTP error status, so a request the server
        // rejects fails the test; the body must parse as a JSON object.
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Sets the text directly, without key events; any TextWatcher on the field still runs.
     */
    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    private static String toast() {
        // Idling first lets a toast posted to the main looper be shown before it is read.
        idle();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // ToastUtils puts its text in a custom view, so the first TextView found depth-first under
        // that view is read. With no toast or no custom view, it falls back to the text
        // Robolectric records for a plain Toast.
        TextView view = toast == null || toast.getView() == null ? null : find(toast.getView(), TextView.class);
        return view != null ? view.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads one row's bind button text. The row must already be laid out, or
     * findViewHolderForAdapterPosition returns null and this throws.
     */
    private static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bind))
                .getText().toString();
    }

    /**
     * In these tests a tap on an unbound email row opens the bind dialog, and a tap on a bound row
     * opens a confirmation that confirm() answers.
     */
    private static void tapRow(RecyclerView list, int position) {
        click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bind));
    }

    private static void confirm() {
        // Answers the newest dialog through its R.id.sure view, the app's own confirmation layout,
        // not an AlertDialog button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
    }

    /** StartActivity → MainActivity → a tap on the Settings tab. */
    private MainActivity openSettings() {
        // setup() runs create, start and resume. StartActivity finds the stored session and starts
        // MainActivity, whose Intent the shadow records instead of launching it.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        // Building MainActivity from that same Intent gives it whatever extras StartActivity put
        // in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Clicking the tab's own view goes through TabLayout's click handling, as a user's tap
        // would.
        tabs.getTabAt(4).view.performClick();
        // This idle lets the page switch and the Settings fragment's views settle before ids are
        // looked up on main.
        idle();
        return main;
    }

    /** A tap, then the main looper runs what it posted (as the time between a user's taps allows). */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        // Runs only tasks already due. Delayed ones, such as countdown ticks, need idleMainLooper
        // with a time or waitFor.
        ShadowLooper.idleMainLooper();
    }

    private static Intent nextStarted() {
        // Pops the next Intent the application recorded as started; it is null when nothing was
        // started, which harmlessMistakes checks at its end.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T follow(Class<T> screen) {
        Intent next = nextStarted();
        // Fails with both class names if the started screen is not the expected one, before
        // anything is built.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the recorded Intent passes on the extras the previous screen set, such as
        // the vm of an upgrade.
        T shown = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return shown;
    }

    /**
     * Depth-first in pre-order: the root itself, then each child subtree in order; returns null
     * when no view of the type exists.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void noticesAreKeptInPreferences() {
        MainActivity main = openSettings();
        // Defaults with empty preferences: the daily interval shows 9 hours, the power threshold
        // is 60, and daily notices are on.
        assertEquals(main.getString(R.string.txt_hour, 9), text(main, R.id.tv2));
        assertEquals("60", text(main, R.id.value));
        SwitchButton daily = main.findViewById(R.id.switch_button_daily);
        SwitchButton power = main.findViewById(R.id.switch_button_power);
        assertTrue(daily.isChecked());

        daily.toggle();
        power.toggle();
        // Advancing the clock a second also runs delayed tasks, not just those already due, before
        // the stored flags are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The default true means the check only passes if the toggle actually wrote false.
        assertFalse(SPUtils.getInstance().getBoolean("daily_notification", true));
        assertFalse(SPUtils.getInstance().getBoolean("power_notification", true));
        // With power notices off, the threshold row is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.value_ll).getVisibility());

        ((SeekBar) main.findViewById(R.id.seekbar)).setProgress(35);
        // Setting progress from code still reaches the seek bar's listener, which stores the value
        // at once.
        assertEquals(35, SPUtils.getInstance().getInt("power_notification_value"));
        // A fresh Settings screen reads the stored 35 back into its seek bar; the first main is
        // still used below.
        assertEquals(35, ((SeekBar) openSettings().findViewById(R.id.seekbar)).getProgress());

        click(main.findViewById(R.id.tv2));
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        WheelView wheel = find(picker.getWindow().getDecorView(), WheelView.class);
        // The wheel is zero-based and the label is in hours, so item 8 is the stored 9 hours and
        // item 11 is stored as 12.
        assertEquals(8, wheel.getCurrentItem());
        wheel.setCurrentItem(11);
        // Pressing the positive button directly, then idling, runs the listener and whatever it
        // posted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(12, SPUtils.getInstance().getInt("sh_daily_interval"));
        assertEquals(main.getString(R.string.txt_hour, 12), text(main, R.id.tv2));
    }

    @Test
    public void temperatureUnitRedrawsTheBatteryPage() {
        MainActivity main = openSettings();
        // A live reading is posted on EventBus with the string "25" as its Celsius temperature,
        // which the battery page shows.
        EventBus.getDefault().post(new MsgEvent<>(4,
                new BatteryReal("AA:BB:CC:DD:EE:01", 0, 12.6f, 0, 80, 90, "25", 0L)));
        idle();
        BatteryHomeFragment page = null;
        // The battery page sits in the main fragment manager next to the Settings page; the loop
        // keeps the last match.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BatteryHomeFragment) {
                page = (BatteryHomeFragment) f;
            }
        }
        TextView tem = page.getView().findViewById(R.id.tem);
        assertEquals("25 ℃", tem.getText().toString());

        click(main.findViewById(R.id.rb_f));
        assertFalse(SPUtils.getInstance().getBoolean("tem_unit", true));
        // The page redraws on the unit change without a new reading: 25 × 9/5 + 32 = 77 °F.
        assertEquals("77 ℉", tem.getText().toString());

        click(main.findViewById(R.id.rb_c));
        // The default false here means true proves the key was written; tem_unit true stands for
        // Celsius.
        assertTrue(SPUtils.getInstance().getBoolean("tem_unit", false));
        assertEquals("25 ℃", tem.getText().toString());
    }

    @Test
    public void languageIsAppliedAfterTheRestart() {
        // Row 3 of the language list gives German, row 2 Simplified Chinese and row 1 English, as
        // the names asserted below show.
        MainActivity restarted = chooseLanguage(openSettings(), 3);
        // The test checks both the stored code and the restarted activity's configuration locale;
        // the text checks then show resources resolved in that language.
        assertEquals("de", SPUtils.getInstance().getString("language_code"));
        assertEquals(Locale.GERMAN.getLanguage(),
                restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Deutsch", text(restarted, R.id.language));
        // The page title and the title of tab 2 are joined, so a failure shows both at once.
        assertEquals("Einstellungen|Verlauf", text(restarted, R.id.tv_title) + "|" + tabTitle(restarted, 2));

        // Each change starts from the MainActivity returned by the previous one, which is already
        // in the new language.
        restarted = chooseLanguage(restarted, 2);
        assertEquals("设置|历史", text(restarted, R.id.tv_title) + "|" + tabTitle(restarted, 2));
        assertEquals("简体中文", text(restarted, R.id.language));

        restarted = chooseLanguage(restarted, 1);
        assertEquals("Settings|History", text(restarted, R.id.tv_title) + "|" + tabTitle(restarted, 2));
        assertEquals("English", text(restarted, R.id.language));
    }

    /** Settings → Language, taps the row, confirms, and opens the Settings tab of the restarted app. */
    private MainActivity chooseLanguage(MainActivity main, int row) {
        click(main.findViewById(R.id.ll_language));
        LanguageActivity languages = follow(LanguageActivity.class);
        androidx.recyclerview.widget.RecyclerView list = languages.findViewById(R.id.recycler);
        // The list has not been laid out yet, so it is measured and laid out by hand on a
        // 1000×3000 area. Without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // A row tap only selects; nothing is stored until confirm.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        click(languages.findViewById(R.id.confirm));
        // Confirm finishes the language screen and starts MainActivity again; that start is then
        // followed like any other.
        assertTrue(languages.isFinishing());
        MainActivity restarted = follow(MainActivity.class);
        TabLayout tabs = restarted.findViewById(R.id.tabLayout);
        // Settings is selected on the new MainActivity so the caller can read the language row and
        // titles from it.
        tabs.getTabAt(4).view.performClick();
        idle();
        return restarted;
    }

    private static String tabTitle(MainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tabs use a custom view, so the title is read from its tv_tab_title, not from the Tab's
        // own text.
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString();
    }

    @Test
    public void accountBindingsComeFromTheServer() throws Exception {
        MainActivity main = openSettings();
        click(main.findViewById(R.id.my_account));
        AccountBindActivity account = follow(AccountBindActivity.class);
        RecyclerView rows = account.findViewById(R.id.recycler);
        // Row 0 is the email binding, still unbound, so it shows the bind prompt. Row 1 shows
        // google because the session came from the Google-type sign-in with key g-7.
        assertEquals(account.getString(R.string.bind_account), row(rows, 0));
        assertEquals("google", row(rows, 1));

        tapRow(rows, 0);
        Dialog bind = ShadowDialog.getLatestDialog();
        type(bind.getWindow().getDecorView(), R.id.email_edit, "me@example.com");
        click(bind.findViewById(R.id.send_code_button));
        // The send button disables itself as soon as the code request goes out.
        assertFalse(bind.findViewById(R.id.send_code_button).isEnabled());
        TextView resend = bind.findViewById(R.id.send_code_button);
        // The countdown advances through delayed posts, so waitFor moves the looper's clock until
        // the label reads as seconds.
        waitFor(() -> resend.getText().toString().matches("\\d+s"));
        String left = resend.getText().toString();
        // All non-digits are stripped before parsing. More than 110 seconds left shows the
        // countdown starts well above that value, not merely that it ticks.
        assertTrue(left, Integer.parseInt(left.replaceAll("\\D", "")) > 110);
        // The code is read back from the server, which keeps the last one it sent to that address.
        type(bind.getWindow().getDecorView(), R.id.code_edit, server.lastCode("me@example.com"));
        type(bind.getWindow().getDecorView(), R.id.pwd_edit, "secret-1");
        click(bind.findViewById(R.id.bind));
        assertEquals("me@example.com", row(rows, 0));
        // A bound email row has its button disabled, so it cannot be unbound here.
        assertFalse(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bind).isEnabled());
        // Code 200 for a login with the new email and password shows the binding and password
        // reached the server.
        assertEquals(200, call("userInterface/userLogin?email=me@example.com&password=secret-1")
                .get("code").getAsInt());

        tapRow(rows, 1);
        // Unbinding Google takes a confirmation. Afterwards the server answers the g-7 key with
        // 203, the same code the logout test sees after deleting the account.
        confirm();
        assertEquals(account.getString(R.string.bind_account), row(rows, 1));
        assertEquals(203, call("signInWithInterface/signInWith?grantType=google&userKey=g-7").get("code").getAsInt());

        // Google's sign-in screen answers with the chosen account.
        tapRow(rows, 1);
        // Tapping the now unbound Google row starts the sign-in Intent; it is popped here so a
        // result can be fed back for it.
        Intent signIn = nextStarted();
        GoogleSignInAccount chosen = GoogleSignInAccount.zab("{\"id\":\"g-8\",\"tokenId\":\"token-8\","
                + "\"displayName\":\"Van Owner\",\"expirationTime\":4102444800,"
                + "\"obfuscatedIdentifier\":\"g-8\",\"grantedScopes\":[]}");
        // The result goes back to the activity for that Intent, with the two extras carrying the
        // chosen account and a success status.
        shadowOf(account).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", chosen).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        idle();
        // Row 1 now shows the display name from the account JSON.
        assertEquals("Van Owner", row(rows, 1));

        // WeChat answers the sign-in request by opening the app's WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        // The response carries a code the server issued for this test; the same call below
        // supplies the user key for checking the binding.
        resp.code = server.weChatCode("Wei");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = account.getPackageName();
        args.bundle = new Bundle();
        // The response is packed into a bundle and sent through MMessageActV2 to this package, as
        // the WeChat client does, which starts WXEntryActivity.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(account, args);
        // Building WXEntryActivity from that Intent lets it handle the response and bind the
        // account.
        follow(WXEntryActivity.class);
        assertEquals(account.getString(R.string.success), toast());
        // The WeChat binding is row 2, and it shows the name tied to the code once bound.
        assertEquals("Wei", row(rows, 2));
        // With the binding in place, the server accepts a weixin sign-in with that code as its
        // key.
        assertEquals(200, call("signInWithInterface/signInWith?grantType=weixin&userKey=" + server.weChatCode("Wei"))
                .get("code").getAsInt());
        tapRow(rows, 2);
        confirm();
        assertEquals(account.getString(R.string.bind_account), row(rows, 2));
    }

    @Test
    public void logOutThenDeleteTheAccount() throws Exception {
        MainActivity main = openSettings();
        click(main.findViewById(R.id.my_account));
        AccountBindActivity account = follow(AccountBindActivity.class);
        click(account.findViewById(R.id.logout));
        // Logout clears the session and leads to LoginActivity.
        confirm();
        // A removed key and an emptied one both read as "" here.
        assertEquals("", SPUtils.getInstance().getString("user_ssid"));
        follow(LoginActivity.class);

        // The same Google key signs in again, so logout left the account on the server.
        SPUtils.getInstance().put("user_ssid", call("signInWithInterface/signInWithInfo?grantType=google&userKey=g-7")
                .get("ssid").getAsString());
        main = openSettings();
        click(main.findViewById(R.id.my_account));
        account = follow(AccountBindActivity.class);
        click(account.findViewById(R.id.delete_account));
        confirm();
        // Deleting the account empties every stored preference, not only the session.
        assertTrue(SPUtils.getInstance().getAll().isEmpty());
        follow(StartActivity.class);
        // The restarted StartActivity has no session and moves on to LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Same answer as after unbinding Google above: the server no longer links that key to an
        // account.
        assertEquals(203, call("signInWithInterface/signInWith?grantType=google&userKey=g-7").get("code").getAsInt());
    }

    /** A user with one battery on the server, signed in; the Devices page puts it in the local list. */
    private static final String MAC = "AA:BB:CC:DD:EE:07";

    private void ownerSignedIn() throws Exception {
        ownerSignedIn(MAC);
    }

    private void ownerSignedIn(String mac) throws Exception {
        server.addUser("owner@example.com", "pw-1", mac);
        JsonObject login = call("userInterface/userLogin?email=owner@example.com&password=pw-1");
        SPUtils.getInstance().put("user_ssid", login.get("ssid").getAsString());
        SPUtils.getInstance().put("user_id", login.get("userId").getAsString());
    }

    @Test
    public void feedbackIsSentAsAMultipartReport() throws Exception {
        ownerSignedIn();
        MainActivity main = openSettings();
        click(main.findViewById(R.id.about));
        click(follow(AboutActivity.class).findViewById(R.id.feedback));
        FeedBackActivity feedback = follow(FeedBackActivity.class);
        // rb_2 is checked, and the server is expected to record reportType 2.
        click(feedback.findViewById(R.id.rb_2));
        type(feedback.getWindow().getDecorView(), R.id.edit_content, "The charge reads low");
        type(feedback.getWindow().getDecorView(), R.id.edit_email, "owner@example.com");

        RecyclerView images = feedback.findViewById(R.id.recycler);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // PictureSelector ignores taps within 0.6 s of start
        // Position 0 is the add tile; its tap opens the picker, whose result callback is then
        // called directly.
        click(images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image));
        File picture = new File(MyApp.imageDir, "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8×8 PNG written into the app's image directory serves as the picked file; its
            // byte length is what the server records as photo1.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(picture.getAbsolutePath(), "image/png"));
        // Calls the result listener from the picker's global config, as the picker would when the
        // user confirms a choice.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        idle();
        // One picked image plus the add tile makes two items.
        assertEquals(2, images.getAdapter().getItemCount());

        // Today's log of this battery, as LogUtils wrote it while the phone was linked to it.
        File log = new File(MyApp.logDir, MAC + "_BT2000_android_"
                + new java.text.SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new java.util.Date())
                + "_" + ProcessUtils.getCurrentProcessName() + ".txt");
        // The file name holds MAC, the app tag, today's date as yyyy_MM_dd and the process name,
        // and the log is expected under that name on the server.
        java.nio.file.Files.write(log.toPath(), "log line".getBytes(StandardCharsets.UTF_8));
        // MainActivity started BleService; the service is built from the recorded Intent and
        // started so it is running when the report is submitted.
        BleService service = Robolectric.buildService(BleService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
        try {
            click(feedback.findViewById(R.id.submit));
            assertEquals(2, images.getAdapter().getItemCount()); // the add tile stays
            // The log reaches the server's FTP root under logs outside the main looper, so waitFor
            // polls until the file exists.
            waitFor(() -> new File(new File(server.ftpRoot(), "logs"), log.getName()).exists());
        } finally {
            // EventBus is a process-wide singleton; leaving the service registered would let it
            // react to later tests' events.
            EventBus.getDefault().unregister(service);
        }
        assertEquals(feedback.getString(R.string.success), toast());
        assertTrue(feedback.isFinishing());
        Map<String, String> report = server.reports().get(0);
        assertEquals("2", report.get("reportType"));
        assertEquals("The charge reads low", report.get("content"));
        assertEquals("owner@example.com", report.get("email"));
        // The one local battery's MAC, followed by a comma.
        assertEquals(MAC + ",", report.get("allMac"));
        // The server records file parts by size, so photo1 is matched against the PNG's length in
        // bytes.
        assertEquals(picture.length() + " bytes", report.get("photo1"));
    }

    @Test
    public void aboutShowsVersionPagesGuideAndHiddenFileShare() throws Exception {
        MainActivity main = openSettings();
        click(main.findViewById(R.id.about));
        AboutActivity about = follow(AboutActivity.class);
        // The version line is formatted from the running app's version name.
        assertEquals(about.getString(R.string.version_app, AppUtils.getAppVersionName()), text(about, R.id.versionApp));

        click(about.findViewById(R.id.privacyPolicy));
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Policy pages open in WebActivity with the page title as an extra; this Intent is only
        // checked, not followed.
        assertEquals(about.getString(R.string.privacy_policy), page.getStringExtra("title"));

        click(about.findViewById(R.id.hdInstall));
        HdInstallationActivity guide = follow(HdInstallationActivity.class);
        assertEquals(guide.getString(R.string.hd_installation), text(guide, R.id.title));

        // A crash file must exist so the file list has a row to pick.
        File crash = new File(MyApp.crashDir, "crash_1.txt");
        assertTrue(crash.createNewFile());
        // Three taps on the version line open the hidden file-share dialog.
        for (int i = 0; i < 3; i++) {
            click(about.findViewById(R.id.versionApp));
        }
        idle();
        ListView kinds = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the first list leads to a list that holds crash_1.txt.
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        idle();
        androidx.appcompat.app.AlertDialog files = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the only file and pressing OK starts an ACTION_SEND_MULTIPLE wrapped in a
        // chooser.
        files.getListView().performItemClick(files.getListView().getChildAt(0), 0, 0);
        click(files.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent chooser = nextStarted();
        // The actual send Intent sits in the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> shared = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, shared.size());
        assertTrue(shared.get(0).toString().endsWith("crash_1.txt"));
    }

    @Test
    public void reportIsSharedAsAPictureOrTheDevicesTabIsShown() throws Exception {
        MainActivity main = openSettings();
        // With no stored battery, the share button shows a tip and switches the pager to page 3
        // instead of opening the report.
        click(main.findViewById(R.id.tv_share_sn));
        assertEquals(main.getString(R.string.connect_use_sn_tip), toast());
        assertEquals(3, ((ViewPager2) main.findViewById(R.id.viewPager)).getCurrentItem());

        // Signed in as the owner, opening Settings again loads the owner's battery and stores it
        // as the last connected MAC.
        ownerSignedIn();
        main = openSettings();
        assertEquals(MAC, SPUtils.getInstance().getString("last_connect_mac"));
        // One test record for MAC; the report screen shows its 12.5 volts as "12.5v".
        BatteryTestDao.getInstance().insert(new BatteryTest(MAC, 12.5f, 4.2f, 0, System.currentTimeMillis(),
                95, 88, 640, 0, 25, 0));
        click(main.findViewById(R.id.tv_share_sn));
        ShareActivity share = follow(ShareActivity.class);
        // The serial number is the MAC without colons.
        assertEquals(MAC.replace(":", ""), text(share, R.id.serial_number));
        assertEquals("12.5v", text(share, R.id.voltage));
        click(share.findViewById(R.id.right));
        Intent chooser = nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        File picture = new File(MyApp.imageDir, share.getString(R.string.share_name, MAC.replace(":", "")));
        assertTrue(picture.length() > 0);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void supportChatOpensForTheSignedInUser() throws Exception {
        ownerSignedIn();
        MainActivity main = openSettings();
        click(main.findViewById(R.id.iv_question));
        Activity chat = follow(com.qiyukf.unicorn.ui.activity.ServiceMessageActivity.class);
        // The chat screen's first TextView, found depth-first, holds the online service title.
        assertEquals(main.getString(R.string.txt_online_service),
                find(chat.findViewById(android.R.id.content), TextView.class).getText().toString());
        // The user_id stored at sign-in is handed to the chat SDK as the user's id.
        assertEquals(SPUtils.getInstance().getString("user_id"), com.qiyukf.unicorn.api.Unicorn.userInfo().userId);
    }

    @Test
    public void harmlessMistakesShowTheirMessageAndSendNothing() throws Exception {
        MainActivity main = openSettings();
        click(main.findViewById(R.id.my_account));
        AccountBindActivity account = follow(AccountBindActivity.class);
        tapRow(account.findViewById(R.id.recycler), 0);
        Dialog bind = ShadowDialog.getLatestDialog();
        type(bind.getWindow().getDecorView(), R.id.email_edit, "not-an-email");
        click(bind.findViewById(R.id.send_code_button));
        assertEquals(account.getString(R.string.invalid_email), toast());
        // The button stays enabled and no code was recorded for the address, so no request went
        // out.
        assertTrue(bind.findViewById(R.id.send_code_button).isEnabled());
        assertEquals(null, server.lastCode("not-an-email"));

        click(main.findViewById(R.id.about));
        click(follow(AboutActivity.class).findViewById(R.id.feedback));
        FeedBackActivity feedback = follow(FeedBackActivity.class);
        // Submitting with no content shows its message, and the server received no report.
        click(feedback.findViewById(R.id.submit));
        assertEquals(feedback.getString(R.string.feedback_content_empty), toast());
        assertTrue(server.reports().isEmpty());

        com.dalsatro.bt2000_app.mvp.model.response.UpgradeRespo upgrade =
                new com.dalsatro.bt2000_app.mvp.model.response.UpgradeRespo();
        // An update offer with a download URL on the local server is posted on EventBus. With no
        // battery connected, confirming it shows device_not_connected and starts no screen.
        upgrade.vm = "2.0";
        upgrade.url = System.getProperty("bt2000.server.url") + "firmware/bt2000_2.0.bin";
        upgrade.fileType = "bin";
        EventBus.getDefault().post(new MsgEvent<>(15, upgrade));
        idle();
        confirm();
        assertEquals(main.getString(R.string.device_not_connected), toast());
        assertEquals(null, nextStarted());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms for other threads, then advances the main looper 50 ms. There
        // are up to 500 rounds, about 10 s of real time, before the final assert.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void firmwareUpgradeFromTheDialogAndFromSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ownBattery();
        byte[] image = new byte[1024];
        // The fixed seed 7 gives the same image bytes on every run.
        new java.util.Random(7).nextBytes(image);
        // Image header: version 2.4 (24, above the slot bit), then the length in 4-byte words.
        image[4] = (byte) (24 << 1);
        image[5] = 0;
        // 1024 / 4 = 256 words, stored low byte first: byte 6 gets (byte) 256 = 0, and byte 7 gets
        // 256 >> 8 = 1.
        image[6] = (byte) (image.length / 4);
        image[7] = (byte) (image.length / 4 >> 8);
        // Header bytes 15 and 16 clear: the first block ends in a zero byte.
        image[15] = image[16] = 0;
        // The server offers this image as version 2.4 of type bin.
        server.addFirmware("2.4", "bin", image);
        // BatteryMonitor answers as the battery at BATTERY, and advertise makes it visible to the
        // app's Bluetooth scan.
        BatteryMonitor monitor = new BatteryMonitor(app, BATTERY);
        monitor.advertise(app);
        MainActivity main = openSettings();
        // BleService, started by MainActivity, is built and started here so it can connect to the
        // advertised battery.
        BleService service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        try {
            // The device reports firmware 2.2; the server offers 2.4: the main screen asks.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null);
            // Accepting the offer starts UpgradeActivity with the offered version in vm.
            confirm();
            Intent fromDialog = nextStarted();
            assertEquals(UpgradeActivity.class.getName(), fromDialog.getComponent().getClassName());
            assertEquals("2.4", fromDialog.getStringExtra("vm"));

            click(main.findViewById(R.id.upgrade));
            UpgradeActivity upgrade = follow(UpgradeActivity.class);
            assertEquals("V 2.4", text(upgrade, R.id.new_ver));
            // The download writes bt2000_upgrade.bin in the app directory with the same length as
            // the offered image.
            click(upgrade.findViewById(R.id.btn_upgrade));
            assertEquals(image.length, new File(MyApp.appDir, "bt2000_upgrade.bin").length());
            // The version view appears once the update has finished.
            waitFor(() -> upgrade.findViewById(R.id.version) != null);
            assertEquals(upgrade.getString(R.string.txt_current_version, "2.4"), text(upgrade, R.id.version));
            // The monitor restarts on the new image; reconnected, it reports 2.4 itself and no update is offered.
            manager.BatteryDataManager.getInstance().setFirmwareVersion(0);
            waitFor(() -> manager.BatteryDataManager.getInstance().getFirmwareVersion() == 2.4f);
            click(main.findViewById(R.id.upgrade));
            UpgradeActivity again = follow(UpgradeActivity.class);
            assertEquals(again.getString(R.string.txt_current_version, "2.4"), text(again, R.id.version));
            // With battery and server both at 2.4, the new version row is absent.
            assertEquals(null, again.findViewById(R.id.new_ver));
        } finally {
            // Runs even when an assertion fails, so the monitor, Bluetooth state and EventBus
            // registrations don't carry into later tests.
            release(monitor, service, main);
        }
    }

    @Test
    public void failedFirmwareDownloadShowsItsDialogAndUnlocksTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ownBattery();
        // The server offers 2.3 but no longer holds its file: the download gets a 404.
        server.addFirmware("2.3", "bin", new byte[16]);
        // firmwareDir is a private field of ApiServer, read by reflection to delete the file just
        // added.
        java.lang.reflect.Field dir = ApiServer.class.getDeclaredField("firmwareDir");
        dir.setAccessible(true);
        assertTrue(new File((File) dir.get(server), "bt2000_2.3.bin").delete());
        BatteryMonitor monitor = new BatteryMonitor(app, BATTERY);
        monitor.advertise(app);
        MainActivity main = openSettings();
        BleService service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        try {
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null);
            confirm();
            UpgradeActivity upgrade = follow(UpgradeActivity.class);
            click(upgrade.findViewById(R.id.btn_upgrade));
            // The failure dialog shows the txt_dialog_upgrade_ing_confirm message, and the
            // progress area is hidden again.
            Dialog failed = ShadowDialog.getLatestDialog();
            assertTrue(failed.isShowing());
            assertEquals(upgrade.getString(R.string.txt_dialog_upgrade_ing_confirm),
                    ((TextView) failed.findViewById(R.id.tip_message)).getText().toString());
            assertEquals(View.INVISIBLE, upgrade.findViewById(R.id.process_layout).getVisibility());
            failed.dismiss();
            // Back finishing the screen shows it is no longer held by the upgrade.
            upgrade.onBackPressed();
            assertTrue(upgrade.isFinishing());
        } finally {
            release(monitor, service, main);
        }
    }

    /**
     * Address for the firmware tests' BatteryMonitor, kept apart from MAC.
     */
    private static final String BATTERY = "C4:BE:84:00:00:09";

    /** Bluetooth on and allowed; the owner signed in with BATTERY, known locally as the last one linked. */
    private void ownBattery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the app's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        // The shadow adapter reports Bluetooth as on.
        shadowOf(adapter()).setEnabled(true);
        ownerSignedIn(BATTERY);
        BatteryInfo info = new BatteryInfo();
        info.setMac(BATTERY);
        info.setName("Van");
        info.setSize(600);
        info.setTime(System.currentTimeMillis());
        // Saved locally with the current time and made the last connected battery, the one the app
        // links to in these tests.
        BatteryDao.getInstance().saveBattery(info);
        AppHelper.saveLastConnectMac(BATTERY);
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter();
    }

    /** The battery goes away, Bluetooth is turned off, and the app lets go of it. */
    private static void release(BatteryMonitor monitor, BleService service, MainActivity main) throws Exception {
        // goAway ends the battery's presence; waitFor holds until BleService's static connected
        // flag drops.
        monitor.goAway();
        waitFor(() -> !BleService.connected);
        // The STATE_OFF broadcast reaches the app's Bluetooth receivers before the shadow adapter
        // itself is switched off.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        shadowOf(adapter()).setEnabled(false);
        // BleManager is a singleton; releasing it keeps its state from reaching the next test.
        BleManager.getInstance().release();
        EventBus.getDefault().unregister(service);
        // Both were registered with the process-wide EventBus and are removed so later tests'
        // events don't reach them.
        EventBus.getDefault().unregister(main);
    }
}
