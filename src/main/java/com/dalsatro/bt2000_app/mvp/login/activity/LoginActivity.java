/*
 * Runs the sign-in screen: email with a password or an emailed code, Google sign-in, and an
 * AppHelper.loginWithWechat path, each gated by the policy checkbox. Clicks validate the input and
 * call UserSessionPresenter, which answers through the SignInCallback methods onSignResult,
 * onLoginCodeSent and onBindCodeSent. A 203 result leads through a ConfirmDialog either to
 * signInWithInfo or to a verify dialog that binds by code or by password. Two RxJava countdowns
 * lock the send buttons. EventBus delivers the WEICHAT auth results; it is registered in init and
 * unregistered in onDestroy, where the countdowns, dialogs and sign-in launcher are also released.
 */
package com.dalsatro.bt2000_app.mvp.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.MvpActivity;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.view.web.WebActivity;

import app.time.AppHelper;

import app.presenter2.UserSessionPresenter;

import callback.SignInCallback;

import dialog.ConfirmDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import event.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own SignInCallback, so every presenter result arrives on the methods of this
 * class.
 */
public class LoginActivity extends MvpActivity<UserSessionPresenter, SignInCallback> implements SignInCallback {

    @BindView(R.id.email_et)
    EditText emailEt;
    @BindView(R.id.password_et)
    EditText passwordEt;
    @BindView(R.id.code_et)
    EditText codeEt;
    @BindView(R.id.secret)
    TextView secret;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.password_ll)
    LinearLayoutCompat passwordLl;
    @BindView(R.id.send)
    TextView send;
    @BindView(R.id.code_ll)
    LinearLayoutCompat codeLl;
    @BindView(R.id.line_ll)
    LinearLayoutCompat lineLl;
    @BindView(R.id.check)
    CheckBox check;

    /**
     * Registered in init and unregistered in onDestroy. The google_login click launches the
     * sign-in intent through it, and its callback turns the returned account into a signInWithKey
     * call.
     */
    private ActivityResultLauncher<Intent> googleSignInLauncher;
    /**
     * Countdown for the main send button. It is kept so that onDestroy can stop it.
     */
    private Disposable codeCountdownDisposable;
    /**
     * Countdown for the verify dialog's send button. It is disposed when that dialog is dismissed
     * or the activity is destroyed.
     */
    private Disposable dialogCountdownDisposable;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        applyLightTheme();
        setBackVisible(false);
        // Restores the last saved address and puts the cursor after its last character.
        String email = SPUtils.getInstance().getString("user_email");
        emailEt.setText(email);
        emailEt.setSelection(email.length());
        // A stored "user_ssid" counts as an existing session: MainActivity opens and this screen
        // finishes. The rest of init still runs in this call, including the EventBus registration
        // that onDestroy undoes.
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("user_ssid"))) {
            ActivityUtils.startActivity(MainActivity.class);
            finish();
        }
        // Builds the consent line as grey lead text followed by two blue, bracketed, clickable
        // titles. Each setForegroundColor or setClickSpan call applies to the segment appended
        // just before it, so the brackets are coloured but only the titles respond to clicks.
        SpanUtils.with(secret)
                .append(getString(R.string.login_tips))
                .setForegroundColor(Color.parseColor("#7d7d7d"))
                .append("《")
                .setForegroundColor(Color.parseColor("#508eff"))
                .append(getString(R.string.colon_string))
                .setForegroundColor(Color.parseColor("#508eff"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // When offline, the link only shows a toast and opens nothing. The cn
                        // variant of the page is chosen when AppHelper.isNotChineseLocale()
                        // returns false.
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showShort(R.string.network_failed);
                            return;
                        }
                        String url = "https://docs.app.example/bt2000/privacy-policy/index.html";
                        if (!AppHelper.isNotChineseLocale()) {
                            url = "https://docs.app.example/bt2000/privacy-policy/cn/index.html";
                        }
                        WebActivity.startWebActivity(LoginActivity.this, getString(R.string.colon_string), url);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Overriding without calling super skips ClickableSpan's default link
                        // colour and underline, so the colour set by the builder is what shows,
                        // with no underline.
                        ds.setUnderlineText(false);
                    }
                })
                .append("》")
                .setForegroundColor(Color.parseColor("#508eff"))
                .append(getString(R.string.and_string))
                .setForegroundColor(Color.parseColor("#7d7d7d"))
                .append("《")
                .setForegroundColor(Color.parseColor("#508eff"))
                .append(getString(R.string.service_string))
                .setForegroundColor(Color.parseColor("#508eff"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showShort(R.string.network_failed);
                            return;
                        }
                        String url = "https://docs.app.example/bt2000/terms-of-service/index.html";
                        if (!AppHelper.isNotChineseLocale()) {
                            url = "https://docs.app.example/bt2000/terms-of-service/cn/index.html";
                        }
                        WebActivity.startWebActivity(LoginActivity.this, getString(R.string.service_string), url);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                })
                .append("》")
                .setForegroundColor(Color.parseColor("#508eff"))
                .create();
        // The registration happens inside init so the launcher exists before any google_login
        // click uses it.
        googleSignInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // task.getResult throws ApiException when sign-in failed or was cancelled, and the
            // catch below reports that.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account == null) {
                    return;
                }
                String userId = account.getId();
                String userToken = account.getIdToken();
                // The ID token is present because the google_login click requests it with
                // default_web_client_id. The account id becomes the user key and "google" the
                // grant type.
                presenter.signInWithKey(userId, userToken, null, "google");
            } catch (ApiException e) {
                e.printStackTrace();
                // The toast joins the failure text and the numeric status code with a colon, so
                // the status code can be read off the screen.
                ToastUtils.showShort(getString(R.string.failed_string) + ":" + e.getStatusCode());
            }
        });
        // The order of these two tabs fixes the positions used below and in the login click: 0 is
        // password login and 1 is code login.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.login_password_string));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.code_login_string));
        // The listener is added after the tabs, so it does not run for the automatic selection of
        // the first tab. It only swaps which input row is visible.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 0) {
                    passwordLl.setVisibility(View.VISIBLE);
                    codeLl.setVisibility(View.GONE);
                } else {
                    passwordLl.setVisibility(View.GONE);
                    codeLl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        codeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors the code field's focus onto its row, so the row's selected state follows
                // the input.
                lineLl.setSelected(hasFocus);
            }
        });
        // Registering makes onMessageEvent receive posted MsgEvent objects until onDestroy
        // unregisters this activity.
        EventBusHelper.getDefault().register(this);
    }

    /**
     * 200 means success: theme "0" opens AddBatteryFirstActivity and keeps this screen open,
     * while any other theme closes it and opens MainActivity. 203 asks how to handle an existing
     * account. All other codes are ignored here.
     */
    @Override
    public void onSignResult(int code, String userKey, String grantType, String theme) {
        if (code == 200) {
            if ("0".equalsIgnoreCase(theme)) {
                ActivityUtils.startActivity(AddBatteryFirstActivity.class);
            } else {
                finish();
                ActivityUtils.startActivity(MainActivity.class);
            }
        } else if (code == 203) {
            // The dialog is shown first and only then given its texts and listener.
            ConfirmDialog dialog = getDialog();
            dialog.show();
            dialog.setConfirmText(getString(R.string.sure_string));
            dialog.setCancelText(getString(R.string.delete_string));
            dialog.setTitle(getString(R.string.exist_string));
            dialog.setMessage(getString(R.string.exist_tips));
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The user key and grant type are forwarded to the verify dialog.
                    showVerifyDialog(userKey, grantType);
                }

                @Override
                public void onCancel() {
                    // The same pair goes straight to signInWithInfo.
                    presenter.signInWithInfo(userKey, grantType);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Releases in turn the sign-in launcher, any dialog still showing, both countdowns and the
        // EventBus subscription, so nothing calls back into this screen after it is gone.
        super.onDestroy();
        if (googleSignInLauncher != null) {
            googleSignInLauncher.unregister();
        }
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
        // Without disposing, ticks would keep writing to the send buttons after the activity is
        // destroyed.
        if (codeCountdownDisposable != null && !codeCountdownDisposable.isDisposed()) {
            codeCountdownDisposable.dispose();
        }
        if (dialogCountdownDisposable != null && !dialogCountdownDisposable.isDisposed()) {
            dialogCountdownDisposable.dispose();
        }
        EventBusHelper.getDefault().unregister(this);
    }

    @OnClick({R.id.forget, R.id.register, R.id.login, R.id.google_login, R.id.policy, R.id.send})
    public void onViewClicked(View view) {
        // Every branch that signs in checks the policy checkbox first. forget and register only
        // open their screens, and send does not need the checkbox.
        switch (view.getId()) {
            case R.id.forget:
                ActivityUtils.startActivity(ForgetActivity.class);
                break;
            case R.id.register:
                ActivityUtils.startActivity(RegisterActivity.class);
                break;
            case R.id.login: {
                if (!check.isChecked()) {
                    ToastUtils.showShort(R.string.policy_hint);
                    return;
                }
                String email = emailEt.getText().toString().trim();
                String password = passwordEt.getText().toString().trim();
                String code = codeEt.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showShort(R.string.email_hint);
                    return;
                }
                if (!RegexUtils.isEmail(email)) {
                    ToastUtils.showShort(R.string.email_not_format);
                    return;
                }
                // Only the field belonging to the selected tab must be non-empty. For example, on
                // tab 1 an empty password is ignored and only the code is checked. Any position
                // other than 0 or 1 sends nothing.
                int currentTabPosition = tabLayout.getSelectedTabPosition();
                if (currentTabPosition == 0) {
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showShort(R.string.password_empty);
                        return;
                    }
                    //密码登录
                    presenter.loginWithPassword(email, password);
                } else if (currentTabPosition == 1) {
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showShort(R.string.code_empty);
                        return;
                    }
                    presenter.loginWithCode(email, code);
                }
                break;
            }
            case R.id.google_login:
                if (!check.isChecked()) {
                    ToastUtils.showShort(R.string.policy_hint);
                    return;
                }
                // The options ask for the email, the account id and an ID token for the web client
                // id. The launcher callback reads those through getId and getIdToken.
                GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestId()
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .build();
                GoogleSignInClient signInClient = GoogleSignIn.getClient(this, googleSignInOptions);
                Intent signInIntent = signInClient.getSignInIntent();
                // The result comes back asynchronously in the launcher callback registered in
                // init, not here.
                googleSignInLauncher.launch(signInIntent);
                break;
            case R.id.policy:
                if (!check.isChecked()) {
                    ToastUtils.showShort(R.string.policy_hint);
                    return;
                }
                // No result returns here. onMessageEvent handles the WEICHAT_AUTH_SUCCESS and
                // WEICHAT_AUTH_FAIL events.
                AppHelper.loginWithWechat(this);
                break;
            case R.id.send: {
                String email = emailEt.getText().toString().trim();
                // Only the format is checked. An empty field fails isEmail, so it shows the format
                // toast rather than a separate empty toast.
                if (!RegexUtils.isEmail(email)) {
                    ToastUtils.showShort(R.string.email_not_format);
                    return;
                }
                presenter.sendLoginCode(email);
                break;
            }
        }
    }

    @Override
    public void onLoginCodeSent(boolean success) {
        // On failure the send button stays enabled and unchanged.
        if (!success) {
            return;
        }
        ToastUtils.showShort(R.string.email_send_success);
        // The button stays disabled until the countdown completes, which blocks a new request for
        // about 60 seconds.
        send.setEnabled(false);
        // intervalRange emits 0 through 60, one second apart, with the first value at once. The
        // doOnNext and doOnComplete steps follow observeOn, so they run on the main thread and may
        // update the button.
        codeCountdownDisposable = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext(this::onSendCodeTick)
                .doOnComplete(this::onSendCodeCountdownEnd)
                .subscribe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
        // Any other event type is ignored.
        int type = event.type;
        if (type == Events.WEICHAT_AUTH_SUCCESS) {
            String authUserId = (String) event.data;
            // The payload is cast to String and passed as both the user key and the token, with
            // grant type "weixin".
            presenter.signInWithKey(authUserId, authUserId, null, "weixin");
        } else if (type == Events.WEICHAT_AUTH_FAIL) {
            ToastUtils.showShort(R.string.failed_string);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears the email and password when the activity is brought back with a new intent. The
        // code field keeps its text.
        emailEt.setText("");
        passwordEt.setText("");
    }

    private void onSendCodeTick(Long remain) throws Exception {
        // remain runs from 0 to 60, so the button reads 60 down to 0. For example, the tick with
        // remain 15 shows 45.
        send.setText(getString(R.string.email_resend, 60 - remain));
    }

    private void onSendCodeCountdownEnd() throws Exception {
        // Re-enables the button and restores its send label once the last tick has passed.
        send.setEnabled(true);
        send.setText(getString(R.string.send_string));
    }

    private Dialog pendingDialog;

    private Dialog verifyDialog;

    /**
     * Dialog opened after a 203 result. userKey and grantType come from that result and are sent
     * together with what the user enters here.
     */
    private void showVerifyDialog(final String userKey, final String grantType) {
        // Each call builds a new dialog and overwrites verifyDialog and dialogSendButton, so
        // onBindCodeSent and onDestroy always act on the latest one.
        verifyDialog = new Dialog(this, R.style.Dialog);
        View view = View.inflate(this, R.layout.dialog_verify, null);
        ImageView close = view.findViewById(R.id.close);
        TextView toggle = view.findViewById(R.id.toggle);
        // These locals shadow the activity's emailEt and codeEt fields, so the listeners below
        // read the dialog's own inputs.
        EditText emailEt = view.findViewById(R.id.email_edit);
        EditText codeEt = view.findViewById(R.id.input_et);
        // Kept in a field so onBindCodeSent and the dialog countdown callbacks can reach this button.
        dialogSendButton = view.findViewById(R.id.send);
        TextView confirm = view.findViewById(R.id.confirm);
        // The toggle's selected state is the mode: selected means password entry, unselected (the
        // starting state) means code entry with the send button shown.
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle.setSelected(!toggle.isSelected());
                // Switching modes clears the input so a code is never submitted as a password, or
                // a password as a code.
                codeEt.setText("");
                if (toggle.isSelected()) {
                    codeEt.setHint(R.string.password_hint);
                    codeEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    toggle.setText(R.string.code_string);
                    dialogSendButton.setVisibility(View.GONE);
                } else {
                    codeEt.setHint(R.string.code_hint);
                    codeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    toggle.setText(R.string.password_string);
                    dialogSendButton.setVisibility(View.VISIBLE);
                }
            }
        });
        close.setOnClickListener(v -> verifyDialog.dismiss());
        // Sending a bind code needs only a well-formed email. The countdown starts later, in
        // onBindCodeSent.
        dialogSendButton.setOnClickListener(v -> {
            String email = emailEt.getText().toString().trim();
            if (!RegexUtils.isEmail(email)) {
                ToastUtils.showShort(R.string.email_not_format);
                return;
            }
            presenter.sendBindCode(email);
        });
        // Confirm checks the email format first, then that the code or password is non-empty,
        // before calling the presenter.
        confirm.setOnClickListener(v -> {
            String email = emailEt.getText().toString().trim();
            if (!RegexUtils.isEmail(email)) {
                ToastUtils.showShort(R.string.email_not_format);
                return;
            }
            String codeOrPassword = codeEt.getText().toString().trim();
            if (TextUtils.isEmpty(codeOrPassword)) {
                // The empty-input toast uses the hint of the current mode.
                ToastUtils.showShort(toggle.isSelected() ? R.string.password_hint : R.string.code_hint);
                return;
            }
            // Password mode binds by password and code mode by code, both with the original
            // userKey and grantType.
            if (toggle.isSelected()) {
                presenter.bindWithUserByPwd(userKey, grantType, email, codeOrPassword);
            } else {
                presenter.bindWithUserByCode(userKey, grantType, email, codeOrPassword);
            }
        });
        // Closing the dialog also stops its running countdown.
        verifyDialog.setOnDismissListener(dialog -> {
            if (dialogCountdownDisposable != null && !dialogCountdownDisposable.isDisposed()) {
                dialogCountdownDisposable.dispose();
            }
        });
        verifyDialog.setContentView(view);
        // Touching outside does not close the dialog, so it closes only through the close button
        // or a dismiss call.
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.show();
        // Sized after show(): width is ScreenUtils.getScreenWidth() minus ConvertUtils.dp2px(40), height wraps content, and
        // the dialog is centred.
        Window window = verifyDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    private TextView dialogSendButton;

    @Override
    protected UserSessionPresenter createPresenter() {
        // The presenter receives this activity as its callback.
        return new UserSessionPresenter(this);
    }

    @Override
    public void onBindCodeSent(boolean success) {
        if (!success) {
            return;
        }
        // A code result that arrives after the dialog has closed changes nothing, so the countdown
        // never targets a button that is no longer shown.
        if (verifyDialog == null || !verifyDialog.isShowing()) {
            return;
        }
        ToastUtils.showShort(R.string.email_send_success);
        dialogSendButton.setEnabled(false);
        // Same scheme as the login countdown but twice as long: 0 through 120, one second apart,
        // with the first value at once.
        dialogCountdownDisposable = Flowable.intervalRange(0, 121, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext(this::onDialogCountdownTick)
                .doOnComplete(this::onDialogCountdownEnd)
                .subscribe();
    }

    private void onDialogCountdownTick(Long remain) throws Exception {
        // remain 0 shows 120 and remain 120 shows 0. For example, remain 30 shows 90.
        dialogSendButton.setText(getString(R.string.email_resend, 120 - remain));
    }

    private void onDialogCountdownEnd() throws Exception {
        // Restores the dialog's send button when the countdown completes. The dismiss listener
        // disposes the countdown earlier if the dialog closes first.
        dialogSendButton.setEnabled(true);
        dialogSendButton.setText(getString(R.string.send_string));
    }
}
