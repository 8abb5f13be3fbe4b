package tr.com.pelmelin.vlsense.sensor;

import android.content.Context;

/**
 * A source of samples for a VLSense session. start and end are called once each per session;
 * getReport is read after end.
 */
public abstract class VLSensor {

    public abstract void start(Context context);

    public abstract void end();

    public abstract SensorReport getReport();

}
