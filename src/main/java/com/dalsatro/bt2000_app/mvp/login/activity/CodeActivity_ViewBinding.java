/*
 * Connects CodeActivity's view fields to the views in its layout, routes clicks on send_code to
 * onViewClicked, and undoes all of it in unbind.
 */
package com.dalsatro.bt2000_app.mvp.login.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.cirno_poi.verifyedittextlibrary.VerifyEditText;
import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;

public class CodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CodeActivity target;

  private View sendCodeView;

  @UiThread
  public CodeActivity_ViewBinding(final CodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so a layout
    // change shows up at bind time rather than later.
    target.verifyText = Utils.findRequiredViewAsType(source, R.id.verify_text, "field 'verifyText'", VerifyEditText.class);
    target.codeError = Utils.findRequiredViewAsType(source, R.id.code_error, "field 'codeError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_code, "field 'sendCode' and method 'onViewClicked'");
    target.sendCode = Utils.castView(view, R.id.send_code, "field 'sendCode'", TextView.class);
    sendCodeView = view;
    // The debouncing listener drops taps that come right after a handled one, so a quick double
    // tap sends one request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CodeActivity target = this.target;
    // A second unbind fails at once because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifyText = null;
    target.codeError = null;
    target.sendCode = null;

    // Removing the listener means the view no longer holds a reference back to the activity.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;

    super.unbind();
  }
}
