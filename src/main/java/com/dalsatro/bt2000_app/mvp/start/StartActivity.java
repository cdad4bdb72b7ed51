package com.dalsatro.bt2000_app.mvp.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.bt2000_app.mvp.login.activity.LoginActivity;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;

/**
 * Launcher: opens the main screen when a session is stored (SP "user_ssid"), else the login
 * screen, and closes.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean signedIn = !TextUtils.isEmpty(SPUtils.getInstance().getString("user_ssid"));
        startActivity(new Intent(this, signedIn ? MainActivity.class : LoginActivity.class));
        finish();
    }
}
