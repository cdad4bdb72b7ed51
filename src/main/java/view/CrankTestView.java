package view;

import com.dalsatro.bt2000_app.mvp.model.CrankTest;
import java.util.List;

import app.presenter.ViewCallback;

/**
 * Screen side of app.presenter3.CrankTestPresenter (history list): crank tests of a month.
 */
public interface CrankTestView extends ViewCallback {

    void showTests(List<CrankTest> tests);
}
