package tr.com.pelmelin.support.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and tells a {@link PermissionListener} the outcome: granted,
 * denied, or blocked when the user chose never to be asked again (the system then shows no dialog,
 * and only the app settings can grant it). Permissions already held are reported granted at once.
 * <p>
 * The asking activity must pass its onRequestPermissionsResult to
 * {@link #onRequestPermissionsResult}; the base activity does.
 */
public class PermissionManager {

    /**
     * Request codes are taken in turn from this range, below the 16-bit limit of FragmentActivity.
     */
    private static final int FIRST_REQUEST_CODE = 0x5100;
    private static final int REQUEST_CODE_COUNT = 0x100;

    private static PermissionManager sInstance;

    private final SparseArray<PendingRequest> mPendingRequests = new SparseArray<>();
    private int mNextRequestCode = FIRST_REQUEST_CODE;

    public static synchronized PermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    private PermissionManager() {
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Precise location.
     */
    public void accessFineLocationPermission(Activity activity, PermissionListener listener) {
        request(activity, listener, true, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Location at any precision: granted when the user allows precise or approximate location.
     */
    public void accessLocationPermission(Activity activity, PermissionListener listener) {
        request(activity, listener, false, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Reading the user's photos and videos; from Android 13 that is the media permissions.
     */
    public void readExternalStoragePermission(Activity activity, PermissionListener listener) {
        if (Build.VERSION.SDK_INT >= 33) {
            request(activity, listener, true, Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            request(activity, listener, true, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public void cameraPermission(Activity activity, PermissionListener listener) {
        request(activity, listener, true, Manifest.permission.CAMERA);
    }

    /**
     * Camera and microphone together, for video calls and video stories.
     */
    public void videoPermission(Activity activity, PermissionListener listener) {
        request(activity, listener, true, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Takes the result of a request made here; results of other requests are ignored.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PendingRequest pendingRequest = mPendingRequests.get(requestCode);
        if (pendingRequest == null) {
            return;
        }
        mPendingRequests.remove(requestCode);

        // An interrupted request arrives with no results and counts as denied.
        boolean granted = pendingRequest.mRequireAll;
        boolean anyResult = false;
        for (String permission : pendingRequest.mPermissions) {
            boolean permissionGranted = hasPermission(activity, permission);
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permission.equals(permissions[i])) {
                    anyResult = true;
                    permissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            granted = pendingRequest.mRequireAll ? granted && permissionGranted : granted || permissionGranted;
        }
        if (anyResult && granted) {
            pendingRequest.mListener.onPermissionGranted();
            return;
        }
        for (String permission : pendingRequest.mPermissions) {
            if (!hasPermission(activity, permission)
                    && anyResult && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                pendingRequest.mListener.onPermissionBlocked();
                return;
            }
        }
        pendingRequest.mListener.onPermissionDenied();
    }

    private void request(Activity activity, PermissionListener listener, boolean requireAll, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        boolean granted = requireAll ? missing.isEmpty() : missing.size() < permissions.length;
        if (granted) {
            listener.onPermissionGranted();
            return;
        }
        int requestCode = mNextRequestCode;
        mNextRequestCode = FIRST_REQUEST_CODE + (mNextRequestCode - FIRST_REQUEST_CODE + 1) % REQUEST_CODE_COUNT;
        mPendingRequests.put(requestCode, new PendingRequest(listener, permissions, requireAll));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * Told the outcome of one permission request, exactly once.
     */
    public interface PermissionListener {

        void onPermissionGranted();

        /**
         * The user said no; asking again shows the system dialog again.
         */
        void onPermissionDenied();

        /**
         * The user said never ask again; only the app settings can grant it now. A listener that
         * does not tell this apart gets it as a denial.
         */
        default void onPermissionBlocked() {
            onPermissionDenied();
        }
    }

    private static final class PendingRequest {

        private final PermissionListener mListener;
        private final String[] mPermissions;
        private final boolean mRequireAll;

        PendingRequest(PermissionListener listener, String[] permissions, boolean requireAll) {
            mListener = listener;
            mPermissions = permissions;
            mRequireAll = requireAll;
        }
    }
}
