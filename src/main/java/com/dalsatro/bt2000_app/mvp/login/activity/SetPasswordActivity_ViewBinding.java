/*
 * Binds SetPasswordActivity's two password fields, error text and title, and routes submit clicks
 * through a debouncing listener to onViewClicked. unbind nulls those fields, detaches the listener
 * and then calls the base unbind. Binding must happen after the layout exists, since a missing id
 * makes the required lookups throw.
 */
package com.dalsatro.bt2000_app.mvp.login.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;

public class SetPasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SetPasswordActivity target;

  private View submitView;

  @UiThread
  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
    target.passwordEt2 = Utils.findRequiredViewAsType(source, R.id.password_et2, "field 'passwordEt2'", EditText.class);
    target.tipsError = Utils.findRequiredViewAsType(source, R.id.tips_error, "field 'tipsError'", TextView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    // The submit view has no field on the activity, so it is looked up only as the click target
    // and held in submitView for unbinding.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordEt = null;
    target.passwordEt2 = null;
    target.tipsError = null;
    target.pageTitle = null;

    // Removing the listener releases its captured reference to the activity.
    submitView.setOnClickListener(null);
    submitView = null;

    super.unbind();
  }
}
