/*
 * Runs a six-second visible countdown after the first charge-test step, then moves the
 * ChargeTestActivity pager to index 2. The countdown is an RxJava interval whose subscription is
 * kept in disposable. onResume starts it unless one is still live, and onDestroy disposes it.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.chargefrag;

import android.annotation.SuppressLint;
import android.widget.TextView;

import butterknife.BindView;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseFragment;
import com.dalsatro.bt2000_app.mvp.view.battery.activity.ChargeTestActivity;
import com.dalsatro.bt2000_app.util.customview.CircleProgressBar;

import app.time.AppHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class Step1TestingFragment extends BaseFragment {
    @BindView(R.id.time_pb)
    CircleProgressBar timePb;
    @BindView(R.id.tv_down_time)
    TextView tvDownTime;
    private Disposable disposable;

    @Override
    protected int getTopLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return AppHelper.isDarkTheme() ? R.layout.black_fragment_step1_testing : R.layout.white_fragment_step1_testing;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != disposable && !disposable.isDisposed())
            disposable.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the page while a countdown is live keeps that countdown instead of
        // starting a second one.
        if (null != disposable && !disposable.isDisposed())
            return;
        startCountdown();
    }

    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        // The interval has no initial delay and emits 0 to 6 once a second; take(7) stops after
        // seven values, and reverseTick maps them to 6 down to 0. The page therefore changes about
        // six seconds after the first tick.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(7)
                .map(aLong -> reverseTick(aLong))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Keeps the subscription for onResume and onDestroy and shows an empty
                        // ring with 6 before the first tick.
                        disposable = d;
                        timePb.setProgress(0);
                        tvDownTime.setText("6");
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Progress grows as the count falls: 6 gives 0, 3 gives (int) 50.01 = 50,
                        // and 0 gives (int) 100.02 = 100.
                        timePb.setProgress((int) ((7 - 1 - aLong) * 16.67));
                        tvDownTime.setText(aLong + "");
                        // Only the last value, 0, switches the pager; getActivity must be non-null
                        // at that point or requireNonNull throws.
                        if (aLong == 0)
                            ((ChargeTestActivity) Objects.requireNonNull(getActivity())).viewpager2.setCurrentItem(2);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private static Long reverseTick(Long tick) throws Exception {
        return 7 - 1 - tick;
    }
}
