package contract;

import com.dalsatro.bt2000_app.mvp.model.OtherCar;
import java.util.List;

import app.presenter.ViewCallback;

/**
 * Screen side of presenter.TestListPresenter (other cars page): the user's other batteries.
 */
public interface OthersCarsView extends ViewCallback {

    void showOtherCars(List<OtherCar> otherCars);
}
