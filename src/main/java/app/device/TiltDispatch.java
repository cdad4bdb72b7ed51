package app.device;

public final class TiltDispatch {

    /**
     * Has no effect: neither the listener nor the angle is used.
     */
    public static void dispatch(TiltDetector.TiltListener l, float angle) {}
}
