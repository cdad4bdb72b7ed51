/*
 * Connects AccountBindActivity to its layout. The constructor finds the recycler and two clickable
 * views in the source view, assigns the recycler field and routes both clicks to onViewClicked;
 * unbind undoes all of it. The constructor must run before the activity uses recycler, and unbind
 * may run only once.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;

public class AccountBindActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AccountBindActivity target;

  private View viewLogout;

  private View viewDeleteAccount;

  @UiThread
  public AccountBindActivity_ViewBinding(final AccountBindActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, 2131296969, "field 'recycler'", RecyclerView.class);
    View view;
    // Both ids go to the same handler, which switches on the clicked view's id. findRequiredView
    // throws if the layout lacks the id.
    view = Utils.findRequiredView(source, 2131296558, "method 'onViewClicked'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131297274, "method 'onViewClicked'");
    viewDeleteAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AccountBindActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;

    // Clearing the listeners leaves the views with no reference to the activity.
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewDeleteAccount.setOnClickListener(null);
    viewDeleteAccount = null;

    super.unbind();
  }
}
