/*
 * Connects LoginActivity's annotated fields to the views inside source and routes clicks on six
 * views (send, forget, register, login, google_login and policy) to the activity's onViewClicked.
 * The constructor fills the fields and installs the listeners, keeping each clicked view in a
 * field of its own. unbind clears the activity's fields and those listeners, then calls the base
 * unbind.
 */
package com.dalsatro.bt2000_app.mvp.login.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private LoginActivity target;

  private View view7f0901aa;

  private View view7f0903c9;

  private View view7f0901ab;

  private View view7f090129;

  private View view7f090503;

  private View view7f090161;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    // The base binding runs first, before this class binds its own fields.
    super(target, source);

    this.target = target;

    View view;
    // The findRequired lookups throw when a view is missing or has another type, and the quoted
    // description names the field in that error.
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
    target.secret = Utils.findRequiredViewAsType(source, R.id.secret, "field 'secret'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.passwordLl = Utils.findRequiredViewAsType(source, R.id.password_ll, "field 'passwordLl'", LinearLayoutCompat.class);
    // The send view is both a bound field and a click target, so it is looked up once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onViewClicked'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", TextView.class);
    view7f0901aa = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending. It then hands the view to onViewClicked, which switches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.codeLl = Utils.findRequiredViewAsType(source, R.id.code_ll, "field 'codeLl'", LinearLayoutCompat.class);
    target.lineLl = Utils.findRequiredViewAsType(source, R.id.line_ll, "field 'lineLl'", LinearLayoutCompat.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", CheckBox.class);
    // forget, register, login, google_login and policy only take clicks. Their views are kept in
    // this binding, not on the activity.
    view = Utils.findRequiredView(source, R.id.forget, "method 'onViewClicked'");
    view7f0903c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'onViewClicked'");
    view7f0901ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "method 'onViewClicked'");
    view7f090129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.google_login, "method 'onViewClicked'");
    view7f090161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.policy, "method 'onViewClicked'");
    view7f090503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind throw.
    this.target = null;

    target.emailEt = null;
    target.passwordEt = null;
    target.codeEt = null;
    target.secret = null;
    target.tabLayout = null;
    target.passwordLl = null;
    target.send = null;
    target.codeLl = null;
    target.lineLl = null;
    target.check = null;

    // Removing the listeners stops these views from holding a reference to the activity through
    // the binding.
    view7f0901aa.setOnClickListener(null);
    view7f0901aa = null;
    view7f0903c9.setOnClickListener(null);
    view7f0903c9 = null;
    view7f0901ab.setOnClickListener(null);
    view7f0901ab = null;
    view7f090129.setOnClickListener(null);
    view7f090129 = null;
    view7f090161.setOnClickListener(null);
    view7f090161 = null;
    view7f090503.setOnClickListener(null);
    view7f090503 = null;

    // The base class unbinds last, after this class's own fields.
    super.unbind();
  }
}
