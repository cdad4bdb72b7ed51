/*
 * Fetches the list of other cars from the server and passes the response data, cast to a raw List,
 * straight to the view. Nothing is read from or stored in the local database.
 */
package presenter;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;

import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import java.util.List;

import contract.OthersCarsView;

public class TestListPresenter extends BasePresenter<OthersCarsView> {
    public TestListPresenter(OthersCarsView view) {
        super(view);
    }

    public void fetchOtherCars() {
        execute(apiPrimary.getOtherCars(), new BaseObserver(view) {
            @Override
            public void onSuccess(HttpResponse value) {
                TestListPresenter.this.view.showOtherCars((List) value.getData());
            }
        });
    }
}
