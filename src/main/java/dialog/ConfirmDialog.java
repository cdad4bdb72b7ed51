/*
 * Shows a two-button confirm dialog whose title, message and button labels are set through
 * chainable setters, and reports which button was tapped through a ConfirmListener. onCreate
 * inflates the layout and fills the view fields, so the setters that use those fields need the
 * dialog created first, for example by show(). setTitle and setMessage use their view without a
 * null check, while the button setters skip the change when the view is missing. Either button
 * requests dismiss before the listener is called.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.time.AppHelper;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleView;
    private TextView messageView;
    /**
     * Separator next to the cancel button; setCancelHidden always hides or shows it together with
     * that button.
     */
    private View divider;

    public ConfirmDialog(@NonNull Context context) {
        // Public construction always uses this fixed theme resource, because the constructor that
        // takes a theme is private.
        this(context, 2131886370);
    }

    private ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    // -----------------------------
    // listener
    // -----------------------------
    private ConfirmListener listener;

    /**
     * Optional: with no listener set, a tap only dismisses the dialog.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    // -----------------------------
    // public
    // -----------------------------
    public ConfirmDialog setTitle(String title) {
        // A null or empty title collapses the view with GONE, so the layout closes the gap instead
        // of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        return this;
    }

    public ConfirmDialog setCancelText(String message) {
        // Before onCreate the button is still null, so the call does nothing and the label is not
        // kept for later.
        if (cancelButton != null) {
            cancelButton.setText(message);
        }
        return this;
    }

    public ConfirmDialog setConfirmText(String message) {
        if (confirmButton != null) {
            confirmButton.setText(message);
        }
        return this;
    }

    // true hides the cancel button and its divider, false shows them
    public void setCancelHidden(boolean hidden) {
        if (hidden) {
            // Both views must exist; if either is still null, nothing changes, so the button and
            // divider never get out of step.
            if (cancelButton != null && divider != null) {
                cancelButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        } else {
            if (cancelButton != null && divider != null) {
                cancelButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    // -----------------------------
    // onClick
    // -----------------------------
    @Override
    public void onClick(View v) {
        // The case ids are the same ids onCreate uses to look up the two buttons, so each tap
        // routes to its own callback; any other view id falls through and does nothing.
        switch (v.getId()) {
            case 2131296418:
                // In both branches dismiss is requested before the listener runs.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case 2131297115:
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    // -----------------------------
    // Dialog
    // -----------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492952);
        cancelButton = findViewById(2131296418);
        confirmButton = findViewById(2131297115);
        titleView = findViewById(2131297169);
        messageView = findViewById(2131297168);
        divider = findViewById(2131296681);
        // Only the two buttons are wired to onClick; taps on the title or message do nothing.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The confirm text color is chosen once, when the dialog is created: a fixed hex color in
        // dark theme, otherwise a color resource. It does not follow a theme change made later.
        confirmButton.setTextColor(AppHelper.isDarkTheme() ? Color.parseColor("#6277dd") : getContext().getResources().getColor(2131099713));
    }

    // -----------------------------
    // callback
    // -----------------------------
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

}
