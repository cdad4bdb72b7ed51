/*
 * Binds LastFirewareFragment's two text views by id and clears them on unbind. A missing id or a
 * wrong view type makes the required lookup fail.
 */
package com.dalsatro.bt2000_app.mvp.view.settings.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsatro.bt2000_app.R;

public class LastFirewareFragment_ViewBinding implements Unbinder {
	private LastFirewareFragment target;

	@UiThread
	public LastFirewareFragment_ViewBinding(LastFirewareFragment target, View source) {
		this.target = target;

		target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
		target.newVersion = Utils.findRequiredViewAsType(source, R.id.new_version, "field 'newVersion'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		LastFirewareFragment target = this.target;
		// A second unbind throws, because the first one set target to null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.version = null;
		target.newVersion = null;
	}
}
