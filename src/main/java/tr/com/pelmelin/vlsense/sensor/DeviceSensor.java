/*
 * Records one hardware sensor for a session. start() stamps a wall-clock and an uptime start,
 * empties the buffer and registers this object as the listener when the device has the sensor.
 * onSensorChanged then appends readings under the buffer's lock, end() unregisters and stamps the
 * end, and getReport() copies the buffer into a report.
 */
package tr.com.pelmelin.vlsense.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a hardware sensor of the device, e.g. Sensor.TYPE_ACCELEROMETER, through SensorManager.
 * A device without that sensor gives an empty report. At most maxSamples readings are kept, the
 * first ones of the session.
 */
public class DeviceSensor extends VLSensor implements SensorEventListener {

    private final String mName;
    private final int mSensorType;
    private final int mSamplingPeriodUs;
    private final int mMaxSamples;

    /**
     * Guarded by its own monitor, because readings arrive through the listener callback while
     * start and getReport may run on another thread.
     */
    private final List<SensorReport.Sample> mSamples = new ArrayList<>();
    private SensorManager mSensorManager;
    private long mStartTime;
    private long mStartUptime;
    private long mEndTime;

    /**
     * @param samplingPeriodUs microseconds between readings, or a SensorManager.SENSOR_DELAY_ value
     */
    public DeviceSensor(String name, int sensorType, int samplingPeriodUs, int maxSamples) {
        mName = name;
        mSensorType = sensorType;
        mSamplingPeriodUs = samplingPeriodUs;
        mMaxSamples = maxSamples;
    }

    @Override
    public void start(Context context) {
        mStartTime = System.currentTimeMillis();
        // Sample offsets use the uptime clock, so changing the wall clock during a session does
        // not shift them.
        mStartUptime = SystemClock.uptimeMillis();
        synchronized (mSamples) {
            mSamples.clear();
        }
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no sensor of this type, nothing is registered and the report's
        // sample list stays empty.
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(mSensorType);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, mSamplingPeriodUs);
        }
    }

    @Override
    public void end() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
        mEndTime = System.currentTimeMillis();
    }

    @Override
    public SensorReport getReport() {
        synchronized (mSamples) {
            return new SensorReport(mName, mStartTime, mEndTime, new ArrayList<>(mSamples));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (mSamples) {
            // Readings past the cap are dropped. For example, with maxSamples 100 and a 20000 µs
            // period (about 50 readings a second), the buffer is full after roughly two seconds.
            if (mSamples.size() < mMaxSamples) {
                // The values are cloned so each sample keeps its own array, apart from later
                // events.
                mSamples.add(new SensorReport.Sample(SystemClock.uptimeMillis() - mStartUptime, event.values.clone()));
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // accuracy is not part of the report
    }
}
