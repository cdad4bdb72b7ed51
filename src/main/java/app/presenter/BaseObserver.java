/*
 * A base RxJava observer for HttpResponse streams that drives an optional ViewCallback. It shows a
 * loading dialog at construction and switches to the content view on each response. On failure it
 * dismisses the dialog and shows toasts. Subclasses implement onSuccess, which receives every
 * response, and unsuccessful responses are then routed to handleError by their code. Subscribing
 * while offline disposes at once and reports a NetworkErrorException through onError.
 */
package app.presenter;

import android.accounts.NetworkErrorException;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.app.MyApp;
import com.dalsatro.bt2000_app.mvp.main.DialogActivity;
import com.dalsatro.bt2000_app.mvp.main.MainActivity;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;

/**
 * 命名：BaseObserver
 * 功能：处理基本的返回结果{@link HttpResponse}
 */
public abstract class BaseObserver<O> implements Observer<HttpResponse<O>> {

    private final ViewCallback view;

    public abstract void onSuccess(HttpResponse<O> datas);

    /**
     * Shows the loading dialog as soon as the observer is constructed, before any subscription
     * happens.
     */
    public BaseObserver(ViewCallback view) {
        this.view = view;
        if (view != null) {
            view.showLoadingDialog(MyApp.getInstance().getString(R.string.loading));
        }
    }

    public BaseObserver(ViewCallback view, boolean isLoading) {
        this.view = view;
        if (view != null && isLoading) {
            view.showLoadingDialog(MyApp.getInstance().getString(R.string.loading));
        }
    }

    /**
     * onSuccess runs even when isSuccess is false, so subclasses have to check the flag
     * themselves. handleError runs only after onSuccess returns.
     */
    @Override
    public void onNext(HttpResponse<O> datas) {
        if (view != null) {
            this.view.showContentView();
        }
        onSuccess(datas);
        if (!datas.isSuccess()) {
            handleError(datas.getCode(), datas.getInfo());
        }
    }

    /**
     * Dismisses the dialog first. Code 401 opens DialogActivity with the message only when the
     * user state is nonzero and MainActivity is in the stack. Code 500 stays silent, and any other
     * code toasts a non-empty message.
     */
    public void handleError(int code, String msg) {
        if (view != null) {
            view.dismissDialog();
        }
        if (code == 401) {
            int userState = MyApp.getInstance().getUserState();
            if (userState != 0) {
                if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                    Bundle b = new Bundle();
                    b.putString("message", msg);
                    ActivityUtils.startActivity(b, DialogActivity.class);
                }
            }
        } else if (code == 500) {
            return;
        } else {
            if (!TextUtils.isEmpty(msg))
                ToastUtils.showShort(msg);
        }
    }

    @Override
    public void onComplete() {
        LogUtils.i("onComplete");
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.i("onError:" + e.getMessage());
        if (view != null) {
            view.dismissDialog();
            if (e instanceof SocketTimeoutException) {
                ToastUtils.showShort(R.string.connect_timeout);
            } else if (e instanceof NetworkErrorException) {
                ToastUtils.showShort(R.string.connect_error);
            } else {
                ToastUtils.showShort(R.string.connect_error);
            }
        }
    }

    /**
     * The connectivity check runs before the request goes out. onError then dismisses the dialog
     * and shows connect_error, and hideLoading is called afterwards.
     */
    @Override
    public void onSubscribe(Disposable d) {
        if (!NetworkUtils.isConnected()) {
            d.dispose();
            onError(new NetworkErrorException());
            if (view != null) {
                view.hideLoading();
            }
        }
    }


}
