package contract;

import com.dalsatro.bt2000_app.mvp.model.ChargeTest;

import app.presenter.ViewCallback;

/**
 * Screen side of presenter.ChargeTestPresenter (charging system page): latest charging-system test.
 */
public interface ChargeTestView extends ViewCallback {

    void showChargeTest(ChargeTest chargeTest);
}
