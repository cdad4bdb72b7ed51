/*
 * Connects a feedback screen's layout to its activity. The constructor finds four radio buttons,
 * two text inputs, a list and a submit control in the source view and stores them in the
 * activity's fields. Clicks on the radio buttons and the submit control all go to the activity's
 * single onViewClicked handler. Views that get listeners are also kept here so that unbind can
 * detach them. unbind may run only once; it clears the activity's fields and listeners before the
 * base binding releases its part.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.dalsatro.bt2000_app.mvp.base.BaseActivity_ViewBinding;

public class FeedBackActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as already
   * released.
   */
  private FeedBackActivity target;

  /**
   * Kept only so unbind can remove this radio button's click listener; rb2View to rb4View and
   * submitView are kept for the same reason.
   */
  private View rb1View;

  private View rb2View;

  private View rb3View;

  private View rb4View;

  private View submitView;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    // The base binding runs first, so its views are in place before this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and the quoted text names the field
    // and method in that error; castView likewise throws if the view is not a RadioButton.
    view = Utils.findRequiredView(source, R.id.rb_1, "field 'rb1' and method 'onViewClicked'");
    target.rb1 = Utils.castView(view, R.id.rb_1, "field 'rb1'", RadioButton.class);
    rb1View = view;
    // The debouncing listener drops clicks that follow one another too quickly and passes one on
    // to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_2, "field 'rb2' and method 'onViewClicked'");
    target.rb2 = Utils.castView(view, R.id.rb_2, "field 'rb2'", RadioButton.class);
    rb2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_3, "field 'rb3' and method 'onViewClicked'");
    target.rb3 = Utils.castView(view, R.id.rb_3, "field 'rb3'", RadioButton.class);
    rb3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_4, "field 'rb4' and method 'onViewClicked'");
    target.rb4 = Utils.castView(view, R.id.rb_4, "field 'rb4'", RadioButton.class);
    rb4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", EditText.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'editEmail'", EditText.class);
    // The submit control has no field in the activity and is bound only for its click. It shares
    // onViewClicked with the radio buttons, so the handler must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    // A second call finds target null and throws rather than touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.rb4 = null;
    target.editContent = null;
    target.recycler = null;
    target.editEmail = null;

    // Removing the listeners stops the views from calling back into the activity after unbind.
    rb1View.setOnClickListener(null);
    rb1View = null;
    rb2View.setOnClickListener(null);
    rb2View = null;
    rb3View.setOnClickListener(null);
    rb3View = null;
    rb4View.setOnClickListener(null);
    rb4View = null;
    submitView.setOnClickListener(null);
    submitView = null;

    super.unbind();
  }
}
