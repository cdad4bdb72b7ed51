/*
 * Binds BaseActivity's four toolbar views by id and clears them again, in the shape of a
 * ButterKnife generated binding. findRequiredViewAsType throws when a view is missing or has
 * another type, so base_activity must contain title, right, left and tools_bar. unbind nulls the
 * fields and throws if it is called a second time.
 */
package com.dalsatro.bt2000_app.mvp.base;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import com.dalsatro.bt2000_app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseActivity_ViewBinding implements Unbinder
{
    private BaseActivity target;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target, View source)
    {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mRightText = Utils.findRequiredViewAsType(source, R.id.right, "field 'mRightText'", TextView.class);
        target.mLeftText = Utils.findRequiredViewAsType(source, R.id.left, "field 'mLeftText'", TextView.class);
        target.mToolsBar = Utils.findRequiredViewAsType(source, R.id.tools_bar, "field 'mToolsBar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        BaseActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitle = null;
        target.mRightText = null;
        target.mLeftText = null;
        target.mToolsBar = null;
    }
}
