package app.device;

public final class LightDispatch {

    /**
     * Has no effect: neither the listener nor the light value is used.
     */
    public static void dispatch(AmbientLightDetector.LightListener l, float lux) {}
}
