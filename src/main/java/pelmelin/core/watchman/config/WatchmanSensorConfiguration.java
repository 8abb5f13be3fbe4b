package pelmelin.core.watchman.config;

import android.hardware.SensorManager;

import org.json.JSONObject;

/**
 * One sensor to record on a screen, as the watchman configuration describes it, e.g.
 * {"name": "accelerometer", "sensor_type": 1, "sampling_period_us": 20000, "max_samples": 500}.
 * sensor_type is an android.hardware.Sensor TYPE_ value.
 */
public class WatchmanSensorConfiguration {

    private static final int DEFAULT_MAX_SAMPLES = 1000;

    private final String mName;
    private final int mSensorType;
    private final int mSamplingPeriodUs;
    private final int mMaxSamples;

    public WatchmanSensorConfiguration(JSONObject json) {
        mSensorType = json.optInt("sensor_type", -1);
        mName = json.optString("name", "sensor_" + mSensorType);
        mSamplingPeriodUs = json.optInt("sampling_period_us", SensorManager.SENSOR_DELAY_NORMAL);
        mMaxSamples = json.optInt("max_samples", DEFAULT_MAX_SAMPLES);
    }

    public String getName() {
        return mName;
    }

    /**
     * -1 when the configuration names no sensor type.
     */
    public int getSensorType() {
        return mSensorType;
    }

    public int getSamplingPeriodUs() {
        return mSamplingPeriodUs;
    }

    public int getMaxSamples() {
        return mMaxSamples;
    }
}
