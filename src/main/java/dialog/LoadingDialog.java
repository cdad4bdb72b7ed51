/*
 * Shows a loading indicator: an image that an ObjectAnimator spins without end, plus an optional
 * message. onCreate builds the animator, show starts it and dismiss cancels it, so the spin runs
 * only while the dialog is up.
 */
package dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsatro.bt2000_app.R;

public class LoadingDialog extends Dialog {

    private ObjectAnimator rotateAnimator;
    private TextView messageView;

    public LoadingDialog(@NonNull Context context) {
        this(context, 2131887223);
    }

    private LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    // -----------------------------
    // public
    // -----------------------------
    public void setMessage(String message) {
        // A null message keeps the current text; messageView exists only after onCreate.
        if (message == null) return;
        messageView.setText(message);
    }

    // -----------------------------
    // Dialog
    // -----------------------------
    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first show, so the animator is built before it is
        // started here.
        if (rotateAnimator != null) {
            rotateAnimator.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (rotateAnimator != null) {
            // Cancelling ends the infinite repeat, which would otherwise keep going after the
            // dialog is gone.
            rotateAnimator.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492953);
        ImageView imageView = findViewById(2131296657);
        messageView = findViewById(R.id.message);
        // One turn per second at constant speed. It stops at 359 rather than 360 because 360 and 0
        // are the same angle, and that frame would be drawn twice at each repeat.
        rotateAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 359f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

}
