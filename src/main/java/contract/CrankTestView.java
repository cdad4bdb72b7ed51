package contract;

import com.dalsatro.bt2000_app.mvp.model.CrankTest;

import app.presenter.ViewCallback;

/**
 * Screen side of presenter.CrankTestPresenter (crank system page): latest crank test.
 */
public interface CrankTestView extends ViewCallback {

    void showCrankTest(CrankTest crankTest);
}
