/*
 * Connects the views of a SettingFragment layout to the fragment's fields and its click handler,
 * and undoes that on unbind. The constructor looks up each id in the given root view and stores
 * the typed views in the fragment's fields. For ten ids it also attaches a debouncing click
 * listener that forwards to the single onViewClicked method, keeping each of those views in this
 * class's own fields. unbind clears the fragment fields, detaches those listeners and drops every
 * reference, and it may run only once per instance.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;
import com.suke.widget.SwitchButton;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment only between construction and unbind; a null value here marks the binding
     * as already cleared.
     */
    private SettingFragment target;

    /**
     * Each of these holds one view that got a click listener, in binding order (viewRbF holds
     * rb_f, viewBatteryAbout holds my_account, through viewLanguageArrow holding ll_language), so
     * unbind can detach the listener after the fragment's own fields are gone.
     */
    private View viewRbF;
    private View viewRbC;
    private View viewBatteryAbout;
    private View viewLatestFirmware;
    private View viewSetStandard;
    private View viewCanOpen;
    private View viewGo2about;
    private View viewBtnAbout;
    private View viewLangLayout;
    private View viewLanguageArrow;

    /**
     * Must run on the UI thread. Every lookup is required: a missing id throws
     * IllegalStateException whose message names the field or method in the string argument, so a
     * layout that drops one of these ids fails here at bind time rather than later.
     */
    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View view) {
        this.target = target;

        target.tvLeft = Utils.findRequiredViewAsType(view, R.id.tv_left, "field 'tvLeft'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.switchButtonDaily = Utils.findRequiredViewAsType(view, R.id.switch_button_daily, "field 'switchButtonDaily'", SwitchButton.class);
        target.switchButtonAbnormal = Utils.findRequiredViewAsType(view, R.id.switch_button_abnormal, "field 'switchButtonAbnormal'", SwitchButton.class);
        target.switchButtonPower = Utils.findRequiredViewAsType(view, R.id.switch_button_power, "field 'switchButtonPower'", SwitchButton.class);
        target.value = Utils.findRequiredViewAsType(view, R.id.value, "field 'value'", TextView.class);
        // tv2 and tv4 are bound here as the interval text fields and again further down as click
        // sources; both lookups use the same root and id, so they reach the same view.
        target.tvDailyInterval = Utils.findRequiredViewAsType(view, R.id.tv2, "field 'tvDailyInterval'", TextView.class);
        target.tvAbnormalInterval = Utils.findRequiredViewAsType(view, R.id.tv4, "field 'tvAbnormalInterval'", TextView.class);
        target.seekbar = Utils.findRequiredViewAsType(view, R.id.seekbar, "field 'seekbar'", SeekBar.class);
        target.value_ll = Utils.findRequiredViewAsType(view, R.id.value_ll, "field 'value_ll'", LinearLayout.class);
        // rb_f is both a field and a click source, so it is looked up untyped once and then cast.
        // The cast fails if the layout holds anything other than a RadioButton.
        View clickable = Utils.findRequiredView(view, R.id.rb_f, "field 'rBF' and method 'onViewClicked'");
        target.rBF = Utils.castView(clickable, R.id.rb_f, "field 'rBF'", RadioButton.class);
        this.viewRbF = clickable;
        // DebouncingOnClickListener drops a click that arrives while an earlier click on any
        // debounced view is still pending, then calls doClick, which hands the clicked view to the
        // fragment's one shared handler.
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        clickable = Utils.findRequiredView(view, R.id.rb_c, "field 'rBC' and method 'onViewClicked'");
        target.rBC = Utils.castView(clickable, R.id.rb_c, "field 'rBC'", RadioButton.class);
        viewRbC = clickable;
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.language = Utils.findRequiredViewAsType(view, R.id.language, "field 'language'", TextView.class);

        // my_account, tv_share_sn, upgrade, about, iv_question and ll_language are click sources
        // only; no fragment field receives them.
        clickable = Utils.findRequiredView(view, R.id.my_account, "method 'onViewClicked'");
        this.viewBatteryAbout = clickable;
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        clickable = Utils.findRequiredView(view, R.id.tv_share_sn, "method 'onViewClicked'");
        this.viewLatestFirmware = clickable;
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        clickable = Utils.findRequiredView(view, R.id.upgrade, "method 'onViewClicked'");
        this.viewSetStandard = clickable;
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        clickable = Utils.findRequiredView(view, R.id.about, "method 'onViewClicked'");
        this.viewCanOpen = clickable;
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // Same view as tvDailyInterval; keeping it in viewGo2about lets unbind remove its listener
        // even though the fragment field is nulled first.
        clickable = Utils.findRequiredView(view, R.id.tv2, "method 'onViewClicked'");
        this.viewGo2about = clickable;
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        clickable = Utils.findRequiredView(view, R.id.tv4, "method 'onViewClicked'");
        this.viewBtnAbout = clickable;
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        clickable = Utils.findRequiredView(view, R.id.iv_question, "method 'onViewClicked'");
        this.viewLangLayout = clickable;
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        clickable = Utils.findRequiredView(view, R.id.ll_language, "method 'onViewClicked'");
        this.viewLanguageArrow = clickable;
        clickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        SettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment fields stops the fragment from keeping its old views after unbind.
        target.tvLeft = null;
        target.tvTitle = null;
        target.switchButtonDaily = null;
        target.switchButtonAbnormal = null;
        target.switchButtonPower = null;
        target.value = null;
        target.tvDailyInterval = null;
        target.tvAbnormalInterval = null;
        target.seekbar = null;
        target.value_ll = null;
        target.rBF = null;
        target.rBC = null;
        target.language = null;

        // Each anonymous listener captures the fragment, so detaching it removes the view's path
        // back to the fragment; the view reference is then dropped as well.
        viewRbF.setOnClickListener(null);
        viewRbF = null;
        viewRbC.setOnClickListener(null);
        viewRbC = null;
        viewBatteryAbout.setOnClickListener(null);
        viewBatteryAbout = null;
        viewLatestFirmware.setOnClickListener(null);
        viewLatestFirmware = null;
        viewSetStandard.setOnClickListener(null);
        viewSetStandard = null;
        viewCanOpen.setOnClickListener(null);
        viewCanOpen = null;
        viewGo2about.setOnClickListener(null);
        viewGo2about = null;
        viewBtnAbout.setOnClickListener(null);
        viewBtnAbout = null;
        viewLangLayout.setOnClickListener(null);
        viewLangLayout = null;
        viewLanguageArrow.setOnClickListener(null);
        viewLanguageArrow = null;
    }
}
