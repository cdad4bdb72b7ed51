/*
 * Connects ForgetActivity's email field, error label and send button to the layout, routes
 * debounced clicks on the button to onViewClicked, and clears all of it in unbind.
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

public class ForgetActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ForgetActivity target;

  private View sendCodeView;

  @UiThread
  public ForgetActivity_ViewBinding(final ForgetActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw if an id is missing or its view has another type, so a mismatched
    // layout fails when the page binds.
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);
    target.sendError = Utils.findRequiredViewAsType(source, R.id.send_error, "field 'sendError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_code, "field 'sendCode' and method 'onViewClicked'");
    target.sendCode = Utils.castView(view, R.id.send_code, "field 'sendCode'", TextView.class);
    sendCodeView = view;
    // Taps that come right after a handled one are dropped, so a double tap does not request two
    // codes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ForgetActivity target = this.target;
    // Calling unbind twice throws because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEt = null;
    target.sendError = null;
    target.sendCode = null;

    // The click listener is removed so the button stops referring back to the activity.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;

    super.unbind();
  }
}
