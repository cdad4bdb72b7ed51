/*
 * Binds Step3Fragment's image view and routes clicks on the button view to onViewClicked. unbind
 * later detaches that listener and clears the image field.
 */
package com.dalsatro.bt2000_app.mvp.view.battery.chargefrag;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;

public class Step3Fragment_ViewBinding implements Unbinder {
  private Step3Fragment target;

  private View viewButton;

  @UiThread
  public Step3Fragment_ViewBinding(final Step3Fragment target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.button, "method 'onViewClicked'");
    viewButton = view;
    // The debouncing listener drops repeated clicks that arrive before its reset. This keeps a
    // fast double tap from sending the step 3 command twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Step3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;

    // The button is held in viewButton only so that its listener can be removed here. Otherwise
    // the listener would keep the fragment reachable from the view after unbind.
    viewButton.setOnClickListener(null);
    viewButton = null;
  }
}
