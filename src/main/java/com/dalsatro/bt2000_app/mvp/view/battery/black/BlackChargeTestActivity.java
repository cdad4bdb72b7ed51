/*
 * Hosts the charging-system test: sets the title and a settings icon, then puts a new
 * ChargeSystemFragment in the container of activity_black_charge_test.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.black;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.frag.ChargeSystemFragment;

public class BlackChargeTestActivity extends BaseActivity {
    @Override
    protected void initViews() {
        setTitleText(getString(R.string.battery_charing));
        setRightIcon(R.drawable.ic_settings);
        // replace removes any fragment already in the container, so repeated calls leave a single
        // fragment there.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new ChargeSystemFragment())
                .commit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_black_charge_test;
    }
}
