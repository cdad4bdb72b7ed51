package view;

import com.dalsatro.bt2000_app.mvp.model.ChargeTest;
import java.util.List;

import app.presenter.ViewCallback;

/**
 * Screen side of app.presenter3.ChargeTestPresenter (history list): charging-system tests of a month.
 */
public interface ChargeTestView extends ViewCallback {

    void showTests(List<ChargeTest> tests);
}
