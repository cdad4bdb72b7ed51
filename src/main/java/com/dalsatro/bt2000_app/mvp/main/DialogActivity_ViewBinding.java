/*
 * Binds DialogActivity's content text and confirm button, and routes button clicks through a
 * debouncing listener to onViewClicked. It implements Unbinder directly instead of extending a
 * base binding. unbind therefore ends without a super call and may run only once.
 */
package com.dalsatro.bt2000_app.mvp.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;

public class DialogActivity_ViewBinding implements Unbinder {
  private DialogActivity target;

  private View sureView;

  @UiThread
  public DialogActivity_ViewBinding(final DialogActivity target, View source) {
    this.target = target;

    View view;
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTv'", TextView.class);
    // The confirm button is looked up once and used both as the sure field and as the click
    // target, which sureView keeps for later detachment.
    view = Utils.findRequiredView(source, 2131297115, "field 'sure' and method 'onViewClicked'");
    target.sure = Utils.castView(view, 2131297115, "field 'sure'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
    target.sure = null;

    // Clearing the listener drops its captured reference to the activity after the fields are
    // nulled.
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
