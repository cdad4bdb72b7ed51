/*
 * Collects a new password twice and checks that both entries are non-empty and equal after
 * trimming. It then passes the password, with the email and code from the launching intent, to the
 * presenter to either register or reset. The mode and page title are chosen once in init from the
 * "type" extra, and onViewClicked relies on that. A failed call shows its message in tipsError,
 * which hides again when either password field gains focus. A successful register clears every
 * activity and opens AddBatteryFirstActivity, while a successful reset shows a toast and opens
 * LoginActivity.
 */
package com.dalsatro.bt2000_app.mvp.login.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.MvpActivity;

import app.presenter2.SetPasswordPresenter;
import callback.SetPasswordCallback;

/**
 * Password entry screen. The submit goes to SetPasswordPresenter, and results come back through
 * onPasswordReset or onRegistered.
 */
public class SetPasswordActivity extends MvpActivity<SetPasswordPresenter, SetPasswordCallback> implements SetPasswordCallback {

    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.password_et)
    EditText passwordEt;
    @BindView(R.id.password_et2)
    EditText passwordEt2;
    @BindView(R.id.tips_error)
    TextView tipsError;

    /**
     * Read from the "type" extra. It is false when absent, which routes submit to resetPassword.
     */
    private boolean isRegisterMode;

    /**
     * Taken as-is from the "email" and "code" extras, so either is null when the extra is absent,
     * and they are forwarded unchanged.
     */
    private String email, code;

    @Override
    public void onRegistered(boolean success, String message, String theme) {
        if (!success) {
            tipsError.setVisibility(View.VISIBLE);
            tipsError.setText(message);
        } else {
            // All existing activities are finished before the next screen starts, so the user
            // cannot go back into the login flow.
            ActivityUtils.finishAllActivities();
            ActivityUtils.startActivity(AddBatteryFirstActivity.class);
        }

    }

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492915;
    }

    @Override
    protected void init() {
        applyLightTheme();
        isRegisterMode = getIntent().getBooleanExtra("type", false);
        email = getIntent().getStringExtra("email");
        code = getIntent().getStringExtra("code");
        pageTitle.setText(getString(isRegisterMode?2131820766:2131821043) );

        // Both fields clear the error on focus, so a stale server message disappears as soon as
        // the user starts editing either one.
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tipsError.setVisibility(View.INVISIBLE);
                }
            }
        });
        passwordEt2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tipsError.setVisibility(View.INVISIBLE);
                }
            }
        });


    }

    @Override
    protected SetPasswordPresenter createPresenter() {
        return new SetPasswordPresenter(this);
    }

    @Override
    public void onPasswordReset(boolean success, String content) {
        if (!success) {
            tipsError.setVisibility(View.VISIBLE);
            tipsError.setText(content);
        } else {
            ToastUtils.showShort(2131821104);
            // Unlike the register path, nothing is finished here, so this screen stays on the back
            // stack beneath LoginActivity.
            ActivityUtils.startActivity(LoginActivity.class);

        }
    }

    @OnClick(R.id.submit)
    public void onViewClicked() {
        // Trimming makes " abc " match "abc", and a field holding only spaces counts as empty and
        // stops at the first check.
        String password = passwordEt.getText().toString().trim();
        String password2 = passwordEt2.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(2131820764);
            return;
        }
        if (TextUtils.isEmpty(password2)) {
            ToastUtils.showShort(2131820702);
            return;
        }
        if (!password.equals(password2)) {
            ToastUtils.showShort(2131820926);
            return;
        }
        // The equality check has already passed, so password2 is the same value as password.
        if (isRegisterMode) {
            presenter.register(email, code, password2);
        }else{
            presenter.resetPassword(email, code, password2);
        }

    }
}
