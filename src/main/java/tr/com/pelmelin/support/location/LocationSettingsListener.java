package tr.com.pelmelin.support.location;

/**
 * Told when the user turns a location provider on or off while location updates are requested.
 */
public interface LocationSettingsListener {

    void onLocationSettingsChanged(LocationSettings locationSettings);

}
