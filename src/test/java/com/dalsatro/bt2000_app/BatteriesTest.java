/*
 * Drives the app under Robolectric from launcher and sign-in through the screens that add, edit,
 * delete and choose batteries. Each outcome is checked in three places: BatteryDao's local table,
 * the blankj preferences (last_connect_mac, user_theme) and the list ApiServer returns over HTTP.
 * The test never starts a screen itself: open, nextStarted and openEditor take the next intent the
 * app fired and build that activity from it, and returnResult hands a finished editor's result to
 * MainActivity. Every step is followed by idle or until, so looper tasks and replies from other
 * threads land before the next assertion.
 */
package com.dalsatro.bt2000_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.SPUtils;
import com.contrarywind.view.WheelView;
import com.dalsatro.bt2000_app.mvp.login.activity.AddBatteryFirstActivity;
import com.dalsatro.bt2000_app.mvp.login.activity.AddBatterySecondActivity;
import com.dalsatro.bt2000_app.mvp.login.activity.LoginActivity;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.start.StartActivity;
import com.dalsatro.bt2000_app.mvp.view.devices.activity.EditBatteryActivity;
import com.dalsatro.bt2000_app.mvp.view.devices.fragment.DevicesFragment;
import com.dalsatro.bt2000_app.mvp.view.web.ScanActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.king.zxing.util.CodeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import app.db.BatteryDao;
import database.DbManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.ApiServer;

/**
 * Adding, editing, deleting and choosing batteries, from the app's start, against the stand-in
 * server and the app's SQLite database.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteriesTest {

    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret12";
    /**
     * Stored with colons in the database and preferences; rows and titles show them without, which
     * the tests check with replace(":", "").
     */
    private static final String MAC_A = "A0:A1:A2:A3:A4:A5";
    private static final String MAC_B = "B1:B2:B3:B4:B5:B6";
    private static final String MAC_C = "C1:C2:C3:C4:C5:C6";
    /**
     * Started in every setUp and emptied by reset, so each test builds its own accounts through
     * addUser.
     */
    private ApiServer server;
    /**
     * Both are set by openEditor and read by returnResult, so only the editor opened last can hand
     * back its result. Each openEditor needs its own returnResult before another editor opens.
     */
    private Intent editorIntent;
    private ActivityController<EditBatteryActivity> editor;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // subscribers of earlier tests' screens stay on the default bus: start with a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server.reset();
        // both outlive a test: blankj caches its SharedPreferences, DbManager its database
        SPUtils.getInstance().clear();
        DbManager.getInstance().clearAll();
        // Granted before any screen starts, for the scan screen the first test opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void addFirstBatteryAfterSignIn() throws Exception {
        // No battery is given to this account, so sign-in leads to AddBatteryFirstActivity rather
        // than the main screen; open asserts which class was started.
        server.addUser(EMAIL, PASSWORD);
        signIn();
        AddBatteryFirstActivity first = open(AddBatteryFirstActivity.class);

        // the code comes from the camera; the name follows it
        click(first, R.id.scan_img);
        // The intent the scan icon started is kept so receiveResult below can be matched to it.
        Intent scanIntent = nextStarted();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        // The code is fed in lower case; the assertions below expect it upper-cased in both the
        // code and the name field.
        assertTrue(showToCamera(scan, "a1b2c3d4e5f6"));
        // ScanActivity's result code and intent reach the first screen as Android would deliver
        // them when it closes.
        shadowOf(first).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        idle();
        assertEquals("A1B2C3D4E5F6", text(first, R.id.et_number));
        assertEquals("A1B2C3D4E5F6", text(first, R.id.name_et));
        ((EditText) first.findViewById(R.id.name_et)).setText("Car");

        // purchase date through the picker, then the help tip
        click(first, R.id.time);
        // The newest dialog is the date picker opened by the tap; the day set here is the 17
        // checked against the saved time below.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2024, Calendar.MAY, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(first, R.id.help_text);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btn_know_btn).performClick();
        assertFalse(tip.isShowing());

        click(first, R.id.next_btn);
        AddBatterySecondActivity second = open(AddBatterySecondActivity.class);
        click(second, R.id.type);
        // Wheel index 1 for the type; it is stored as 1 locally and as "2" on the server.
        pick(1);
        click(second, R.id.standard);
        pick(5); // IEC: the rate list opens by itself
        // Index 2 of the rate list that opened after the standard was picked; the rate field then
        // reads "45Ah".
        pick(2);
        assertEquals("45Ah", text(second, R.id.tv_rate));
        click(second, R.id.next_btn);
        MainActivity main = open(MainActivity.class);

        // The twelve-digit code is stored with a colon after each pair: A1B2C3D4E5F6 becomes
        // A1:B2:C3:D4:E5:F6.
        BatteryInfo saved = BatteryDao.getInstance().getBattery("A1:B2:C3:D4:E5:F6");
        assertEquals("Car", saved.getName());
        assertEquals(1, saved.getType());
        assertEquals(5, saved.getStandard());
        assertEquals(2, saved.getSize());
        Calendar bought = Calendar.getInstance();
        bought.setTimeInMillis(saved.getTime());
        assertEquals(17, bought.get(Calendar.DAY_OF_MONTH));
        assertEquals("A1:B2:C3:D4:E5:F6", SPUtils.getInstance().getString("last_connect_mac"));
        // The server gets type and standard one higher than the local indices: type 1 goes out as
        // "2" and standard 5 as "6". Size 2 is sent unchanged as "2", and the buy time is the same
        // millisecond value.
        JsonObject onServer = serverList().get(0).getAsJsonObject();
        assertEquals("Car", onServer.get("batteryName").getAsString());
        assertEquals("2", onServer.get("batteryType").getAsString());
        assertEquals("6", onServer.get("ratedSys").getAsString());
        assertEquals("2", onServer.get("ratedCap").getAsString());
        assertEquals(saved.getTime(), onServer.get("buyTimestamp").getAsLong());
        // The title fills in only after the main screen loads its data, so this waits rather than
        // asserting at once.
        until(() -> "Car".equals(text(main, R.id.title_top)));
    }

    @Test
    public void codeAndRateMistakesSaveNothingAndSkipLeadsOn() throws Exception {
        server.addUser(EMAIL, PASSWORD);
        signIn();
        AddBatteryFirstActivity first = open(AddBatteryFirstActivity.class);
        EditText code = first.findViewById(R.id.et_number);
        // One code has only ten hex digits and the other has twelve characters with a non-hex G.
        // Each must give the code tip toast and start no screen.
        for (String wrong : new String[]{"A1B2C3D4E5", "A1B2C3D4E5G6"}) {
            code.setText(wrong);
            click(first, R.id.next_btn);
            idle();
            assertEquals(first.getString(R.string.input_battery_mac_code_tip), toast());
            // Peeking leaves the queue as it is, so a null here proves next_btn started nothing.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        }
        // an empty name is no mistake here: the code becomes the name
        code.setText("a1b2c3d4e5f6");
        ((EditText) first.findViewById(R.id.name_et)).setText("");
        click(first, R.id.next_btn);
        AddBatterySecondActivity second = open(AddBatterySecondActivity.class);
        // With the name left empty, the upper-cased code is passed to the second step as the
        // "name" extra.
        assertEquals("A1B2C3D4E5F6", second.getIntent().getStringExtra("name"));
        // The first tap has no standard chosen and gets the standard tip; after "99" is typed, the
        // next tap gets the value tip instead.
        click(second, R.id.next_btn);
        idle();
        assertEquals(second.getString(R.string.input_standar_tip), toast());
        ((EditText) second.findViewById(R.id.et_rate)).setText("99");
        click(second, R.id.next_btn);
        idle();
        assertEquals(second.getString(R.string.battery_value_tip), toast());
        // Neither refusal stored anything, either locally or on the server.
        assertTrue(BatteryDao.getInstance().getAllBatteries().isEmpty());
        assertEquals(0, serverList().size());

        // back on the first step, "skip" leads to the main screen without a battery
        second.finish();
        click(first, R.id.main_tv);
        open(MainActivity.class);
        // Skipping stores theme "1" and leaves no current battery.
        assertEquals("1", SPUtils.getInstance().getString("user_theme"));
        assertEquals("", SPUtils.getInstance().getString("last_connect_mac"));
    }

    @Test
    public void devicesTabListsTheServersBatteriesAndRefreshes() throws Exception {
        server.addUser(EMAIL, PASSWORD, MAC_A, MAC_B);
        // This battery exists only on the phone. The assertion after the list loads shows that the
        // server's list replaces the local table.
        BatteryInfo stale = new BatteryInfo();
        stale.setMac("0A:0B:0C:0D:0E:0F");
        stale.setName("Old");
        stale.setType(0);
        stale.setStandard(0);
        stale.setSize(500);
        assertTrue(BatteryDao.getInstance().saveBattery(stale));
        MainActivity main = signInToMain();
        DevicesFragment devices = devicesTab(main);
        // Waits for both server batteries and for the first of them, MAC_A, to become current.
        until(() -> rows(devices) == 2 && MAC_A.equals(SPUtils.getInstance().getString("last_connect_mac")));
        assertEquals(MAC_A.replace(":", ""), rowText(devices, 0, R.id.name));
        // Only the current battery's row shows its selected mark.
        assertTrue(row(devices, 0).findViewById(R.id.tv_selected).getVisibility() == View.VISIBLE);
        assertTrue(row(devices, 1).findViewById(R.id.tv_selected).getVisibility() != View.VISIBLE);
        assertFalse(BatteryDao.getInstance().exists("0A:0B:0C:0D:0E:0F"));

        // another phone of the same account adds a battery; pulling the list down shows it
        call("batteryInterface/addBattery?mac=" + MAC_C + "&batteryName=Boat&batteryType=1&ratedSys=1&ratedCap=500&buyTimestamp=0");
        ((SmartRefreshLayout) devices.getView().findViewById(R.id.refresh)).autoRefresh();
        until(() -> rows(devices) == 3);
        assertEquals("Boat", rowText(devices, 2, R.id.name));
        // The refresh also saves the new battery locally.
        assertTrue(BatteryDao.getInstance().exists(MAC_C));
    }

    @Test
    public void selectingAnotherBatteryMakesItCurrent() throws Exception {
        server.addUser(EMAIL, PASSWORD, MAC_A, MAC_B);
        MainActivity main = signInToMain();
        DevicesFragment devices = devicesTab(main);
        until(() -> rows(devices) == 2 && MAC_A.equals(SPUtils.getInstance().getString("last_connect_mac")));
        row(devices, 1).findViewById(R.id.battery_select).performClick();
        until(() -> MAC_B.equals(SPUtils.getInstance().getString("last_connect_mac")));
        until(() -> MAC_B.replace(":", "").equals(text(main, R.id.title_top)));
        // Choosing a battery switches the pager back to item 0.
        assertEquals(0, ((ViewPager2) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(row(devices, 1).findViewById(R.id.tv_selected).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addFromDevicesTabAndFromNewDeviceDialog() throws Exception {
        // MAC_C belongs to another account, so the signed-in account can't take it later in this
        // test.
        server.addUser("bob@example.com", "bobs-pw", MAC_C);
        server.addUser(EMAIL, PASSWORD, MAC_A);
        MainActivity main = signInToMain();
        DevicesFragment devices = devicesTab(main);
        until(() -> rows(devices) == 1);

        devices.getView().findViewById(R.id.add_battery).performClick();
        idle();
        EditBatteryActivity add = openEditor();
        ((EditText) add.findViewById(R.id.mac)).setText("b1b2b3b4b5b6");
        ((EditText) add.findViewById(R.id.et_rate)).setText("640");
        click(add, R.id.tvAction);
        // The editor finishes only after a successful save; returnResult then delivers its result,
        // which Robolectric doesn't do by itself.
        until(add::isFinishing);
        returnResult(main);
        until(() -> rows(devices) == 2);
        assertEquals("B1B2B3B4B5B6", rowText(devices, 1, R.id.name));
        assertEquals(640, BatteryDao.getInstance().getBattery(MAC_B).getSize());
        assertEquals(2, serverList().size());

        // the phone found a monitor no battery of this account has: MsgEvent 25 from the scan
        EventBus.getDefault().post(new MsgEvent<>(25, MAC_C));
        idle();
        // The dialog's add button opens the editor with the found code already filled in, as the
        // next assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
        idle();
        EditBatteryActivity found = openEditor();
        assertEquals(MAC_C.replace(":", ""), text(found, R.id.mac));
        ((EditText) found.findViewById(R.id.et_rate)).setText("640");
        click(found, R.id.tvAction);
        // The bound-device dialog appears only after the server answers, so this polls for a
        // dialog that has confirm_tv.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv) != null);
        Dialog bound = ShadowDialog.getLatestDialog();
        assertEquals(found.getString(R.string.continue_add), ((TextView) bound.findViewById(R.id.confirm_tv)).getText().toString());
        bound.findViewById(R.id.confirm_tv).performClick();
        // Confirming "continue" brings a second dialog with the warning, and confirming that one
        // ends in the mac_exists_in_db toast.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(found.getString(R.string.add_battery_warning), ((TextView) warning.findViewById(R.id.message)).getText().toString());
        warning.findViewById(R.id.confirm_tv).performClick();
        until(() -> found.getString(R.string.mac_exists_in_db).equals(toast()));
        // The refused editor stays open, and neither the local table nor the server list changed.
        assertFalse(found.isFinishing());
        assertFalse(BatteryDao.getInstance().exists(MAC_C));
        assertEquals(2, serverList().size());
    }

    @Test
    public void editBatteryAndShowItsCodes() throws Exception {
        server.addUser(EMAIL, PASSWORD, MAC_A);
        MainActivity main = signInToMain();
        DevicesFragment devices = devicesTab(main);
        until(() -> rows(devices) == 1 && MAC_A.equals(SPUtils.getInstance().getString("last_connect_mac")));
        row(devices, 0).findViewById(R.id.name).performClick();
        idle();
        EditBatteryActivity edit = openEditor();
        // The code field can't be edited for a battery that already exists.
        assertFalse(edit.findViewById(R.id.mac).isEnabled());

        click(edit, R.id.ImageScan);
        Dialog codes = ShadowDialog.getLatestDialog();
        // Both code images in the dialog must decode back to the code without colons.
        assertEquals(MAC_A.replace(":", ""), decode(codes, R.id.qr_code));
        assertEquals(MAC_A.replace(":", ""), decode(codes, R.id.qr_code2));
        codes.dismiss();

        ((EditText) edit.findViewById(R.id.name)).setText("Van");
        click(edit, R.id.time);
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        find(date.getWindow().getDecorView(), DatePicker.class).updateDate(2023, Calendar.MARCH, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(edit, R.id.type);
        // Type index 3, standard 2 and size 4 go to the server as "4", "3" and "4", by the same
        // plus-one rule for type and standard.
        pick(3);
        click(edit, R.id.standard);
        pick(2); // DIN: the rate list opens by itself
        pick(4);
        click(edit, R.id.tvAction);
        until(edit::isFinishing);
        returnResult(main);
        // Waits for both the row and the main title, since each reloads after the result comes
        // back.
        until(() -> "Van".equals(rowText(devices, 0, R.id.name)) && "Van".equals(text(main, R.id.title_top)));

        BatteryInfo saved = BatteryDao.getInstance().getBattery(MAC_A);
        assertEquals(3, saved.getType());
        assertEquals(2, saved.getStandard());
        assertEquals(4, saved.getSize());
        JsonObject onServer = serverList().get(0).getAsJsonObject();
        assertEquals("Van", onServer.get("batteryName").getAsString());
        assertEquals("4", onServer.get("batteryType").getAsString());
        assertEquals("3", onServer.get("ratedSys").getAsString());
        assertEquals("4", onServer.get("ratedCap").getAsString());
        assertEquals(saved.getTime(), onServer.get("buyTimestamp").getAsLong());
    }

    @Test
    public void deleteFromListAndFromEditor() throws Exception {
        server.addUser(EMAIL, PASSWORD, MAC_A, MAC_B);
        MainActivity main = signInToMain();
        DevicesFragment devices = devicesTab(main);
        until(() -> rows(devices) == 2 && MAC_A.equals(SPUtils.getInstance().getString("last_connect_mac")));

        // the current one, from the list: the first remaining becomes current
        row(devices, 0).findViewById(R.id.battery_delete).performClick();
        idle();
        // The confirm button of the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // MAC_B, the one left, becomes current, and the title follows it.
        until(() -> rows(devices) == 1 && MAC_B.equals(SPUtils.getInstance().getString("last_connect_mac")));
        until(() -> MAC_B.replace(":", "").equals(text(main, R.id.title_top)));
        assertFalse(BatteryDao.getInstance().exists(MAC_A));

        // the last one, from its editor: nothing is current, the list shows its empty text
        deleteFromEditor(main, devices, 0);
        until(() -> rows(devices) == 0);
        assertEquals(View.VISIBLE, devices.getView().findViewById(R.id.tv_no_data).getVisibility());
        // After the last battery is gone, the current mac is an empty string.
        assertEquals("", SPUtils.getInstance().getString("last_connect_mac"));
        assertTrue(BatteryDao.getInstance().getAllBatteries().isEmpty());
        assertEquals(0, serverList().size());
    }

    /** A battery that isn't current, from its editor: its row goes at once, the current one stays. */
    @Test
    public void deleteOtherBatteryFromEditor() throws Exception {
        server.addUser(EMAIL, PASSWORD, MAC_A, MAC_B);
        MainActivity main = signInToMain();
        DevicesFragment devices = devicesTab(main);
        until(() -> rows(devices) == 2 && MAC_A.equals(SPUtils.getInstance().getString("last_connect_mac")));
        deleteFromEditor(main, devices, 1);
        // Asserted without until, straight after the result was handed back.
        assertEquals(1, rows(devices));
        assertEquals(MAC_A.replace(":", ""), rowText(devices, 0, R.id.name));
        // The current battery stays MAC_A.
        assertEquals(MAC_A, SPUtils.getInstance().getString("last_connect_mac"));
    }

    // ------------------------------------------------------------------------------ helpers

    /** Opens the editor of the battery in this row, deletes it and hands the editor's result back. */
    private void deleteFromEditor(MainActivity main, DevicesFragment devices, int index) {
        // Tapping a row's name opens that battery's editor.
        row(devices, index).findViewById(R.id.name).performClick();
        idle();
        EditBatteryActivity edit = openEditor();
        // The editor's right button asks for deletion, and confirm_tv in that dialog carries it
        // out.
        edit.findViewById(R.id.right).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        until(edit::isFinishing);
        returnResult(main);
    }

    /** The launcher, then the sign-in screen with the account's e-mail and password. */
    private void signIn() {
        // The launcher has no session in the preferences here, so it starts LoginActivity, which
        // open asserts.
        Robolectric.buildActivity(StartActivity.class).setup();
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.email_et)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.password_et)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        // The login reply comes on another thread; callers use open to wait for the screen it
        // leads to.
        click(login, R.id.login);
    }

    /** Waits for the app to start the screen, and shows it. */
    private <T extends Activity> T open(Class<T> screen) {
        // The screen is built from the app's own intent, so the extras it put in reach the screen.
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T shown = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return shown;
    }

    /** The next screen the app starts (for a result or not). */
    private static Intent nextStarted() {
        // Polls with peek because the start can follow an HTTP reply; getNextStartedActivity then
        // takes the intent off the queue.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The camera's stand-in: shows the scanner a picture of the code, drawn by ZXing's encoder. */
    private static boolean showToCamera(ScanActivity scan, String code) throws Exception {
        // Draws the code as a CODE_128 barcode of 480 by 120 pixels.
        BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 480, 120);
        byte[] luminance = new byte[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // One grey byte per pixel, row by row: a set module is black 0 and the rest white
                // 255. For example, pixel x 3, y 2 lands at index 2 × 480 + 3 = 963.
                luminance[y * m.getWidth() + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        // The scanner decodes the frame; true means it accepted the code.
        return scan.onFrame(luminance, m.getWidth(), m.getHeight());
    }

    /** Turns the open picker's wheel to the entry and confirms. */
    private static void pick(int index) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheel's entries are zero-based, and the positive button confirms the entry set here.
        find(picker.getWindow().getDecorView(), WheelView.class).setCurrentItem(index);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first: it checks root before its children, returns the first view of the type it meets
     * and gives null when the tree has none.
     */
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks and lets the main looper run (ButterKnife takes one click per looper turn). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Shadow text is empty or null for toasts built with a custom view, so the first TextView
        // inside that view is read instead; null means no toast was shown.
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        TextView view = find(toast.getView(), TextView.class);
        return view == null ? null : view.getText().toString();
    }

    /** Signs in with an account that has batteries: the main screen opens. */
    private MainActivity signInToMain() {
        signIn();
        return open(MainActivity.class);
    }

    /** The user taps the Devices tab. */
    private static DevicesFragment devicesTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DevicesFragment) {
                return (DevicesFragment) f;
            }
        }
        throw new AssertionError("no Devices tab");
    }

    private static int rows(DevicesFragment devices) {
        RecyclerView list = devices.getView().findViewById(R.id.recycler_view);
        // Counts adapter items, whether laid out or not.
        return list.getAdapter().getItemCount();
    }

    private static View row(DevicesFragment devices, int position) {
        RecyclerView list = devices.getView().findViewById(R.id.recycler_view);
        // The list has no real window, so it is measured and laid out by hand at 1080 by 5000 for
        // its view holders to exist. A position outside that area has no holder and the call below
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(DevicesFragment devices, int position, int id) {
        return ((TextView) row(devices, position).findViewById(id)).getText().toString();
    }

    /** The editor the Devices tab opened (for a result). */
    private EditBatteryActivity openEditor() {
        Intent intent = nextStarted();
        assertEquals(EditBatteryActivity.class.getName(), intent.getComponent().getClassName());
        // Kept for returnResult, which must pass the same intent to receiveResult.
        editorIntent = intent;
        editor = Robolectric.buildActivity(EditBatteryActivity.class, intent).setup();
        idle();
        return editor.get();
    }

    /** Android hands the finished editor's result to the screen that opened it, and ends the editor. */
    private void returnResult(MainActivity main) {
        EditBatteryActivity done = editor.get();
        shadowOf(main).receiveResult(editorIntent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // The finished editor is taken through pause, stop and destroy, as Android does after it
        // closes, before the looper runs the main screen's reload.
        editor.pause().stop().destroy();
        idle();
    }

    /** Reads a code image of a dialog back with ZXing's decoder. */
    private static String decode(Dialog dialog, int id) {
        // Expects the ImageView to hold a BitmapDrawable; CodeUtils.parseCode reads the code from
        // its bitmap.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog.findViewById(id)).getDrawable()).getBitmap();
        return CodeUtils.parseCode(bitmap);
    }

    /** The batteries the stand-in server holds for the signed-in account. */
    private static JsonArray serverList() throws Exception {
        // The "data" array of the reply holds one object per battery.
        return call("batteryInterface/getBatteryList").getAsJsonArray("data");
    }

    /** A request of the signed-in account to the stand-in server (as another phone of it would make). */
    private static JsonObject call(String path) throws Exception {
        // The session id is added with "?" or "&" as the path needs:
        // "batteryInterface/getBatteryList" gets "?ssid=…", while the addBattery path, which
        // already has a query, gets "&ssid=…".
        String url = System.getProperty("bt2000.server.url") + path + (path.contains("?") ? "&" : "?")
                + "ssid=" + SPUtils.getInstance().getString("user_ssid");
        Request.Builder request = new Request.Builder().url(url);
        // Paths starting with batteryInterface/get are sent as GET; every other path is POSTed
        // with an empty body.
        if (!path.startsWith("batteryInterface/get")) {
            request.post(RequestBody.create(null, new byte[0]));
        }
        // try-with-resources closes the response once the body is read.
        try (Response r = new OkHttpClient().newCall(request.build()).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        }
    }

    private static void idle() {
        // Runs every main-looper task that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (HTTP answers and timers come from other threads). */
    private static void until(BooleanSupplier condition) {
        // Gives up after 20 s; each round lets the looper run, then sleeps 20 ms so other threads
        // can deliver.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
