/*
 * Lets the user request a password-reset code for an email address and then hands over to
 * CodeActivity. A click on send_code trims and checks the address, stores it and asks
 * ResetCodePresenter to send the code, and the presenter answers through onResult. On success this
 * page's send button is locked for a 60-second countdown while CodeActivity opens in reset mode
 * with the stored address. On failure the presenter's message appears under the field until the
 * field gets focus again. onDestroy disposes the countdown.
 */
package com.dalsatro.bt2000_app.mvp.login.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.MvpActivity;

import callback.ResetCodeCallback;
import app.presenter2.ResetCodePresenter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 输入邮箱并发送验证码页面
 */
public class ForgetActivity extends MvpActivity<ResetCodePresenter,ResetCodeCallback> implements ResetCodeCallback {


    @BindView(R.id.email_et)
    EditText emailEt;
    @BindView(R.id.send_error)
    TextView sendError;
    @BindView(R.id.send_code)
    TextView sendCode;
    private Disposable countdownTask;
    /** The address the code was requested for, as validated on click. */
    private String email;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_forget;
    }

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    /**
     * 显示重新发送倒计时的剩余秒数
     */
    private void updateCountdown(Long aLong) throws Exception {
        // Tick 0 shows 60 and tick 60 shows 0, because the interval below emits 0 to 60.
        sendCode.setText(getString(R.string.offset_time, 60 - aLong));
    }

    private void onCountdownFinished() throws Exception {
        // After the last tick the user may request a new code from this page again.
        sendCode.setEnabled(true);
        sendCode.setText(getString(R.string.retry_send_code));
    }

    @Override
    public void onResult(boolean success, String result) {
        if (!success) {
            // A failure leaves the button enabled so the user can retry at once.
            sendError.setVisibility(View.VISIBLE);
            sendError.setText(result);
        } else {
            sendCode.setEnabled(false);
            // The same countdown as on the code page, 61 ticks one second apart, keeps this button
            // disabled for 60 seconds, including while the user is on CodeActivity and comes back
            // here.
            countdownTask = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnNext(this::updateCountdown)
                    .doOnComplete(this::onCountdownFinished)
                    .subscribe();
            // The code page gets the address the code was sent to, even if the field was edited
            // meanwhile.
            Intent intent = new Intent(this, CodeActivity.class);
            // False puts the code page in password-reset mode: its resend (sendResetCode) sends the
            // reset mail again and the code is checked as a reset code.
            intent.putExtra("type", false);
            intent.putExtra("email", email);
            ActivityUtils.startActivity(intent);
        }
    }

    @Override
    protected void init() {
        applyLightTheme();
        emailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    sendError.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected ResetCodePresenter createPresenter() {
        return new ResetCodePresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the interval so ticks cannot reach views after the page is destroyed.
        if (countdownTask!=null){
            countdownTask.dispose();
        }
    }

    @OnClick(R.id.send_code)
    public void onViewClicked() {
        // Input is trimmed before the checks, so surrounding spaces neither fail the email check
        // nor reach the request.
        String email = emailEt.getText().toString().trim();
        // An empty address and a malformed one each get their own toast, and nothing is sent.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showShort(R.string.email_cannot_be_empty);
            return;
        }

        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort(R.string.email_illegal);
            return;
        }
        // The address is stored only after it passes the checks, so onResult forwards the address
        // that was actually sent.
        this.email = email;
        presenter.sendResetCode(email);
    }

}
