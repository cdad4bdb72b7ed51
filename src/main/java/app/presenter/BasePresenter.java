/*
 * A base presenter that holds a view, two ApiService proxies for the primary and secondary
 * servers, and a CompositeDisposable. execute runs a call on the IO scheduler and delivers results
 * on the Android main thread. It also records each subscription so that clear can cancel all of
 * them.
 */
package app.presenter;

import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import app.network.ApiService;
import app.network.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BasePresenter<T> {

    public T view;
    protected ApiService apiPrimary;//主接口
    protected ApiService apiSecondary; //副接口
    public CompositeDisposable disposables;

    public BasePresenter(T view) {
        this.view = view;
        // Constructing a presenter triggers the lazy creation of both shared Retrofit clients.
        apiPrimary = RetrofitClient.getRetrofit().create(ApiService.class);
        apiSecondary = RetrofitClient.getSecondaryRetrofit().create(ApiService.class);
        disposables = new CompositeDisposable();
    }

    private void addDisposable(Disposable disposable) throws Exception {
        disposables.add(disposable);
    }

    protected <O> void execute(Observable<HttpResponse<O>> observable, Observer<HttpResponse<O>> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(observer);
    }

    //解绑所有disposable
    public void clear() {
        // clear disposes the tracked subscriptions but keeps the container usable for later
        // execute calls.
        if (disposables != null) {
            disposables.clear();
        }
    }
}
