package tr.com.pelmelin.vlsense;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tr.com.pelmelin.vlsense.sensor.SensorReport;
import tr.com.pelmelin.vlsense.sensor.VLSensor;

/**
 * One sensing session of a screen: the added sensors record from start() to end(), and then each
 * gives one report. A session is used once.
 */
public class VLSense {

    private final Context mContext;
    private final List<VLSensor> mSensors = new ArrayList<>();
    private boolean mStarted;
    private boolean mEnded;

    public VLSense(Context context) {
        mContext = context;
    }

    /**
     * Adds a sensor before start(); a null sensor (one the configuration does not know) is
     * skipped.
     */
    public void addSensor(VLSensor sensor) {
        if (sensor != null && !mStarted) {
            mSensors.add(sensor);
        }
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        for (VLSensor sensor : mSensors) {
            sensor.start(mContext);
        }
    }

    public void end() {
        if (!mStarted || mEnded) {
            return;
        }
        mEnded = true;
        for (VLSensor sensor : mSensors) {
            sensor.end();
        }
    }

    /**
     * One report per sensor, in the order they were added; read after end().
     */
    public List<SensorReport> getSensorReports() {
        List<SensorReport> reports = new ArrayList<>();
        for (VLSensor sensor : mSensors) {
            reports.add(sensor.getReport());
        }
        return reports;
    }
}
