/*
 * Settings "about" screen with links to policy pages, a FAQ page, an installation screen and
 * feedback, plus a hidden file-sharing menu. onViewClicked handles every click by switching on the
 * view id. The three web entries check for a network connection first and show a toast instead of
 * opening WebActivity when offline. Three taps on the version label within a second open a dialog
 * that picks crash or log files and passes them to showFileChooser, which lets the user tick files
 * and sends them to AppHelper.shareFiles.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.activity;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.app.MyApp;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity;
import com.dalsatro.bt2000_app.mvp.model.Constants;
import com.dalsatro.bt2000_app.mvp.view.web.WebActivity;

import app.time.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.versionApp)
    TextView versionApp;
    /**
     * Times of the last three version-label taps, oldest first; all zero until the label is
     * tapped.
     */
    private long[] clickTimestamps = new long[3];

    @Override
    protected int getContentLayoutId() {
        return AppHelper.isDarkTheme() ? R.layout.activity_about_dark : R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        setTitleText(getString(R.string.settings_about));
        // The version string resource is filled with the app's version name.
        versionApp.setText(getString(R.string.version_app, AppUtils.getAppVersionName()));
    }

    @OnClick({R.id.privacyPolicy, R.id.terms, R.id.faq, R.id.hdInstall, R.id.feedback, R.id.versionApp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.privacyPolicy:
                // A tap while offline ends here with a toast and opens nothing.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(R.string.settings_connect_network);
                    return;
                }
                // Non-Chinese locales get the default page and Chinese locales get the cn page.
                WebActivity.startWebActivity(this, getString(R.string.privacy_policy), AppHelper.isNotChineseLocale() ? "https://docs.example/bt2000/privacy-policy/index.html" : "https://docs.example/bt2000/privacy-policy/cn/index.html");
                break;
            case R.id.terms:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(R.string.settings_connect_network);
                    return;
                }
                WebActivity.startWebActivity(this, getString(R.string.terms_of_service), AppHelper.isNotChineseLocale() ? "https://docs.example/bt2000/terms-of-service/index.html" : "https://docs.example/bt2000/terms-of-service/cn/index.html");
                break;
            case R.id.faq:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(R.string.settings_connect_network);
                    return;
                }
                // The FAQ address comes from Constants and does not depend on the locale.
                WebActivity.startWebActivity(this, getString(R.string.hit_faq), Constants.FAQ);
                break;

            case R.id.hdInstall:
                // These two entries open local screens and skip the network check.
                ActivityUtils.startActivity(HdInstallationActivity.class);
                break;

            case R.id.feedback:
                ActivityUtils.startActivity(FeedBackActivity.class);
                break;

            case R.id.versionApp:
                System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);// 数组往前面偏移一位
                clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();// 把当前时间赋值给最后一位
                // Example: taps at uptime 5000, 5300 and 5700 ms leave the array as [5000, 5300,
                // 5700], and 5000 ≥ 5700 − 1000 = 4700, so the dialog opens; a fourth tap at 6200
                // gives [5300, 5700, 6200] and opens it again.
                if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - 1000)) {//一秒内快速点击三次
                    new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setTitle("选择文件类型")
                            .setItems(new String[]{"Crash文件", "Log文件"}, (dialog, which) -> {
                                // which is the tapped item's position: 0 lists MyApp.crashDir and
                                // 1 lists MyApp.logDir.
                                switch (which) {
                                    case 0:
                                        List<File> crashFiles = FileUtils.listFilesInDir(MyApp.crashDir);
                                        // The list is reversed before it is shown, so the chooser
                                        // lists the files in the opposite order to what listFilesInDir
                                        // returned.
                                        Collections.reverse(crashFiles);
                                        showFileChooser(crashFiles);
                                        break;
                                    case 1:
                                        List<File> logFiles = FileUtils.listFilesInDir(MyApp.logDir);
                                        Collections.reverse(logFiles);
                                        showFileChooser(logFiles);
                                        break;
                                }
                                // The type dialog closes once the file chooser has been started
                                // from it.
                                dialog.dismiss();
                            }).show();
                }
                break;
        }
    }

    /**
     * Shows a multi-choice list of file names and shares the ticked files; an empty list only
     * shows a toast and opens no dialog.
     */
    private void showFileChooser(List<File> files) {
        // Created once per call and refilled on each successful share press.
        List<File> shareFiles = new ArrayList<>();
        if (files.size() > 0) {
            String[] fileName = new String[files.size()];
            // Positions that are currently ticked, in the order they were ticked.
            List<Integer> indexes = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                fileName[i] = files.get(i).getName();
            }
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMultiChoiceItems(fileName, null, (dialog, which, isChecked) -> {
                if (isChecked) {
                    indexes.add(which);
                } else {
                    // The cast makes remove drop the matching value rather than the element at
                    // that position, e.g. unticking item 3 when the list is [3] must remove the
                    // value 3.
                    indexes.remove((Integer) which);
                }
            });
            builder.setTitle("选择文件");
            builder.setPositiveButton("分享", (dialog, which) -> {
                // With nothing ticked, only a toast is shown.
                if (indexes.size() == 0) {
                    ToastUtils.showShort("请先选择文件!");
                } else {
                    shareFiles.clear();
                    // Files are collected in list order, not tick order, e.g. ticking 2 then 0
                    // shares files 0 and 2 in that order.
                    for (int i = 0; i < files.size(); i++) {
                        if (indexes.contains(i)) {
                            shareFiles.add(files.get(i));
                        }
                    }
                    AppHelper.shareFiles(this, shareFiles);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            // Not cancelable, so back presses and outside taps leave it open and only its buttons
            // close it.
            builder.setCancelable(false).show();
        } else {
            ToastUtils.showShort("没有任何文件!");
        }
    }
}
