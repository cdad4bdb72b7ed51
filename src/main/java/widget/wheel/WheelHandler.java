/*
 * An Android Handler that turns three message codes into calls on the wheelView it was built with.
 * 1000 redraws the view, 2000 runs a fling smooth scroll, and 3000 calls onItemSelected. Any other
 * code is ignored.
 */
package widget.wheel;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

public final class WheelHandler extends Handler {
    private final WheelView wheelView;


    public WheelHandler(WheelView wheelView){
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                wheelView.invalidate();
                break;

            case 2000:
                wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;

            case 3000:
                wheelView.onItemSelected();
                break;

            default:
                break;
        }
    }
}
