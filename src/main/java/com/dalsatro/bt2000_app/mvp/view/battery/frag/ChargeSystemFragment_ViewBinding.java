/*
 * Butter Knife binding for ChargeSystemFragment. The constructor finds each annotated view in the
 * inflated layout by id, checks its class, stores it in the fragment's field, and routes the test
 * view's click to onViewClicked. unbind reverses this by nulling every field and detaching the
 * click listener, and may run only once per binding.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.frag;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import com.dalsatro.bt2000_app.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.mvp.view.battery.view.MyStandard;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ChargeSystemFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the already-cleared flag.
   */
  private ChargeSystemFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View testTvView;

  @UiThread
  public ChargeSystemFragment_ViewBinding(final ChargeSystemFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another class; the quoted text names the field
    // in that error message.
    target.scroll = Utils.findRequiredViewAsType(source, 2131297007, "field 'scroll'", NestedScrollView.class);
    target.refresh = Utils.findRequiredViewAsType(source, 2131296971, "field 'refresh'", SmartRefreshLayout.class);
    target.tvItem1 = Utils.findRequiredViewAsType(source, 2131297225, "field 'tvItem1'", TextView.class);
    target.unitTv1 = Utils.findRequiredViewAsType(source, 2131297270, "field 'unitTv1'", TextView.class);
    target.seek1 = Utils.findRequiredViewAsType(source, 2131297040, "field 'seek1'", MyStandard.class);
    target.tvItem2 = Utils.findRequiredViewAsType(source, 2131297227, "field 'tvItem2'", TextView.class);
    target.unitTv2 = Utils.findRequiredViewAsType(source, 2131297271, "field 'unitTv2'", TextView.class);
    target.seek2 = Utils.findRequiredViewAsType(source, 2131297041, "field 'seek2'", MyStandard.class);
    target.tvItem3 = Utils.findRequiredViewAsType(source, 2131297229, "field 'tvItem3'", TextView.class);
    target.unitTv3 = Utils.findRequiredViewAsType(source, 2131297272, "field 'unitTv3'", TextView.class);
    target.seek3 = Utils.findRequiredViewAsType(source, 2131297042, "field 'seek3'", MyStandard.class);
    // The test view is looked up once and serves both as a field and as the click source, so the
    // description names both.
    view = Utils.findRequiredView(source, 2131296975, "field 'testTv' and method 'onViewClicked'");
    target.testTv = Utils.castView(view, 2131296975, "field 'testTv'", TextView.class);
    testTvView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, 2131297104, "field 'status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeSystemFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scroll = null;
    target.refresh = null;
    target.tvItem1 = null;
    target.unitTv1 = null;
    target.seek1 = null;
    target.tvItem2 = null;
    target.unitTv2 = null;
    target.seek2 = null;
    target.tvItem3 = null;
    target.unitTv3 = null;
    target.seek3 = null;
    target.testTv = null;
    target.time = null;
    target.status = null;

    // Removing the listener drops the view's reference to the fragment through the anonymous
    // class.
    testTvView.setOnClickListener(null);
    testTvView = null;
  }
}
