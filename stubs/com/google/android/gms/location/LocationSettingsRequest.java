// Stand-in for the Google Play services location SDK: the requests a settings check is for.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * The location requests whose settings are checked.
 */
public final class LocationSettingsRequest {

    private final List<LocationRequest> mRequests = new ArrayList<>();

    /** Builds a settings request. */
    public static final class Builder {

        private final LocationSettingsRequest mRequest = new LocationSettingsRequest();

        public Builder addLocationRequest(LocationRequest request) {
            mRequest.mRequests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return mRequest;
        }
    }
}
