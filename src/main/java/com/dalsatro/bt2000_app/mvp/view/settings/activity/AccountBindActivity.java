/*
 * Shows the user's linked login methods in a list and lets the user link or unlink a method, log
 * out, or delete the account. Tapping a row's button either confirms an unlink (the row already
 * has a name) or starts linking by grant type. Google sign-in comes back through onActivityResult
 * with request 101, WeChat through an EventBus MsgEvent, and email through a dialog with a resend
 * countdown. The presenter answers through the AccountBindView callbacks, and a successful
 * onAccountResult reloads the list. Logout and account deletion both close the database, stop
 * BleService and finish all activities, then restart at different screens.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.DbManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.dalsatro.bt2000_app.ble.BleService;
import com.dalsatro.bt2000_app.mvp.base.MvpActivity;
import com.dalsatro.bt2000_app.mvp.login.activity.LoginActivity;
import com.dalsatro.bt2000_app.mvp.model.BindUser;
import com.dalsatro.bt2000_app.mvp.model.Events;
import com.dalsatro.bt2000_app.mvp.model.MsgEvent;
import com.dalsatro.bt2000_app.mvp.start.StartActivity;

import app.time.AppHelper;

import dialog.ConfirmDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import presenter.mvp.AccountBindPresenter;

import view.AccountBindView;

/**
 * 账号绑定和登出
 */
public class AccountBindActivity extends MvpActivity<AccountBindPresenter, AccountBindView> implements AccountBindView {
    /**
     * Holds the BindUser rows from the presenter; init creates it empty and showBindUsers fills
     * it.
     */
    private AccountAdapter adapter;
    @BindView(2131296969)
    RecyclerView recycler;
    /**
     * Each showBindDialog call builds a new dialog, so this field holds only the latest one.
     */
    private Dialog bindDialog;
    /**
     * Points at the send-code button of the most recent bind dialog, so countdown ticks and the
     * final reset write to that button.
     */
    private TextView sendCodeButton;
    /**
     * The running code countdown, if any. It is disposed when the bind dialog is dismissed and in
     * onDestroy, so ticks stop touching the button.
     */
    private Disposable countdownDisposable;

    /**
     * Only the email field is read here. When RegexUtils.isEmail rejects the email, a toast is shown and no
     * code is requested.
     */
    private void sendVerificationCode(EditText emailEdit, View btn) {
        String email = emailEdit.getText().toString().trim();
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort(2131820694);
            return;
        }
        presenter.requestCode(email);
    }

    /**
     * Checks run in order: email format, then code, then password. The first failure shows its
     * toast and returns, so presenter.bindEmail only gets filled input; note its argument order is
     * email, password, code.
     */
    private void submitBind(EditText emailEdit, EditText codeEdit, EditText pwdEdit, View btn) {
        String email = emailEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort(2131820694);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(2131820925);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort(2131821142);
            return;
        }
        presenter.bindEmail(email, pwd, code);
    }

    /**
     * Dismiss listener of the bind dialog. Disposing ends the ticks, and resetSendCodeButton is
     * then never called, because dispose does not fire doOnComplete; the next showBindDialog
     * inflates a fresh button.
     */
    private void cancelCountdown(DialogInterface dialog) {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    private void showBindDialog() {
        // A new dialog and view are inflated on each call instead of reusing the previous ones.
        bindDialog = new Dialog(this, 2131886370);
        View dialogView = View.inflate(this, 2131492926, null);
        ImageView close = dialogView.findViewById(2131296453);
        EditText emailEdit = dialogView.findViewById(2131296541);
        EditText codeEdit = dialogView.findViewById(2131296878);
        EditText pwdEdit = dialogView.findViewById(2131296639);
        sendCodeButton = dialogView.findViewById(2131297049);
        TextView bind = dialogView.findViewById(2131296389);

        close.setOnClickListener(this::dismissBindDialog);
        sendCodeButton.setOnClickListener(v -> sendVerificationCode(emailEdit, v));
        bind.setOnClickListener(v -> submitBind(emailEdit, codeEdit, pwdEdit, v));
        // Without this listener the countdown would keep writing to a button in a dismissed dialog
        // for up to 120 seconds.
        bindDialog.setOnDismissListener(this::cancelCountdown);
        bindDialog.setContentView(dialogView);
        // A touch outside does not close the dialog; the close icon calls dismissBindDialog.
        bindDialog.setCanceledOnTouchOutside(false);
        bindDialog.show();
        // The window is sized after show(): its width is the screen width minus 40 dp, so a 1080
        // px screen at density 3 gives 1080 - 120 = 960 px. Its height wraps the content and it is
        // centred.
        Window dialogWindow = bindDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40.0f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
    }

    /**
     * Runs on the main thread for each tick ct = 0..120 and shows 120 - ct, so the label counts
     * 120, 119, ... 0.
     */
    private void updateCountdown(Long ct) throws Exception {
        sendCodeButton.setText(getString(2131821041, 120 - ct));
    }

    /**
     * Runs after the last tick (120) has been shown and gives the button back with its normal
     * label.
     */
    private void resetSendCodeButton() throws Exception {
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(2131821058));
    }

    private void dismissBindDialog(View v) {
        bindDialog.dismiss();
    }


    @Override
    protected int getContentLayoutId() {
        // The dark theme picks the other layout; both layouts must contain the recycler id that
        // the view binding requires.
        return AppHelper.isDarkTheme() ? 2131493104 : 2131492893;
    }

    @Override
    public void onCodeResult(boolean success) {
        // A code result is ignored when no bind dialog is showing, because there is no button to
        // count down on.
        if (success && bindDialog != null && bindDialog.isShowing()) {
            ToastUtils.showShort(2131821104);
            // The button is disabled at once so no second code can be requested during the
            // countdown. intervalRange(start 0, count 121, initial delay 0, period 1 s) emits 0
            // through 120, the first at once, so the run lasts about 120 seconds. observeOn(main)
            // comes before doOnNext, so the label updates run on the main thread.
            sendCodeButton.setEnabled(false);
            // one tick per second until the send button is enabled again
            countdownDisposable = Flowable.intervalRange(0, 121, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnNext(this::updateCountdown)
                    .doOnComplete(this::resetSendCodeButton)
                    .subscribe();
        }
    }

    @Override
    public void onAccountResult(boolean success) {
        // Only a success reloads the list; a failure shows nothing here.
        if (success) {
            ToastUtils.showShort(2131821104);
            presenter.loadBindUsers();
        }
    }

    @Override
    protected void init() {
        setTitleText(getString(2131820576));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data, which the adapter treats as an empty list until loadBindUsers
        // answers.
        adapter = new AccountAdapter(null);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adp, View view, int position) {
                // The row is read at click time from the position of the button id that
                // AccountAdapter registers for child clicks.
                BindUser data = adapter.getData().get(position);
                // A non-empty name means this method is already linked, so the tap offers an
                // unlink keyed by getUserKey. An empty name means the tap starts linking by grant
                // type.
                if (! TextUtils.isEmpty(data.getName())) {
                    ConfirmDialog confirmDialog = getDialog();
                    confirmDialog.show();
                    confirmDialog.setConfirmText(
                            getString(2131820921));
                    confirmDialog.setCancelText(getString(2131820632));
                    confirmDialog.setTitle(getString(2131821126));
                    confirmDialog.setMessage(getString(2131821134));
                    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            presenter.unbindAccount(data.getUserKey());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }else {
                    // The grant type is compared in lower case, so "Google" and "GOOGLE" both
                    // match, and any other value does nothing. getGrantType must not return null
                    // here.
                    switch (data.getGrantType().toLowerCase()){
                        case "google":{
                            // Asks for the email, the account id and an ID token for the client id
                            // held in that string resource; onActivityResult reads the id and the
                            // token.
                            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestEmail()
                                    .requestId()
                                    .requestIdToken(getString(2131821062))
                                    .build();
                            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(AccountBindActivity.this, gso);
                            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                            // Request code 101 is the value onActivityResult checks for.
                            startActivityForResult(signInIntent, 101);
                            break;
                        }
                        case "weixin": {
                            // onMessageEvent handles the WeChat auth success and failure events.
                            AppHelper.loginWithWechat(AccountBindActivity.this);
                            break;
                        }
                        case "email":
                            // Email linking goes through the code dialog instead of a third-party
                            // sign-in.
                            showBindDialog();
                            break;
                    }
                }
            }
        });
        recycler.setAdapter(adapter);
        // The first load; the answer arrives in showBindUsers.
        presenter.loadBindUsers();
        // Registered here and unregistered with EventBus.getDefault().unregister(this) in onDestroy. The two calls must
        // stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDeleteResult(boolean success) {
        // The database is closed and BleService is passed to ServiceUtils.stopService before the 200 ms pause on the
        // calling thread. The app then goes to StartActivity. Logout goes to LoginActivity
        // instead.
        if (success) {
            DbManager.getInstance().close();
            // clear() removes every stored preference, while logout blanks only user_ssid and
            // last_connect_mac.
            SPUtils.getInstance().clear();
            ServiceUtils.stopService(BleService.class);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Finishing all activities before starting StartActivity leaves it as the only screen.
            com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
            com.blankj.utilcode.util.ActivityUtils.startActivity(StartActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the Google sign-in started from the account list
        if (requestCode == 101) {
            // A failed or cancelled sign-in gives a failed task, so getResult throws ApiException
            // and its status code appears in the toast; resultCode itself is not checked.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account == null) {
                    return;
                }
                // The Google account id and ID token go in as the first two arguments, then null,
                // the grant type and the display name.
                presenter.bindAccount(account.getId(), account.getIdToken(), null, "google", account.getDisplayName());
            } catch (ApiException e) {
                e.printStackTrace();
                ToastUtils.showShort(getString(2131820713) + ":" + e.getStatusCode());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog also runs cancelCountdown through the dismiss listener, so the
        // check below finds nothing left to dispose unless no dialog was showing.
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        // Pairs with the register call in init.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the presenter call and the toast run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
        switch (event.type) {
            case Events.WEICHAT_AUTH_SUCCESS:
                // For WeChat the payload is an auth code string. It is sent as both the id and the
                // token argument, with an empty name.
                String code = (String) event.data;
                presenter.bindAccount(code, code, null, "weixin", "");
                break;
            case Events.WEICHAT_AUTH_FAIL:
                ToastUtils.showShort(2131820713);
                break;
        }

    }

    /**
     * Both ids share this handler. Going by what each branch does, the first logs out and the
     * second deletes the account.
     */
    @OnClick({2131296558, 2131297274})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case 2131296558: {
                ConfirmDialog confirmDialog = getDialog();
                confirmDialog.show();
                confirmDialog.setTitle(getString(2131821126));
                confirmDialog.setMessage(getString(2131821107));
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        DbManager.getInstance().close();
                        // Logout blanks only these two keys and keeps the other preferences.
                        SPUtils.getInstance().put("user_ssid", "");
                        SPUtils.getInstance().put("last_connect_mac", "");
                        ServiceUtils.stopService(BleService.class);
                        try {
                            // Pauses the calling thread for 200 ms after stopping BleService,
                            // before all activities are finished.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
                        com.blankj.utilcode.util.ActivityUtils.startActivity(LoginActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                break;
            }
            case 2131297274: {
                ConfirmDialog confirmDialog = getDialog();
                confirmDialog.show();
                confirmDialog.setTitle(getString(2131821126));
                confirmDialog.setMessage(getString(2131821137));
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Only starts the request. The result arrives in onDeleteResult.
                        presenter.deleteAccount();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                break;
            }
        }
    }

    @Override
    public void showBindUsers(List<BindUser> bindUsers) {
        // Replaces the whole list, and the adapter rebinds every row.
        adapter.setNewData(bindUsers);
    }

    @Override
    protected AccountBindPresenter createPresenter() {
        return new AccountBindPresenter(this);
    }

    /**
     * Each row shows a grant-type label and a button. Only the button id is registered for child
     * clicks, which init handles.
     */
    class AccountAdapter extends BaseQuickAdapter<BindUser, BaseViewHolder> {

        AccountAdapter(@Nullable List<BindUser> data) {
            // The row layout switches with the dark theme, like the activity layout.
            super(AppHelper.isDarkTheme() ? 2131493111 : 2131492924, data);
            addChildClickViewIds(2131296389);
        }

        @Override
        protected void convert(BaseViewHolder helper, BindUser item) {
            // Stays null for any grant type other than email, weixin or google, so the label gets
            // null text.
            String grantType = null;
            String grant = item.getGrantType().toLowerCase();
            switch (grant) {
                case "email":
                    grantType = getString(2131820692);
                    break;
                case "weixin":
                    grantType = getString(2131821143);
                    break;
                case "google":
                    grantType = getString(2131820748);
                    break;
            }
            // An email row that already has a name gets a disabled button, so a linked email
            // cannot be tapped to unlink it; linked Google and WeChat rows stay enabled. An email
            // row with an empty name stays enabled, shows the placeholder text, and opens the bind
            // dialog when tapped.
            boolean disable = !TextUtils.isEmpty(item.getName())&&"email".equalsIgnoreCase(item.getGrantType().toLowerCase());
            helper.setText(2131296390, grantType)
                    .setText(2131296389,
                            TextUtils.isEmpty(item.getName())?
                            getString(2131820611)
                            :  item.getName())
                    .setEnabled(2131296389,!disable);
        }
    }
}
