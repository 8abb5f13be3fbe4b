// Stand-in for the Google Play services auth SDK: an account chosen in the hint picker.
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The id (an e-mail address) of a chosen account.
 */
public class Credential implements Parcelable {

    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString());
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    private final String mId;

    private Credential(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
    }

    /** Builds a credential, as the picker the run supplies would. */
    public static class Builder {

        private final String mId;

        public Builder(String id) {
            mId = id;
        }

        public Credential build() {
            return new Credential(mId);
        }
    }
}
