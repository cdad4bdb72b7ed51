/*
 * Runs a six-second countdown on the third charge-test screen, updating a circular progress bar
 * and a seconds label each second, then finishes the host activity. onResume starts the countdown
 * only when none is live, and onDestroy disposes it. The Disposable captured in onSubscribe is the
 * state these lifecycle methods share.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.chargefrag;

import android.annotation.SuppressLint;
import android.widget.TextView;

import butterknife.BindView;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseFragment;
import com.dalsatro.bt2000_app.util.customview.CircleProgressBar;

import app.time.AppHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class Step3TestingFragment extends BaseFragment {


    @BindView(R.id.time_pb)
    CircleProgressBar timePb;
    @BindView(R.id.tvDownTime)
    TextView tvDownTime;

    private Disposable countdown;

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return AppHelper.isDarkTheme() ? R.layout.frag_charging_step3_testing_dark : R.layout.frag_charging_step3_testing;
    }

    /**
     * 倒计时6秒
     */
    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        // interval emits 0,1,2,… starting at once, and take(7) stops after 0..6. The map turns
        // these into 6,5,…,0, so the label counts down through seven values over six seconds.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(7)
                .map(aLong -> 6 - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is stored before any tick, so onDestroy can cancel even a
                        // countdown that has not emitted yet.
                        countdown = d;
                        timePb.setProgress(0);
                        tvDownTime.setText("6");
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Elapsed seconds times 16.67 give the percent. aLong 6 gives 0, aLong 3
                        // gives (int) 50.01 = 50, and aLong 0 gives (int) 100.02 = 100.
                        timePb.setProgress((int) ((6 - aLong) * 16.67));
                        tvDownTime.setText("" + aLong);
                        // The last value, 0, ends the screen. requireNonNull throws if the
                        // fragment is no longer attached when the final tick arrives.
                        if (aLong == 0) {
                            //倒计时结束
                            Objects.requireNonNull(getActivity()).finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing here stops further ticks, so finish and the view updates are not called after
        // the fragment is destroyed.
        if (countdown != null && !countdown.isDisposed()) {
            countdown.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guarded so that returning to the fragment while a countdown is running does not start a
        // second one.
        if (countdown == null || countdown.isDisposed()) {
            startCountdown();
        }
    }
}
