package tr.com.pelmelin.vlsense.sensor;

import java.util.List;

/**
 * What one sensor recorded during a session: its name, when the session ran and the samples.
 */
public class SensorReport {

    private final String mSensorName;
    private final long mStartTime;
    private final long mEndTime;
    private final List<Sample> mData;

    public SensorReport(String sensorName, long startTime, long endTime, List<Sample> data) {
        mSensorName = sensorName;
        mStartTime = startTime;
        mEndTime = endTime;
        mData = data;
    }

    public String getSensorName() {
        return mSensorName;
    }

    /**
     * Wall-clock milliseconds.
     */
    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    /**
     * The samples in the order they came.
     */
    public List<Sample> getData() {
        return mData;
    }

    /**
     * One reading: milliseconds after the session start, and the sensor's values then.
     */
    public static class Sample {

        private final long mOffset;
        private final float[] mValues;

        public Sample(long offset, float[] values) {
            mOffset = offset;
            mValues = values;
        }

        public long getOffset() {
            return mOffset;
        }

        public float[] getValues() {
            return mValues;
        }
    }
}
