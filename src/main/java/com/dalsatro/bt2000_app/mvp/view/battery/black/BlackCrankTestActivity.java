/*
 * Hosts the crank-system test: sets the title and a settings icon, then puts a new
 * CrankSystemFragment in the container of activity_black_crank_test.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.black;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity;
import com.dalsatro.bt2000_app.mvp.view.battery.frag.CrankSystemFragment;

public class BlackCrankTestActivity extends BaseActivity {
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_black_crank_test;
    }

    @Override
    protected void initViews() {
        setTitleText(getString(R.string.battery_crank));
        setRightIcon(R.drawable.ic_settings);
        // replace removes any fragment already in the container, so repeated calls leave a single
        // fragment there.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new CrankSystemFragment())
                .commit();
    }
}
