/*
 * Binds a RegisterActivity's email field, error text and send button from the inflated view tree,
 * and sends send clicks to onViewClicked through a debouncing listener. unbind reverses every
 * binding, then hands off to the base binding. The constructor must run after the layout is in
 * place, because the required lookups throw when an id is absent.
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

public class RegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterActivity target;

  private View sendCodeView;

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);
    target.sendError = Utils.findRequiredViewAsType(source, R.id.error, "field 'sendError'", TextView.class);
    // One lookup serves both the sendCode field and the click listener, so sendCodeView keeps the
    // view in order to detach the listener later.
    view = Utils.findRequiredView(source, R.id.send, "field 'sendCode' and method 'onViewClicked'");
    target.sendCode = Utils.castView(view, R.id.send, "field 'sendCode'", TextView.class);
    sendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEt = null;
    target.sendError = null;
    target.sendCode = null;

    // Detaching the listener drops the anonymous listener and, through it, its captured target
    // activity.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;

    super.unbind();
  }
}
