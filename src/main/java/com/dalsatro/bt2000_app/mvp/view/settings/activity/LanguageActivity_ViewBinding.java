/*
 * Binds the language screen's list into the activity and sends clicks on the back and confirm
 * controls to its onViewClicked method. unbind, allowed once, clears the list field and removes
 * both listeners, then lets the base binding release its part.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;

public class LanguageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LanguageActivity target;

  private View backView;

  private View confirmView;

  @UiThread
  public LanguageActivity_ViewBinding(LanguageActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout has no RecyclerView with this id, so the activity's recycler is
    // non-null once binding succeeds.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    // Kept so unbind can remove the listener; confirmView is kept for the same reason.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LanguageActivity target = this.target;
    // A second call to unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;

    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    super.unbind();
  }
}
