package app.scan;

import app.device.AmbientLightDetector;
import app.device.LightDispatch;

import com.king.zxing.DefaultCameraScan;

import java.lang.reflect.Method;

/**
 * Sends threshold events to the scanner, while light changes go to LightDispatch instead.
 */
public final class TorchStateListener implements AmbientLightDetector.LightListener {

    public final DefaultCameraScan scanner;

    public TorchStateListener(DefaultCameraScan scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onLightChanged(float lux) {
        LightDispatch.dispatch(this, lux);
    }

    @Override
    public final void onThresholdReached(boolean dark, float lightValue) {
        // The flag and the light value are passed on unchanged.
        // The scanner's light handler is the private lambda body of DefaultCameraScan.
        try {
            Method handler = DefaultCameraScan.class.getDeclaredMethod("lambda$initData$2", boolean.class, float.class);
            handler.setAccessible(true);
            handler.invoke(this.scanner, dark, lightValue);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
