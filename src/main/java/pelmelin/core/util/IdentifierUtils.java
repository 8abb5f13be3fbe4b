package pelmelin.core.util;

import android.os.Build;

import java.util.UUID;

/**
 * Device identifiers that need no permission.
 */
public class IdentifierUtils {

    /**
     * An id built from the device's build properties: the same for every install on one device
     * model and build, without reading any user data.
     */
    public static String getUniquePsuedoID() {
        String buildProperties = Build.BOARD + "/" + Build.BRAND + "/" + Build.DEVICE + "/"
                + Build.DISPLAY + "/" + Build.HOST + "/" + Build.ID + "/" + Build.MANUFACTURER + "/"
                + Build.MODEL + "/" + Build.PRODUCT + "/" + Build.TAGS + "/" + Build.TYPE + "/"
                + Build.USER + "/" + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(buildProperties.getBytes()).toString();
    }
}
