package app.presenter2;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import callback.StringRequestCallback;

import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

public class StringRequestPresenter extends BasePresenter<StringRequestCallback> {

    public StringRequestPresenter(StringRequestCallback data) {
        super(data);
    }

    /**
     * Requests a verification for email; the result goes to the callback.
     */
    public void sendVerification(String email) {
        execute(ApiRequests.sendVerification(email), new BaseObserver<String>(data) {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // Success and failure are both reported, with the server's info text either way.
                data.onResult(response.isSuccess(), response.getInfo());
            }
        });
    }
}
