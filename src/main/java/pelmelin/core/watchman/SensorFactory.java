package pelmelin.core.watchman;

import tr.com.pelmelin.vlsense.sensor.DeviceSensor;
import tr.com.pelmelin.vlsense.sensor.VLSensor;

import pelmelin.core.watchman.config.WatchmanSensorConfiguration;

/**
 * Builds the VLSense sensor a watchman configuration describes.
 */
public enum SensorFactory {
    INSTANCE;

    /**
     * A device sensor of the configured type, or null (which VLSense skips) when the
     * configuration names no sensor type or asks for no samples.
     */
    public VLSensor create(WatchmanSensorConfiguration configuration) {
        if (configuration.getSensorType() < 0 || configuration.getMaxSamples() <= 0) {
            return null;
        }
        return new DeviceSensor(configuration.getName(), configuration.getSensorType(),
                configuration.getSamplingPeriodUs(), configuration.getMaxSamples());
    }
}
