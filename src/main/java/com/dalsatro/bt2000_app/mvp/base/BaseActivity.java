/*
 * Base for screens that share one toolbar and stack up to four optional layouts (top, middle,
 * bottom and content) inside one FrameLayout. A layer is shown by bringing it to the front.
 * onCreate fixes portrait orientation and status bar colors, inflates the base layout and every
 * layout whose getter returns a positive id, binds the toolbar through ButterKnife, colors it and
 * calls initViews. The class also owns lazily made loading and confirm dialogs, wraps the base
 * context with LanguageLocale, reports pause and resume to MobclickAgent and releases bindings and
 * dialogs in onDestroy.
 */
package com.dalsatro.bt2000_app.mvp.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.dalsatro.bt2000_app.R;
import com.umeng.analytics.MobclickAgent;

import app.time.AppHelper;
import app.time.LanguageLocale;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// ======================================================================
// 类：com.dalsatro.bt2000_app.mvp.base.BaseActivity
// 功能：基础Activity类
// ======================================================================
public abstract class BaseActivity extends AppCompatActivity
{
    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    public LinearLayout containerLayout;
    public LoadingDialog loadingDialog;
    /**
     * Holds the stacked layouts, and whichever was brought to front last is the one seen.
     */
    public FrameLayout frameContainer;
    /**
     * Null unless getTopLayoutId returns a positive id.
     */
    public View topView;
    private View contentView, middleView, bottomView;

    /**
     * Wired to the left toolbar view in onCreate, so a tap there closes the activity.
     */
    private void onBackClicked(View view)
    {
        finish();
    }

    /**
     * These fields are package-visible or public because BaseActivity_ViewBinding assigns them
     * directly. They are null before ButterKnife.bind and after unbind.
     */
    @BindView(R.id.left)
    TextView mLeftText;

    @BindView(R.id.right)
    public TextView mRightText;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.tools_bar)
    Toolbar mToolsBar;

    /**
     * Made on the first getDialog call and reused; onDestroy drops it only while it is showing.
     */
    private ConfirmDialog dialog;

    //---------------------------------------------
    // 应用配色
    //---------------------------------------------
    private void applyTheme(boolean blue)
    {
        // Called with AppHelper.isDarkTheme(), so a true result picks the #6773e3 toolbar and the
        // first back background. Both branches use the same white return icon.
        if (blue)
        {
            //蓝色
            setToolbarBackground(Color.parseColor("#6773e3"));
            setLeftBackground(R.drawable.mui_activity_back);
            setLeftIcon(R.mipmap.mui_content_return_white);
        }
        else
        {
            //深色
            setToolbarBackground(Color.parseColor("#2d3145"));
            setLeftBackground(R.drawable.mui_activity_back_black);
            setLeftIcon(R.mipmap.mui_content_return_white);
        }
    }

    // ----------------------------------------------------------
    // 显示顶部布局
    // ----------------------------------------------------------
    public void showTopView()
    {
        dismissLoadingDialog();
        // Needs a top layout; without one, topView is null.
        frameContainer.bringChildToFront(topView);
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
        // The dialog is made once and, if hidden, shown as non-cancelable. Its message is replaced
        // on every call, so a second call while it is showing only changes the text.
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(this);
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
    // Title文字
    // ----------------------------------------------------------
    public void setTitleText(String text)
    {
        mTitle.setText(text);
    }

    // ----------------------------------------------------------
    // Title背景色
    // ----------------------------------------------------------
    public void setToolbarBackground(@ColorInt int color)
    {
        mToolsBar.setBackgroundColor(color);
    }

    public void setToolbarVisible(boolean visible)
    {
        mToolsBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackVisible(boolean visible)
    {
        mLeftText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftBackground(int res)
    {
        mLeftText.setBackgroundResource(res);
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


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {        // 竖屏
        // Orientation and status bar are set before super.onCreate. This calls the overridden
        // setRequestedOrientation below, which may skip the request.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBarTheme(AppHelper.isDarkTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);

        findViewById(R.id.left).setOnClickListener(v -> onBackClicked(v));
        containerLayout = findViewById(R.id.container_layout);
        frameContainer = findViewById(R.id.frame_container);
        // Emptied before inflating, so only the layouts added below are stacked.
        frameContainer.removeAllViews();

        // Layouts are added in the order top, middle, bottom, content, and later children draw
        // above earlier ones. Content is also brought to front, so it is shown first. Each is
        // inflated with a null parent, so the layout_ attributes on its XML root are not applied.
        if (getTopLayoutId() > 0)
        {
            topView = LayoutInflater.from(this).inflate(getTopLayoutId(), null);
            frameContainer.addView(topView);
        }

        if (getMiddleLayoutId() > 0)
        {
            middleView = LayoutInflater.from(this).inflate(getMiddleLayoutId(), null);
            frameContainer.addView(middleView);
        }


        if (getBottomLayoutId() > 0)
        {
            bottomView = LayoutInflater.from(this).inflate(getBottomLayoutId(), null);
            frameContainer.addView(bottomView);
        }

        if (getContentLayoutId() > 0)
        {
            contentView = LayoutInflater.from(this).inflate(getContentLayoutId(), null);
            frameContainer.addView(contentView);
            frameContainer.bringChildToFront(contentView);
        }

        // 绑定
        unbinder = ButterKnife.bind(this);

        // The binding above must come first, since applyTheme writes to mToolsBar and mLeftText.
        applyTheme(AppHelper.isDarkTheme());

        // Subclass hook, run after every view exists and is themed.
        initViews();
    }

    protected void initViews()
    {
    }

    /**
     * setCompoundDrawables draws with the drawable's bounds, so they are set to its minimum size
     * first; the icon goes to the left of the text.
     */
    public void setRightIcon(int res)
    {
        Drawable icon = getResources().getDrawable(res);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mRightText.setCompoundDrawables(icon, null, null, null);
    }

    @Override
    protected void onDestroy()
    {
        // After the platform teardown, the loading dialog, the bindings and the confirm dialog are
        // released in that order.
        super.onDestroy();
        dismissLoadingDialog();

        // 解除
        if (unbinder != null)
        {
            unbinder.unbind();
        }

        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // All resources of this activity resolve through the context returned by
        // LanguageLocale.wrap.
        super.attachBaseContext(LanguageLocale.wrap(newBase));
    }

    public void setRightText(String text)
    {
        mRightText.setText(text);
    }

    public void setRightTextWithColor(String text, @ColorInt int color)
    {
        setRightText(text);
        mRightText.setTextColor(color);
    }

    public void setStatusBarTheme(boolean blue)
    {
        if (blue)
        {
            //蓝色
            BarUtils.setStatusBarLightMode(this, false);
            BarUtils.setStatusBarColor(this, Color.parseColor("#6773e3"), true);
        }
        else
        {
            //深色
            BarUtils.setStatusBarLightMode(this, false);
            BarUtils.setStatusBarColor(this, Color.parseColor("#2d3145"), true);
        }
    }

    // ----------------------------------------------------------
    // 状态栏与标题栏白色，文字黑色
    // ----------------------------------------------------------
    public void applyLightTheme()
    {
        // Runs applyTheme(true) first and then overrides its toolbar color, back icon and back
        // background, so these lines must stay after that call.
        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.setStatusBarColor(this, Color.WHITE, true);

        applyTheme(true);

        setToolbarBackground(Color.WHITE);

        setLeftIcon(R.mipmap.mui_content_return);
        setLeftBackground(R.drawable.mui_activity_back_white);
    }

    public void setLeftIcon(int res)
    {
        Drawable icon = getResources().getDrawable(res);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mLeftText.setCompoundDrawables(icon, null, null, null);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with MobclickAgent.onResume below. The loading dialog is also closed so it does
        // not stay up over a paused screen.
        MobclickAgent.onPause(this);
        // 隐藏正在加载
        dismissLoadingDialog();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private boolean isWindowTranslucent()
    {
        // Reads the hidden Window styleable and calls the hidden
        // ActivityInfo.isTranslucentOrFloating by reflection. Any failure is printed and counts as
        // not translucent.
        boolean result = false;
        try
        {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windowStyleable = (int[]) windowField.get(null);
            TypedArray typedArray = obtainStyledAttributes(windowStyleable);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * On Android 8.0 the platform throws when a translucent or floating activity asks for a fixed
     * orientation, so the request is dropped there. On other versions, or when the check fails, it
     * goes through.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        //8.0透明主题下，不设置Activity的方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent())
        {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    protected int getBottomLayoutId()
    {
        return 0;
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

    public void showContentView()
    {
        dismissLoadingDialog();
        // Needs a content layout; getContentLayoutId may return 0, which leaves contentView null.
        frameContainer.bringChildToFront(contentView);
    }

    public ConfirmDialog getDialog()
    {
        if (dialog == null)
        {
            dialog = new ConfirmDialog(this);
        }
        return dialog;
    }

    /**
     * Closes only the loading dialog; the ConfirmDialog from getDialog is left as it is.
     */
    public void dismissDialog()
    {
        dismissLoadingDialog();
    }

}
