/*
 * Holds per-device settings for recording private story videos and tracks the file being recorded.
 * initialize asks the server whether a video can be sent for a story and caches its config in the
 * PrivateStoryManager shared preferences. The getters read those values and fall back to the
 * built-in defaults until a config has been saved. reserveStoryFile names a new file and records
 * it as the recovered story, so a later session can find it with getRecoveredStory or delete it
 * with clearRecoveredStory. Capture width, height and bit rate come from the device year class,
 * capped by the server's maximum width and bit rate.
 */
package com.obvaria.story;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.IntDef;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.device.yearclass.YearClass;
import com.obvaria.util.VideoUploadUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.support.storage.StorageManager;

import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

@SuppressWarnings({"JniMissingFunction", "WeakerAccess"})
public class PrivateStoryManager {
    // These values match the ints stored under default_camera, so the server config's
    // default_camera is expected to be 0 or 1.
    public static final int CAMERA_FRONT = 0;
    public static final int CAMERA_BACK = 1;

    @IntDef({CAMERA_BACK, CAMERA_FRONT})
    public @interface Camera {
    }

    // Defaults apply both when the server config omits a field and when no config has been cached
    // yet.
    private static final boolean DEFAULT_KEY_GALLERY_ENABLED = false;
    private static final boolean DEFAULT_VALUE_FLASH_ENABLED = true;
    private static final int DEFAULT_VALUE_DEFAULT_CAMERA = CAMERA_FRONT;
    private static final boolean DEFAULT_VALUE_FILTER_ENABLED = true;
    private static final String DEFAULT_VALUE_FILTER_CONFIGURATION = "#unpack @beautify face 1.0";
    private static final int DEFAULT_MIN_CAPTURE_DURATION_MS = 5000;
    private static final int DEFAULT_MAX_CAPTURE_DURATION_MS = 15000;
    private static final int DEFAULT_VALUE_MAX_VIDEO_WIDTH = 720;
    private static final int DEFAULT_VALUE_MAX_BIT_RATE = 5_000_000;

    // Except for KEY_RECOVERED_STORY, these keys are also the field names read from the server
    // response.
    private static final String KEY_GALLERY_ENABLED = "private_video_gallery_enabled";
    private static final String KEY_FILTER_ENABLED = "is_filter_enabled";
    private static final String KEY_FLASH_ENABLED = "is_flash_enabled";
    private static final String KEY_DEFAULT_CAMERA = "default_camera";
    private static final String KEY_FILTER_CONFIGURATION = "filter_configuration";
    private static final String KEY_RECOVERED_STORY = "recovered_story";
    private static final String KEY_MAX_VIDEO_WIDTH = "max_video_width";
    private static final String KEY_MAX_BIT_RATE = "max_bit_rate";
    private static final String KEY_MIN_CAPTURE_DURATION_MS = "min_capture_duration_ms";
    private static final String KEY_MAX_CAPTURE_DURATION_MS = "max_capture_duration_ms";

    private static final String SHARED_PREFERENCES_KEY = "PrivateStoryManager";

    // ABIs accepted by the eligibility check in the constructor; a device matching any one of them
    // counts as eligible.
    private static final String[] SUPPORTED_ABIS = {
            "x86",
            "arm64-v8a",
            "armeabi-v7a",
            "armeabi",
            "mips"
    };

    // Created lazily by getInstance and kept for the process; it holds the application context,
    // not the caller's context.
    private static PrivateStoryManager sInstance;

    private final Context mContext;
    private boolean mDeviceEligible;

    // Last file reserved by reserveStoryFile in this instance; it is null until then and is not
    // restored from preferences.
    private Uri mUploadingStory;

    private PrivateStoryManager(Context context) {
        this.mContext = context.getApplicationContext();
        // Eligibility needs API 17 or newer and at least one device ABI in SUPPORTED_ABIS; API 21
        // and up checks every entry of Build.SUPPORTED_ABIS, older versions only CPU_ABI and
        // CPU_ABI2.
        this.mDeviceEligible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

        if (mDeviceEligible) {
            boolean abiFound = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (String expectedAbi : SUPPORTED_ABIS) {
                    for (String abi : Build.SUPPORTED_ABIS) {
                        if (expectedAbi.equals(abi)) {
                            abiFound = true;
                            break;
                        }
                    }
                    // The inner break only leaves the device ABI loop; this one stops the outer
                    // loop once a match is found.
                    if (abiFound) {
                        break;
                    }
                }
            } else {
                for (String expectedAbi : SUPPORTED_ABIS) {
                    if (expectedAbi.equals(Build.CPU_ABI) || expectedAbi.equals(Build.CPU_ABI2)) {
                        abiFound = true;
                        break;
                    }
                }
            }
            mDeviceEligible = abiFound;
        }
    }

    public static PrivateStoryManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PrivateStoryManager(context);
        }
        return sInstance;
    }

    // Static and independent of the singleton: it writes preferences through the passed context
    // when the response arrives, into the same file the getters read.
    public static void initialize(Context context, String storyId, final PrivateVideoAuthListener
            authListener) {

        String url = "android/can_send_video/" + storyId;

        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET,
                url, null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject, boolean fromDisk, boolean stale) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences
                                (SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);

                        // A missing config object is logged and leaves the cached settings
                        // unchanged; the listener call then depends only on the success field.
                        JSONObject config = null;
                        try {
                            config = jsonObject.getJSONObject("config");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (config != null) {
                            // Each value falls back to its default when missing, so a config with
                            // only some fields still overwrites every cached setting and resets
                            // absent ones to defaults. The gallery flag is read from the top level
                            // of the response, not from config.
                            sharedPreferences.edit()
                                    .putBoolean(KEY_FLASH_ENABLED, config.optBoolean
                                            (KEY_FLASH_ENABLED, DEFAULT_VALUE_FLASH_ENABLED))
                                    .putInt(KEY_DEFAULT_CAMERA, config.optInt
                                            (KEY_DEFAULT_CAMERA, DEFAULT_VALUE_DEFAULT_CAMERA))
                                    .putBoolean(KEY_FILTER_ENABLED, config.optBoolean
                                            (KEY_FILTER_ENABLED, DEFAULT_VALUE_FILTER_ENABLED))
                                    .putString(KEY_FILTER_CONFIGURATION, config.optString
                                            (KEY_FILTER_CONFIGURATION,
                                                    DEFAULT_VALUE_FILTER_CONFIGURATION))
                                    .putInt(KEY_MIN_CAPTURE_DURATION_MS, config.optInt
                                            (KEY_MIN_CAPTURE_DURATION_MS,
                                                    DEFAULT_MIN_CAPTURE_DURATION_MS))
                                    .putInt(KEY_MAX_CAPTURE_DURATION_MS, config.optInt
                                            (KEY_MAX_CAPTURE_DURATION_MS,
                                                    DEFAULT_MAX_CAPTURE_DURATION_MS))
                                    .putInt(KEY_MAX_VIDEO_WIDTH, config.optInt
                                            (KEY_MAX_VIDEO_WIDTH, DEFAULT_VALUE_MAX_VIDEO_WIDTH))
                                    .putInt(KEY_MAX_BIT_RATE, config.optInt
                                            (KEY_MAX_BIT_RATE, DEFAULT_VALUE_MAX_BIT_RATE))
                                    .putBoolean(KEY_GALLERY_ENABLED, jsonObject.optBoolean
                                            ("private_video_gallery_enabled", DEFAULT_KEY_GALLERY_ENABLED))
                                    .apply();
                        }

                        // A missing or null success field counts as failure, so a response with
                        // success set to null goes to onUnSuccess.
                        boolean success = !jsonObject.isNull("success") && jsonObject
                                .optBoolean("success");

                        if (success) {
                            authListener.onSuccess();
                        } else {
                            authListener.onUnSuccess(jsonObject);
                        }
                    }
                }, false, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors reach the listener as onUnSuccess with an empty JSON
                        // object, so by content alone they look like a refusal that carried no
                        // fields.
                        Log.d("can_send_video", String.valueOf(error));
                        authListener.onUnSuccess(new JSONObject());
                    }
                }
        );
    }

    // The name is the current time in milliseconds plus .mp4, inside the app-private PrivateStory
    // directory; the file itself is not created here.
    public Uri reserveStoryFile() {
        File directory = mContext.getDir("PrivateStory", Context.MODE_PRIVATE);
        String fileName = System.currentTimeMillis() + ".mp4";

        File file = new File(directory, fileName);
        if (!directory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            directory.mkdirs();
        }

        // Recording the Uri as the recovered story first deletes any earlier recovered file, so at
        // most one is kept.
        mUploadingStory = Uri.fromFile(file);
        setRecoveredStory(mUploadingStory);
        return mUploadingStory;
    }

    // Clearing must come before the put, because clearRecoveredStory removes this same key.
    private void setRecoveredStory(Uri uri) {
        clearRecoveredStory();

        SharedPreferences sharedPref = getSharedPref();
        sharedPref.edit().putString(KEY_RECOVERED_STORY, uri.toString()).apply();
    }

    // The old file is deleted only if getRecoveredStory finds it on disk; the key is removed
    // either way.
    public void clearRecoveredStory() {
        Uri uri = getRecoveredStory();

        if (uri != null) {
            StorageManager.deleteFile(uri.getPath());
        }

        SharedPreferences sharedPref = getSharedPref();
        sharedPref.edit().remove(KEY_RECOVERED_STORY).apply();
    }

    // Returns null when nothing is recorded or the file no longer exists. That includes the time
    // right after reserveStoryFile, before anything has been written to the path.
    public Uri getRecoveredStory() {
        SharedPreferences sharedPref = getSharedPref();
        String uriString = sharedPref.getString(KEY_RECOVERED_STORY, null);

        if (uriString != null) {
            Uri storyUri = Uri.parse(uriString);
            File storyFile = new File(storyUri.getPath());
            if (storyFile.exists()) {
                return storyUri;
            }
        }

        return null;
    }

    // Deletes the file only; the recovered-story key stays, and getRecoveredStory then returns
    // null because the file is gone.
    public void removeStory(Uri storyUri) {
        StorageManager.deleteFile(storyUri.getPath());
    }

    public void postPrivateVideo(Uri storyUri, String text, String hideUids) {
        VideoUploadUtils.uploadPrivateVideo(mContext, storyUri, text, hideUids);
    }

    // Each getter reads the value cached by initialize and returns the default until a config has
    // been stored.
    public boolean isFlashEnabled() {
        return getSharedPref().getBoolean(KEY_FLASH_ENABLED, DEFAULT_VALUE_FLASH_ENABLED);
    }

    @Camera
    public int getDefaultCamera() {
        return getSharedPref().getInt(KEY_DEFAULT_CAMERA, DEFAULT_VALUE_DEFAULT_CAMERA);
    }

    public boolean isFilterEnabled() {
        return getSharedPref().getBoolean(KEY_FILTER_ENABLED, DEFAULT_VALUE_FILTER_ENABLED);
    }

    public String getFilterConfiguration() {
        return getSharedPref().getString(KEY_FILTER_CONFIGURATION, DEFAULT_VALUE_FILTER_CONFIGURATION);
    }

    public int getMaxVideoWidth() {
        return getSharedPref().getInt(KEY_MAX_VIDEO_WIDTH, DEFAULT_VALUE_MAX_VIDEO_WIDTH);
    }

    public int getMaxBitRate() {
        return getSharedPref().getInt(KEY_MAX_BIT_RATE, DEFAULT_VALUE_MAX_BIT_RATE);
    }

    public int getMinCaptureDurationMs() {
        return getSharedPref().getInt(KEY_MIN_CAPTURE_DURATION_MS, DEFAULT_MIN_CAPTURE_DURATION_MS);
    }

    public int getMaxCaptureDurationMs() {
        return getSharedPref().getInt(KEY_MAX_CAPTURE_DURATION_MS, DEFAULT_MAX_CAPTURE_DURATION_MS);
    }

    // Set from the response's top-level private_video_gallery_enabled field rather than from
    // config.
    public boolean isUserGalleryVerified() {
        return getSharedPref().getBoolean(KEY_GALLERY_ENABLED, DEFAULT_KEY_GALLERY_ENABLED);
    }

    // Picks a width tier from the device year class, then caps it by the server's max width. For
    // example, year class 2015 gives 640, and with max_video_width 480 the result is 480.
    public int getVideoCaptureWidth() {
        int width;

        int deviceYearClass = YearClass.get(mContext);
        Log.d("libCGE", String.valueOf(deviceYearClass));

        if (deviceYearClass >= 2016) {
            width = 720;
        } else if (deviceYearClass >= 2015) {
            width = 640;
        } else if (deviceYearClass >= 2014) {
            width = 480;
        } else if (deviceYearClass >= 2013) {
            width = 360;
        } else {
            width = 240;
        }

        return Math.min(width, getMaxVideoWidth());
    }

    // Maps each width tier to a fixed height. A width outside the table, possible when the server
    // cap is not a tier value, uses width times 1.78, so 600 gives 1068.
    public int getVideoCaptureHeight() {
        int width = getVideoCaptureWidth();
        int height;

        switch (width) {
            case 720:
                height = 1280;
                break;

            case 640:
                height = 1140;
                break;

            case 480:
                height = 858;
                break;

            case 360:
                height = 480;
                break;

            case 240:
                height = 350;
                break;

            default:
                height = (int) (width * 1.78);
        }

        return height;
    }

    // Bit rate follows the capped width and is then capped by max_bit_rate; for example, width 480
    // gives 2500000, and widths below 480 get 1000000.
    public int getVideoCaptureBitRate() {
        int bitRate;

        int width = getVideoCaptureWidth();
        if (width >= 720) {
            bitRate = 5000000;
        } else if (width >= 640) {
            bitRate = 3750000;
        } else if (width >= 480) {
            bitRate = 2500000;
        } else {
            bitRate = 1000000;
        }

        return Math.min(bitRate, getMaxBitRate());
    }

    // This is the same preferences file initialize writes to, so the getters see its cached
    // config.
    private SharedPreferences getSharedPref() {
        return mContext.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public Uri getUploadingStory() {
        return mUploadingStory;
    }
}
