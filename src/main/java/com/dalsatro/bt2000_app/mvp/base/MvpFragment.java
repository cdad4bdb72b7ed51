package com.dalsatro.bt2000_app.mvp.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.presenter.BasePresenter;
import app.presenter.ViewCallback;

public abstract class MvpFragment<P extends BasePresenter<T>, T extends ViewCallback> extends BaseFragment
{
    protected P presenter;

    protected abstract P createPresenter();

    protected abstract void initData();

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // 释放资源
        if (presenter != null)
        {
            presenter.clear();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // Runs after onCreateView, so initViews sees no presenter, while initData runs after it is
        // created. A new presenter is made each time the view is created, and the previous one is
        // released.
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) presenter.clear();

        // 创建Presenter
        presenter = createPresenter();

        // 初始化
        initData();
    }
}
