package app.presenter2;

import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import app.presenter.BaseObserver;
import app.presenter.BasePresenter;
import callback.ServerQueryCallback;

public class ServerQueryPresenter extends BasePresenter<ServerQueryCallback> {

    public ServerQueryPresenter(ServerQueryCallback data) {
        super(data);
    }

    /**
     * Passes account to the submitEmail request; the callback receives the success flag and info
     * text.
     */
    public void unbind(String account) {
        execute(ApiRequests.submitEmail(account), new BaseObserver<Object>(data) {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                data.onResult(response.isSuccess(), response.getInfo());
            }
        });
    }

}
