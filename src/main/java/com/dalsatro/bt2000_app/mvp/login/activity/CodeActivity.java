/*
 * Shows a code entry page for an email address and checks the entered code through
 * AccountPresenter, in register or reset mode as given by the launching intent. init reads the
 * mode and the address, makes a filled-in code call checkCode, and starts a 60-second countdown
 * that keeps the resend button disabled. The presenter answers through onCodeSent and
 * onCodeChecked. A sent code restarts the countdown, a passed check opens SetPasswordActivity with
 * mode, code and email, and any failure shows the presenter's message in codeError. onDestroy
 * disposes the countdown so its ticks stop touching views.
 */
package com.dalsatro.bt2000_app.mvp.login.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.github.cirno_poi.verifyedittextlibrary.VerifyEditText;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.MvpActivity;

import callback.VerifyCodeCallback;
import app.presenter2.AccountPresenter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 验证码页面
 */
public class CodeActivity extends MvpActivity<AccountPresenter,VerifyCodeCallback> implements VerifyCodeCallback {


    @BindView(R.id.verify_text)
    VerifyEditText verifyText;
    @BindView(R.id.code_error)
    TextView codeError;
    @BindView(R.id.send_code)
    TextView sendCode;

    /**
     * Set from the "type" extra. True sends resends through sendRegisterCode and checks the code
     * with mode 1. False sends them through sendResetCode with mode 2.
     */
    private boolean registerMode;
    /**
     * Address the code belongs to, taken from the "email" extra, used for every resend and check
     * and passed on to SetPasswordActivity.
     */
    private String email;
    private Disposable countdownTask;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_code;
    }

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter(this);
    }

    /**
     * 显示重新发送倒计时的剩余秒数
     */
    private void updateCountdown(Long aLong) throws Exception {
        // Ticks run from 0 to 60, so the label counts down from 60 at tick 0 to 0 at tick 60.
        sendCode.setText(getString(R.string.offset_time, 60 - aLong));
    }

    private void onCountdownFinished() throws Exception {
        // Runs after the last tick and gives the user the resend button back.
        sendCode.setEnabled(true);
        sendCode.setText(getString(R.string.retry_send_code));
    }

    private void startCountdown() {
        sendCode.setEnabled(false);
        // intervalRange(0, 61, 0, 1, SECONDS) emits 61 ticks, 0 to 60, the first at once and then
        // one per second, so the countdown lasts 60 seconds. observeOn delivers the label updates
        // on the main thread.
        countdownTask = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext(this::updateCountdown)
                .doOnComplete(this::onCountdownFinished)
                .subscribe();
    }

    @Override
    public void onCodeSent(boolean success, String result) {
        // A failed send does not restart the countdown, so the button stays enabled and the user
        // can try again.
        if (!success) {
            codeError.setVisibility(View.VISIBLE);
            codeError.setText(result);
            return;
        }
        startCountdown();
    }

    @Override
    protected void init() {
        applyLightTheme();
        registerMode = getIntent().getBooleanExtra("type", false);
        email = getIntent().getStringExtra("email");
        verifyText.setInputCompleteListener(new VerifyEditText.inputCompleteListener() {
            @Override
            public void inputComplete(VerifyEditText editText, String content) {
                // Fires once every code cell is filled. Register mode checks with 1 and reset mode
                // with 2.
                presenter.checkCode(email, content, registerMode ? 1 : 2);
            }
        });
        verifyText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the code field again clears the previous error.
                if(hasFocus){
                    codeError.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The countdown starts as the page opens, so a resend is blocked for its first 60 seconds.
        startCountdown();
    }

    @Override
    public void onCodeChecked(boolean success, String code, String result) {
        if (success) {
            Intent intent = new Intent(this, SetPasswordActivity.class);
            intent.putExtra("type", registerMode);
            // The code travels as the "code" extra, along with the same mode and email.
            intent.putExtra("code", code);
            intent.putExtra("email", email);
            ActivityUtils.startActivity(intent);
        } else {
            codeError.setVisibility(View.VISIBLE);
            codeError.setText(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTask!=null){
            // Stops the interval so it cannot update views of a destroyed activity.
            countdownTask.dispose();
        }
    }

    @OnClick(R.id.send_code)
    public void onViewClicked() {
        // The error is hidden before the request, and the countdown only begins once onCodeSent
        // reports success.
        codeError.setVisibility(View.INVISIBLE);
        if (registerMode) {
            presenter.sendRegisterCode(email);
        } else {
            presenter.sendResetCode(email);
        }
    }
}
