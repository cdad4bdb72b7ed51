/*
 * Wraps the device's default light sensor. start registers this object with the SensorManager at
 * normal delay and stop unregisters it; both do nothing when no light sensor exists. Each
 * delivered reading must pass an enable flag and a 200 ms throttle before it reaches the single
 * listener. The listener and thresholds can be changed at any time between start and stop.
 */
package app.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Throttled light-sensor listener that reports the first value of each reading and flags when it
 * crosses the low or high threshold.
 */
public class AmbientLightDetector implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    private LightListener listener;

    /**
     * Readings at or below lowThreshold, or at or above highThreshold, fire onThresholdReached;
     * readings in between fire only onLightChanged.
     */
    private float lowThreshold = 45f;
    private float highThreshold = 100f;
    /**
     * Starts at 0, so the first reading after construction always passes the 200 ms gate.
     */
    private long lastTriggerTime;
    private boolean enabled = true;

    public interface LightListener {
        void onLightChanged(float lux);
        void onThresholdReached(boolean low, float lux);
    }

    public void setHighThreshold(float highThreshold) {
        this.highThreshold = highThreshold;
    }

    public void setLowThreshold(float lowThreshold) {
        this.lowThreshold = lowThreshold;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(LightListener l) {
        this.listener = l;
    }

    public AmbientLightDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no light sensor, which is why start and stop check it.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        enabled = true;
    }

    public void start() {
        if (sensorManager != null && sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null && sensor != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!enabled) return;
        long now = System.currentTimeMillis();
        // Example: after a reading accepted at 1000 ms, one at 1150 ms is dropped without moving
        // lastTriggerTime, and one at 1200 ms is accepted.
        if (now - lastTriggerTime < 200) return;
        // The window restarts even while no listener is set, so those readings still use it up.
        lastTriggerTime = now;
        if (listener != null) {
            float lux = event.values[0];
            listener.onLightChanged(lux);
            // With the defaults, 30 lux gives a low callback, 120 a high one and 60 neither. Low
            // is tested first, so if lowThreshold is set at or above highThreshold, a reading that
            // meets both counts as low.
            if (lux <=lowThreshold) {
                listener.onThresholdReached(true, lux);
            } else if (lux >= highThreshold) {
                listener.onThresholdReached(false, lux);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
