// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, com.bigkoo.pickerview.*), which no registry serves:
// its BasePickerView: a dialog with a title bar (cancel, title, submit) above the wheels.
package picker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the picker content in a dialog; submit calls {@link #onSubmit()}.
 */
public abstract class BasePicker {

    protected final PickerOptions options;

    protected BasePicker(PickerOptions options) {
        this.options = options;
    }

    protected abstract View createContent();

    protected abstract void onSubmit();

    public void show() {
        PickerOptions o = options;
        TextView title = new TextView(o.context);
        title.setText(o.textContentTitle);
        title.setTextColor(o.textColorTitle);
        title.setBackgroundColor(o.bgColorTitle);
        title.setGravity(Gravity.CENTER);
        int pad = (int) (12 * o.context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        // The library's picker by default slides up from the bottom with cancel and submit in its
        // title bar; this stub shows an AlertDialog with those buttons below the wheels instead.
        AlertDialog dialog = new AlertDialog.Builder(o.context)
                .setCustomTitle(title)
                .setView(createContent())
                .setPositiveButton(o.textContentConfirm != null ? o.textContentConfirm
                        : o.context.getString(android.R.string.ok), (d, which) -> onSubmit())
                .setNegativeButton(o.textContentCancel != null ? o.textContentCancel
                        : o.context.getString(android.R.string.cancel), null)
                .create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(o.bgColorWheel));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(o.textColorConfirm);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(o.textColorCancel);
    }
}
