/*
 * Shows a fixed installation layout, using the dark variant when AppHelper reports a dark theme,
 * and sets the toolbar title from a string resource.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.activity;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity;

import app.time.AppHelper;

public class HdInstallationActivity extends BaseActivity {

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        if (AppHelper.isDarkTheme()) {
            return R.layout.activity_hd_installation_dark;

        }
        return R.layout.activity_hd_installation;
    }

    @Override
    protected void initViews() {
        setTitleText(getString(R.string.hd_installation));
    }
}
