/*
 * Configures a plain charge screen through the BaseActivity hooks: a left icon and title string in
 * initViews, a fixed content layout, and 0 as the top layout id.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.activity;

import com.dalsatro.bt2000_app.mvp.base.BaseActivity;

public class ChargeActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setLeftIcon(2131623942);
        setTitleText(getString(2131820639));
    }

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492900;
    }
}
