/*
 * Observes the response to a device-info upload: a code of 0 is logged as success, while errors
 * and completion are ignored, and the subscription's Disposable goes into BleService's shared
 * collection.
 */
package com.dalsatro.bt2000_app.ble;

import com.blankj.utilcode.util.LogUtils;
import com.dalsatro.bt2000_app.mvp.model.response.HttpResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class DeviceInfoObserver implements Observer<HttpResponse> {

    final BleService service;

    DeviceInfoObserver(BleService bleService) {
        this.service = bleService;
    }

    @Override
    public void onNext(HttpResponse response) {
        // A null response is ignored, and non-zero codes produce no output.
        if (response == null)
            return;
        if (response.getCode() == 0) {
            LogUtils.d("----上传设备信息成功 Success ----");
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        BleService.getDisposables().add(d);
    }
}
