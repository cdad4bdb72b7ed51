package app.scan;

import app.device.TiltDetector;
import app.device.TiltDispatch;

import com.king.zxing.DefaultCameraScan;

import java.lang.reflect.Method;

/**
 * Sends threshold events to the scanner, while angle changes go to TiltDispatch instead.
 */
public final class TorchStateListener implements TiltDetector.TiltListener {

    public final DefaultCameraScan scanner;

    public TorchStateListener(DefaultCameraScan scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onAngleChanged(float angle) {
        TiltDispatch.dispatch(this, angle);
    }

    @Override
    public final void onThresholdReached(boolean z, float lightValue) {
        // The flag and the light value are passed on unchanged.
        // The scanner's light handler is the private lambda body of DefaultCameraScan.
        try {
            Method handler = DefaultCameraScan.class.getDeclaredMethod("lambda$initData$2", boolean.class, float.class);
            handler.setAccessible(true);
            handler.invoke(this.scanner, z, lightValue);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
