/*
 * Adds a presenter to BaseActivity. onCreate creates it after the base setup, so initViews runs
 * without a presenter while init runs with one, and onDestroy clears it after the base teardown.
 */
package com.dalsatro.bt2000_app.mvp.base;

import android.os.Bundle;

import app.presenter.BasePresenter;
import app.presenter.ViewCallback;

public abstract class MvpActivity<P extends BasePresenter<T>, T extends ViewCallback> extends BaseActivity
{
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 创建Presenter
        presenter = createPresenter();

        // 初始化
        init();
    }

    // 初始化
    protected abstract void init();

    protected abstract P createPresenter();

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // 释放资源
        if (presenter != null)
        {
            presenter.clear();
        }
    }
}
