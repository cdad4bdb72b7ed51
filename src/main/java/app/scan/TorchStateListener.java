package app.scan;

import app.device.TiltDetector;
import app.device.TiltDispatch;

import com.king.zxing.b;

/**
 * Sends threshold events to the scanner, while angle changes go to TiltDispatch instead.
 */
public final class TorchStateListener implements TiltDetector.TiltListener {

    public final b scanner;

    public TorchStateListener(b scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onAngleChanged(float angle) {
        TiltDispatch.dispatch(this, angle);
    }

    @Override
    public final void onThresholdReached(boolean z, float lightValue) {
        // The flag and the light value are passed on unchanged.
        b.n(this.scanner, z, lightValue);
    }
}
