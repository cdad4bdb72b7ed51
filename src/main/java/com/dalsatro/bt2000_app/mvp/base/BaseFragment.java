/*
 * Fragment counterpart of BaseActivity. It inflates base_fragment, stacks optional top, middle and
 * bottom layouts plus the content layout inside one FrameLayout, binds views with ButterKnife
 * against the root and then calls initViews. Visible layers are switched by bringing one to the
 * front, and a loading dialog is made on demand with the context saved in onAttach.
 */
package com.dalsatro.bt2000_app.mvp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalsatro.bt2000_app.R;

import dialog.LoadingDialog;

public abstract class BaseFragment extends Fragment
{
    /**
     * Set in onAttach; inflation and the loading dialog both use it, so both need an attached
     * fragment.
     */
    public Context context;
    private Unbinder unbinder;

    private LoadingDialog loadingDialog;
    private FrameLayout contentContainer;
    private View contentView, topView, middleView, bottomView;

    // ----------------------------------------------------------
    // 显示顶部布局
    // ----------------------------------------------------------
    public void showTopView()
    {
        dismissLoadingDialog();
        contentContainer.bringChildToFront(topView);
    }

    protected int getTopLayoutId()
    {
        return 0;
    }

    // ----------------------------------------------------------
    // 显示正在加载
    // ----------------------------------------------------------
    public void showLoadingDialog(String txt)
    {
        // Same rule as in BaseActivity: the dialog is made once, shown as non-cancelable if
        // hidden, and its message replaced on each call.
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(context);
        }
        if (!loadingDialog.isShowing())
        {
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(txt);
    }

    // ----------------------------------------------------------
    // 隐藏Loading
    // ----------------------------------------------------------
    public void hideLoading()
    {
        dismissLoadingDialog();
    }

    // ----------------------------------------------------------
    // 中间布局
    // ----------------------------------------------------------
    protected int getMiddleLayoutId()
    {
        return 0;
    }

    // ----------------------------------------------------------
    // 显示正在加载
    // ----------------------------------------------------------
    public void showLoading()
    {
        showLoadingDialog(getString(R.string.loading));
    }

    protected abstract int getContentLayoutId();

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with a null parent; the container passed in is not used.
        View rootView = inflater.inflate(R.layout.base_fragment, null);
        contentContainer = rootView.findViewById(R.id.content_container);

        if (getTopLayoutId() > 0)
        {
            topView = LayoutInflater.from(context).inflate(getTopLayoutId(), null);
            contentContainer.addView(topView);
        }

        if (getMiddleLayoutId() > 0)
        {
            middleView = LayoutInflater.from(context).inflate(getMiddleLayoutId(), null);
            contentContainer.addView(middleView);
        }


        if (getBottomLayoutId() > 0)
        {
            bottomView = LayoutInflater.from(context).inflate(getBottomLayoutId(), null);
            contentContainer.addView(bottomView);
        }


        // Content is added last and also brought to front, so it shows first over the other
        // layers.
        if (getContentLayoutId() > 0)
        {
            contentView = LayoutInflater.from(context).inflate(getContentLayoutId(), null);
            contentContainer.addView(contentView);
            contentContainer.bringChildToFront(contentView);
        }

        // Binds the subclass fields against rootView, so initViews below can use them.
        unbinder = ButterKnife.bind(this, rootView);

        initViews();

        return rootView;
    }

    protected void initViews()
    {
    }

    @Override
    public void onDestroy()
    {
        // Bindings are released in onDestroy, not onDestroyView, so the fields keep pointing at
        // the old views between those two calls.
        super.onDestroy();
        dismissLoadingDialog();
        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Closing the dialog on pause keeps it from staying up after the fragment leaves the
        // screen.
        dismissLoadingDialog();
    }

    // --------------------------------------------------------------------------
    // 隐藏正在加载
    // --------------------------------------------------------------------------
    public void dismissLoadingDialog()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    protected int getBottomLayoutId()
    {
        return 0;
    }

    public void showContentView()
    {
        dismissLoadingDialog();
        contentContainer.bringChildToFront(contentView);
    }

    public void dismissDialog()
    {
        dismissLoadingDialog();
    }

}
