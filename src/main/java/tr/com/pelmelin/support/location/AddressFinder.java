package tr.com.pelmelin.support.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Finds the postal address of a location with Android's Geocoder. The lookup may go over the
 * network, so it runs on a background thread; the listener or the error listener is called on the
 * main thread, exactly one of them.
 * <pre>
 * new AddressFinder(context).setLocation(location).setLocale(Locale.ENGLISH)
 *         .setListener(listener).setErrorListener(errorListener).find();
 * </pre>
 */
public class AddressFinder {

    private static final String TAG = "AddressFinder";

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Location mLocation;
    private Locale mLocale = Locale.getDefault();
    private AddressListener mListener;
    private ErrorListener mErrorListener;

    public AddressFinder(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public AddressFinder setLocation(Location location) {
        mLocation = location;
        return this;
    }

    /**
     * The language of the address fields, e.g. Locale.ENGLISH for "Germany" rather than
     * "Deutschland". The device language when not set.
     */
    public AddressFinder setLocale(Locale locale) {
        mLocale = locale;
        return this;
    }

    public AddressFinder setListener(AddressListener listener) {
        mListener = listener;
        return this;
    }

    public AddressFinder setErrorListener(ErrorListener errorListener) {
        mErrorListener = errorListener;
        return this;
    }

    /**
     * Starts the lookup. No location, no geocoder on the device, a failed lookup or no address at
     * that place all end in the error listener.
     */
    public void find() {
        final Location location = mLocation;
        if (location == null || !Geocoder.isPresent()) {
            deliver(null);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                try {
                    List<Address> addresses = new Geocoder(mContext, mLocale)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        address = addresses.get(0);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    Log.w(TAG, "Geocoder failed", e);
                }
                deliver(address);
            }
        });
    }

    private void deliver(final Address address) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (address != null) {
                    if (mListener != null) {
                        mListener.onAddressReady(address);
                    }
                } else if (mErrorListener != null) {
                    mErrorListener.onError();
                }
            }
        });
    }

    public interface AddressListener {
        void onAddressReady(Address address);
    }

    public interface ErrorListener {
        void onError();
    }
}
