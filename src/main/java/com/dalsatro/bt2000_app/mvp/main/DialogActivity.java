/*
 * Shows a message dialog that the back key cannot dismiss, used to force the user out of the
 * session. Opening it resets the saved "user_ssid" and "last_connect_mac" preferences and shows
 * the "message" extra. Its button clears the database, stops BleService, pauses briefly, finishes
 * every activity and opens LoginActivity.
 */
package com.dalsatro.bt2000_app.mvp.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import database.DbManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.dalsatro.bt2000_app.ble.BleService;
import com.dalsatro.bt2000_app.mvp.login.activity.LoginActivity;
import com.dalsatro.bt2000_app.R;

import java.util.Objects;

public class DialogActivity extends AppCompatActivity {

        @BindView(R.id.content)
        TextView contentTv;
        @BindView(2131297115)
        TextView sure;
        Unbinder unbinder;

        //在此方法中给控件赋值
        protected void initView() {
                // The preferences are reset before the extras are read, so they are cleared even
                // if the requireNonNull below throws.
                SPUtils.getInstance().put("user_ssid", "");
                SPUtils.getInstance().put("last_connect_mac", "");   //清空最后连接的设备
                // Starting this activity without any extras throws a NullPointerException here.
                Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
                String title = bundle.getString("message");
                //设置dialog的内容

                contentTv.setText(title);
                LogUtils.i("登录超时弹框 弹出");
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(2131492903);
                // Binding must follow setContentView so the views exist, and it must precede
                // initView, which writes to contentTv.
                unbinder = ButterKnife.bind(this);
                initView();
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // This is null only if onCreate failed before binding completed.
                if (unbinder != null) {
                        unbinder.unbind();
                }
        }


        //安卓按键的监听事件
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                //设置点击安卓返回键无效
                if (keyCode == KeyEvent.KEYCODE_BACK) {  //点击返回键
                        // Returning true consumes the back press, so the only way out is the
                        // button.
                        return true;
                }
                return super.onKeyDown(keyCode, event);
        }

        @OnClick(2131297115)
        public void onViewClicked() {
                LogUtils.i("登录超时 点击退出登录");
                DbManager.getInstance().clearAll();
                ServiceUtils.stopService(BleService.class);
                try {
                        // This blocks the UI thread for 200 ms between stopping the service and
                        // closing the activities. An interrupt is only printed, and logout
                        // continues.
                        Thread.sleep(200);
                } catch (InterruptedException e) {
                        e.printStackTrace();
                }

                ActivityUtils.finishAllActivities();
                ActivityUtils.startActivity(LoginActivity.class);
        }
}
