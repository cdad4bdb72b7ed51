/*
 * Binds AboutActivity's version label and its five menu entries to onViewClicked on top of the
 * base activity's bindings, and unbind undoes this. Every listener debounces quick repeat clicks
 * and passes the clicked view on, so onViewClicked can switch on its id. unbind clears this
 * class's views first and then calls the base unbind.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AboutActivity target;

  /**
   * Only versionApp is also written to a field of target; the other five views are held here just
   * so unbind can clear their listeners.
   */
  private View versionAppView;

  private View privacyView;

  private View termsView;

  private View faqView;

  private View hdInstallView;

  private View feedbackView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    // The base binding runs first, so its fields are set before this class binds its own views.
    super(target, source);

    this.target = target;

    // Missing ids throw here with a message naming the field and the method.
    View view = Utils.findRequiredView(source, R.id.versionApp, "field 'versionApp' and method 'onViewClicked'");
    target.versionApp = Utils.castView(view, R.id.versionApp, "field 'versionApp'", TextView.class);
    versionAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound only for the click method: a missing id still throws, but no target field is set.
    view = Utils.findRequiredView(source, R.id.privacyPolicy, "method 'onViewClicked'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.terms, "method 'onViewClicked'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.faq, "method 'onViewClicked'");
    faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hdInstall, "method 'onViewClicked'");
    hdInstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onViewClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionApp = null;

    versionAppView.setOnClickListener(null);
    versionAppView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    faqView.setOnClickListener(null);
    faqView = null;
    hdInstallView.setOnClickListener(null);
    hdInstallView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;

    // The base bindings are released last, after this class has cleared its own.
    super.unbind();
  }
}
