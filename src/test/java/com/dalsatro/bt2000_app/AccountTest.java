/*
 * Runs the account screens end to end under Robolectric. Each test opens StartActivity, types into
 * fields, clicks views and follows started intents with next(), which builds the named activity
 * and runs the main looper. The server object lets tests add users, read the last code sent to an
 * address, count requests and expire sessions. RxJava io work runs on the calling thread, and
 * computation timers wait on a TestScheduler that the test moves forward by hand. setUp clears
 * preferences, the click debounce and the default event bus before each test.
 */
package com.dalsatro.bt2000_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.mvp.login.activity.AddBatteryFirstActivity;
import com.dalsatro.bt2000_app.mvp.login.activity.CodeActivity;
import com.dalsatro.bt2000_app.mvp.login.activity.ForgetActivity;
import com.dalsatro.bt2000_app.mvp.login.activity.LoginActivity;
import com.dalsatro.bt2000_app.mvp.login.activity.RegisterActivity;
import com.dalsatro.bt2000_app.mvp.login.activity.SetPasswordActivity;
import com.dalsatro.bt2000_app.mvp.main.DialogActivity;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.start.StartActivity;
import com.dalsatro.bt2000_app.mvp.view.settings.activity.AccountBindActivity;
import com.dalsatro.bt2000_app.mvp.view.web.WebActivity;
import com.dalsatro.bt2000_app.wxapi.WXEntryActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.tabs.TabLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import butterknife.internal.DebouncingOnClickListener;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import server.ApiServer;

/** Signing in, registering and recovering an account against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private ApiServer server;
    /**
     * Time passes on this scheduler only through triggerActions or advanceTimeBy, which is how the
     * 60-second resend countdown is checked.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Clears users and codes left by earlier tests, so each test sees only the accounts it
        // adds.
        server.reset();
        // Removes any stored session, email or id, so StartActivity begins signed out.
        SPUtils.getInstance().clear();
        // ButterKnife blocks clicks until a posted runnable runs; a test that ends first drops it
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        // screens of earlier test classes stay subscribed to the default bus: start with a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the field null, EventBus.getDefault() builds a new bus on its next call.
        bus.set(null, null);
        // Requests finish on the test thread, leaving only main-looper posts for idle() to run.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        // Removes the scheduler hooks so they do not reach other test classes.
        RxJavaPlugins.reset();
    }

    @Test
    public void signInWithPasswordOpensAddBatteryOrMainScreen() {
        server.addUser("ann@example.com", "secret1");
        // The third argument gives bob a device address; ann has none, which decides which screen
        // follows sign-in.
        server.addUser("bob@example.com", "secret2", "AA:BB:CC:DD:EE:01");
        LoginActivity login = start();
        signIn(login, "ann@example.com", "secret1");
        next(AddBatteryFirstActivity.class);
        // A successful sign-in stores a non-empty session id and theme "0".
        assertFalse(SPUtils.getInstance().getString("user_ssid").isEmpty());
        assertEquals("0", SPUtils.getInstance().getString("user_theme"));
        // The same LoginActivity is reused for the second account.
        signIn(login, "bob@example.com", "secret2");
        next(MainActivity.class);
        assertEquals("bob@example.com", SPUtils.getInstance().getString("user_email"));
        // Going on to MainActivity also finishes the sign-in screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInWithEmailedCode() {
        server.addUser("ann@example.com", "secret1", "AA:BB:CC:DD:EE:01");
        LoginActivity login = start();
        ((TabLayout) login.findViewById(R.id.tabLayout)).getTabAt(1).select();
        type(login, R.id.email_et, "ann@example.com");
        click(login, R.id.send);
        TextView send = login.findViewById(R.id.send);
        // Runs the countdown's first tick at time zero, so the button shows 60 and is disabled.
        clock.triggerActions();
        idle();
        assertFalse(send.isEnabled());
        assertEquals(login.getString(R.string.email_resend, 60), send.getText().toString());
        // After the full 60 seconds the countdown ends and the button is enabled again with its
        // send text.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        idle();
        assertTrue(send.isEnabled());
        assertEquals(login.getString(R.string.send_string), send.getText().toString());
        type(login, R.id.code_et, server.lastCode("ann@example.com"));
        login.<TextView>findViewById(R.id.check).performClick();
        click(login, R.id.login);
        next(MainActivity.class);
        // A code that has been used is no longer kept for the address, so it works only once.
        assertNull(server.lastCode("ann@example.com"));
    }

    @Test
    public void registerThenSignIn() {
        click(start(), R.id.register);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.email_et, "new@example.com");
        click(register, R.id.send);
        CodeActivity code = next(CodeActivity.class);
        // Typing the code moves on by itself; no click is needed before SetPasswordActivity opens.
        type(code, R.id.verify_text, server.lastCode("new@example.com"));
        SetPasswordActivity password = next(SetPasswordActivity.class);
        // The same screen reads "Set password" when reached from registration and "Reset password"
        // when reached from the forgotten-password flow.
        assertEquals("Set password", password.<TextView>findViewById(R.id.page_title).getText().toString());
        int before = server.requests();
        type(password, R.id.password_et, "pass-1");
        type(password, R.id.password_et2, "PASS-1"); // differs in case only
        click(password, R.id.submit);
        assertEquals(password.getString(R.string.passwords_differ), toast());
        // A mismatch is rejected on the device: the request count does not change.
        assertEquals(before, server.requests());
        type(password, R.id.password_et2, "pass-1");
        click(password, R.id.submit);
        next(AddBatteryFirstActivity.class);
        // Empties the stored session before start() runs again, which then expects LoginActivity.
        SPUtils.getInstance().put("user_ssid", "");
        signIn(start(), "new@example.com", "pass-1");
        // The new account has no device address, so it also lands on AddBatteryFirstActivity.
        next(AddBatteryFirstActivity.class);
    }

    @Test
    public void resetForgottenPassword() {
        server.addUser("ann@example.com", "old-pass", "AA:BB:CC:DD:EE:01");
        click(start(), R.id.forget);
        ForgetActivity forget = next(ForgetActivity.class);
        type(forget, R.id.email_et, "ann@example.com");
        click(forget, R.id.send_code);
        CodeActivity code = next(CodeActivity.class);
        type(code, R.id.verify_text, server.lastCode("ann@example.com"));
        SetPasswordActivity password = next(SetPasswordActivity.class);
        assertEquals("Reset password", password.<TextView>findViewById(R.id.page_title).getText().toString());
        type(password, R.id.password_et, "new-pass");
        type(password, R.id.password_et2, "new-pass");
        click(password, R.id.submit);
        // A finished reset returns to the sign-in screen rather than signing in.
        LoginActivity login = next(LoginActivity.class);
        signIn(login, "ann@example.com", "old-pass");
        assertEquals("Wrong e-mail or password", toast());
        // The refused old password starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        signIn(login, "ann@example.com", "new-pass");
        next(MainActivity.class);
    }

    @Test
    public void googleSignInLinksAccountByCode() throws Exception {
        server.addUser("ann@example.com", "secret1", "AA:BB:CC:DD:EE:01");
        LoginActivity login = start();
        // Ticks the policy box that sign-in requires.
        login.<TextView>findViewById(R.id.check).performClick();
        click(login, R.id.google_login);
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        // The account's email differs from the one registered on the server, so the app offers to
        // link it to an existing account.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("google-7", "id-token-7", "ann@gmail.com",
                null, null, null, null, 0L, "obf-7", new HashSet<>());
        Intent answer = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, answer); // Google's answer
        idle();
        // The link dialog's buttons are Link and Skip.
        Dialog link = ShadowDialog.getLatestDialog();
        assertEquals("Link account", link.<TextView>findViewById(R.id.tip_title).getText().toString());
        assertEquals("Link|Skip", link.<TextView>findViewById(R.id.sure).getText() + "|"
                + link.<TextView>findViewById(R.id.cancel_button).getText());
        link.findViewById(R.id.sure).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.email_edit)).setText("ann@example.com");
        // Confirming before any code has been sent shows the code hint and goes no further.
        verify.findViewById(R.id.confirm).performClick();
        assertEquals(login.getString(R.string.code_hint), toast());
        verify.findViewById(R.id.send).performClick();
        idle();
        ((EditText) verify.findViewById(R.id.input_et)).setText(server.lastCode("ann@example.com"));
        // The typed code links the account to ann, who has a device address, so MainActivity
        // follows.
        verify.findViewById(R.id.confirm).performClick();
        idle();
        next(MainActivity.class);
        assertEquals("ann@example.com", SPUtils.getInstance().getString("user_email"));
    }

    @Test
    public void weChatSignInGoesOnUnlinkedOrLinksByPassword() {
        server.addUser("ann@example.com", "secret1", "AA:BB:CC:DD:EE:01");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(new byte[]{1})};
        // A package with this name makes the app treat WeChat as installed; the signature bytes
        // are arbitrary.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        LoginActivity login = start();
        login.<TextView>findViewById(R.id.check).performClick();
        click(login, R.id.policy);
        weChatAnswers(server.weChatCode("Wei"));
        // Skip keeps the WeChat account unlinked, so no email is stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        idle();
        next(AddBatteryFirstActivity.class);
        assertEquals("", SPUtils.getInstance().getString("user_email"));
        String wei = SPUtils.getInstance().getString("user_id");
        // WeChat gives a new code at each sign-in: the same WeChat user comes back to the same account
        weChatAnswers(server.weChatCode("Wei"));
        next(AddBatteryFirstActivity.class);
        assertEquals(wei, SPUtils.getInstance().getString("user_id"));

        weChatAnswers(server.weChatCode("Li"));
        // This time the user chooses Link instead of Skip.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        // The toggle switches the verify dialog from code entry to password entry.
        verify.findViewById(R.id.toggle).performClick();
        ((EditText) verify.findViewById(R.id.email_edit)).setText("ann@example.com");
        verify.findViewById(R.id.confirm).performClick();
        // Confirming with no password typed shows the password hint.
        assertEquals(login.getString(R.string.password_hint), toast());
        ((EditText) verify.findViewById(R.id.input_et)).setText("secret1");
        verify.findViewById(R.id.confirm).performClick();
        idle();
        next(MainActivity.class);
        assertEquals("ann@example.com", SPUtils.getInstance().getString("user_email"));
        String ann = SPUtils.getInstance().getString("user_id");
        // Clearing preferences signs out; the next WeChat sign-in goes straight to MainActivity
        // with ann's id, so the link persisted.
        SPUtils.getInstance().clear();  // signed out: WeChat again
        weChatAnswers(server.weChatCode("Li"));
        next(MainActivity.class);
        assertEquals(ann, SPUtils.getInstance().getString("user_id"));
    }

    @Test
    public void expiredSessionReturnsToSignIn() {
        server.addUser("ann@example.com", "secret1", "AA:BB:CC:DD:EE:01");
        signIn(start(), "ann@example.com", "secret1");
        MainActivity main = next(MainActivity.class);
        // The next request with the stored session fails as expired.
        server.expireSessions();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // Runs main-looper work delayed by up to one second after the tab switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(main, R.id.my_account);
        // The account screen opens first; its failed request then starts DialogActivity and clears
        // the stored session.
        next(AccountBindActivity.class);
        DialogActivity expired = next(DialogActivity.class);
        assertEquals("", SPUtils.getInstance().getString("user_ssid"));
        click(expired, R.id.sure);
        next(LoginActivity.class);
    }

    @Test
    public void policyLinksOpenWebPages() {
        LoginActivity login = start();
        TextView secret = login.findViewById(R.id.secret);
        ClickableSpan[] links = ((Spanned) secret.getText()).getSpans(0, secret.length(), ClickableSpan.class);
        // The policy text holds two links: the first opens the privacy page and the second the
        // terms page.
        assertEquals(2, links.length);
        links[0].onClick(secret);
        WebActivity privacy = next(WebActivity.class);
        assertEquals(login.getString(R.string.colon_string), privacy.<TextView>findViewById(R.id.title).getText().toString());
        assertEquals("https://docs.app.example/bt2000/privacy-policy/index.html", loadedUrl(privacy));
        links[1].onClick(secret);
        WebActivity terms = next(WebActivity.class);
        assertEquals(login.getString(R.string.service_string), terms.<TextView>findViewById(R.id.title).getText().toString());
        assertEquals("https://docs.app.example/bt2000/terms-of-service/index.html", loadedUrl(terms));
    }

    @Test
    public void mistakesShowTheirMessageAndSendNothing() {
        LoginActivity login = start();
        int before = server.requests();
        type(login, R.id.email_et, "ann@example.com");
        type(login, R.id.password_et, "secret1");
        click(login, R.id.login);
        // The unticked policy box is reported before anything else is checked.
        assertEquals(login.getString(R.string.policy_hint), toast());
        login.<TextView>findViewById(R.id.check).performClick();
        type(login, R.id.email_et, "");
        click(login, R.id.login);
        assertEquals(login.getString(R.string.email_hint), toast());
        type(login, R.id.email_et, "ann.example.com");
        click(login, R.id.login);
        assertEquals(login.getString(R.string.email_not_format), toast());
        // Sending a code runs the same email format check.
        click(login, R.id.send);
        assertEquals(login.getString(R.string.email_not_format), toast());
        type(login, R.id.email_et, "ann@example.com");
        type(login, R.id.password_et, "");
        click(login, R.id.login);
        // With the email valid, an empty password is reported next; on the code tab an empty code
        // is reported instead.
        assertEquals(login.getString(R.string.password_empty), toast());
        ((TabLayout) login.findViewById(R.id.tabLayout)).getTabAt(1).select();
        click(login, R.id.login);
        assertEquals(login.getString(R.string.code_empty), toast());
        // None of these mistakes reached the server.
        assertEquals(before, server.requests());
    }

    // ------------------------------------------------------------------------------------------

    private static String loadedUrl(WebActivity web) {
        // The loaded WebView is taken to be the last child of the frame container.
        ViewGroup frame = web.findViewById(R.id.frame_container);
        return shadowOf((WebView) frame.getChildAt(frame.getChildCount() - 1)).getLastLoadedUrl();
    }

    /** WeChat's answer to the sign-in request, as the WeChat app delivers it to WXEntryActivity. */
    private void weChatAnswers(String code) {
        // The response code travels in the bundle that SendAuth.Resp writes.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        // The content string, SDK version number and package name appear both as extras and as
        // arguments to the checksum extra's call.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        // setup() runs the activity's lifecycle on this intent, and idle() then delivers what it
        // posts.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        idle();
    }

    private LoginActivity start() {
        // Every test begins at StartActivity and requires it to open LoginActivity.
        Robolectric.buildActivity(StartActivity.class).setup();
        return next(LoginActivity.class);
    }

    private void signIn(LoginActivity login, String email, String password) {
        type(login, R.id.email_et, email);
        type(login, R.id.password_et, password);
        // Clicking toggles the box, so it is clicked only when unchecked.
        if (!login.<android.widget.CheckBox>findViewById(R.id.check).isChecked()) {
            login.<TextView>findViewById(R.id.check).performClick();
        }
        click(login, R.id.login);
    }

    private <T extends Activity> T next(Class<T> screen) {
        Intent intent;
        // Takes started intents in order and discards those for other screens, so a screen must be
        // awaited before any screen started after it.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                // The screen is built from the intent that started it, so its extras reach the
                // activity.
                T shown = Robolectric.buildActivity(screen, intent).setup().get();
                idle();
                return shown;
            }
        }
        // Fails the test when no started intent names the screen.
        fail(screen.getSimpleName() + " not opened");
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String toast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        // Reads the message view of the latest toast when it has one, otherwise the text
        // Robolectric recorded for it.
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now; delayed ones wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
