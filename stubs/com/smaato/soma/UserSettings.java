// Stand-in for the Smaato SOMA SDK (com.smaato.soma): no ad ever fills and nothing goes to the network.
package com.smaato.soma;

/**
 * What a request tells about the user.
 */
public class UserSettings {

    private double mLatitude;
    private double mLongitude;

    UserSettings() {
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }
}
