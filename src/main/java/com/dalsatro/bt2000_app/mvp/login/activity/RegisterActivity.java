/*
 * Lets a user request a registration code by email. A click validates the address and saves it
 * before calling RegisterCodePresenter.sendRegisterCode, and the presenter reports back through
 * onSendCodeResult. On failure the message appears under the field and hides again when the field
 * gains focus. On success the send button is locked for a 60 second countdown and CodeActivity
 * opens with the saved address.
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

import app.presenter2.RegisterCodePresenter;

import callback.RegisterCodeCallback;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RegisterActivity extends MvpActivity<RegisterCodePresenter, RegisterCodeCallback> implements RegisterCodeCallback {

    @BindView(R.id.email_et)
    EditText emailEt;
    @BindView(R.id.send)
    TextView sendCode;
    @BindView(R.id.error)
    TextView sendError;
    /** The address the code was requested for, as validated on click. */
    private String email;

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        applyLightTheme();
        // Hiding the error on focus means a retry does not show the message from the last attempt.
        emailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    sendError.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.send)
    public void onViewClicked() {
        // Empty and malformed input get separate toasts. For example, "   " trims to empty and
        // shows email_empty.
        String email = emailEt.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showShort(R.string.email_empty);
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort(R.string.email_not_format);
            return;
        }
        // Saved only after validation, so onSendCodeResult passes the checked address even if the
        // field changes while the request is pending.
        this.email = email;
        presenter.sendRegisterCode(email);
    }

    private Disposable countdownDisposable;

    private void onCountdownTick(Long remain) throws Exception {
        // remain runs from 0 to 60, so the button reads 60 down to 0.
        sendCode.setText(getString(R.string.countdown_resend, 60 - remain));
    }

    private void onCountdownEnd() throws Exception {
        // After the countdown the button shows resend_string.
        sendCode.setEnabled(true);
        sendCode.setText(getString(R.string.resend_string));
    }

    @Override
    protected RegisterCodePresenter createPresenter() {
        return new RegisterCodePresenter(this);
    }

    @Override
    public void onSendCodeResult(boolean success, String msg) {
        // On failure the button stays enabled and neither a countdown nor CodeActivity is started.
        if (!success) {
            sendError.setVisibility(View.VISIBLE);
            sendError.setText(msg);
            return;
        }
        sendCode.setEnabled(false);
        // intervalRange emits 0 through 60, one second apart, with the first value at once. The
        // callbacks follow observeOn, so they update the button on the main thread even while
        // CodeActivity is on top.
        countdownDisposable = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext(this::onCountdownTick)
                .doOnComplete(this::onCountdownEnd)
                .subscribe();
        Intent intent = new Intent(this, CodeActivity.class);
        // CodeActivity receives "type" true and the email the code was requested for.
        intent.putExtra("type", true);
        intent.putExtra("email", email);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer touch sendCode once the screen is gone.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }
}
