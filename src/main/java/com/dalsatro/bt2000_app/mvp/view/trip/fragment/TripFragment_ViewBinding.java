/*
 * Wires TripFragment's layout into its fields and click handler: the constructor looks up each
 * view by id, casts it and assigns it to the fragment, and unbind reverses this. Between the two
 * calls the binding holds the fragment and the three clickable views. unbind must run once, after
 * the constructor; a second call throws. A missing view makes the constructor throw before any
 * later field is set.
 */
package com.dalsatro.bt2000_app.mvp.view.trip.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binds the nine views of TripFragment. The three clickable views are kept so unbind can detach
 * their listeners, and each routes to onViewClicked.
 */
public class TripFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  private TripFragment fragment;

  /**
   * These three hold the clickable views only so unbind can remove the listeners set on them.
   */
  private View titleLayoutView;

  private View leftTextView;

  private View rightTextView;

  @UiThread
  public TripFragment_ViewBinding(TripFragment fragment, View source) {
    this.fragment = fragment;

    // Reused for each clickable view, so the same reference serves both the cast field and the
    // listener.
    View view;
    fragment.titleBottom = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleBottom'", TextView.class);
    fragment.titleTop = Utils.findRequiredViewAsType(source, R.id.titleTop, "field 'titleTop'", TextView.class);
    fragment.titleMiddle = Utils.findRequiredViewAsType(source, R.id.titleMiddle, "field 'titleMiddle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.titleLayout, "field 'titleLayout' and method 'onViewClicked'");
    fragment.titleLayout = Utils.castView(view, R.id.titleLayout, "field 'titleLayout'", LinearLayout.class);
    titleLayoutView = view;
    // The debouncing listener drops a click that follows another too closely; all three listeners
    // pass the clicked view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    fragment.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    fragment.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.right_text, "field 'rightText' and method 'onViewClicked'");
    fragment.rightText = Utils.castView(view, R.id.right_text, "field 'rightText'", TextView.class);
    rightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    fragment.defaultTitle = Utils.findRequiredViewAsType(source, R.id.default_title, "field 'defaultTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_text, "field 'leftText' and method 'onViewClicked'");
    fragment.leftText = Utils.castView(view, R.id.left_text, "field 'leftText'", TextView.class);
    leftTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the null check so the fields below can still be cleared after
    // this.fragment is nulled.
    TripFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the work below, so a repeated call fails at the check above.
    this.fragment = null;

    fragment.titleBottom = null;
    fragment.titleTop = null;
    fragment.titleMiddle = null;
    fragment.titleLayout = null;
    fragment.recycler = null;
    fragment.refresh = null;
    fragment.rightText = null;
    fragment.defaultTitle = null;
    fragment.leftText = null;

    // Listeners are removed through the kept views, because the fragment's fields are already null
    // here; this drops the listeners' hold on the fragment.
    titleLayoutView.setOnClickListener(null);
    titleLayoutView = null;
    rightTextView.setOnClickListener(null);
    rightTextView = null;
    leftTextView.setOnClickListener(null);
    leftTextView = null;
  }
}
