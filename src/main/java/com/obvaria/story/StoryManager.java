/*
 * Manages story recording for the app. It decides whether the device can record, from the API
 * level and the CPU ABI. Its static initialize fetches "story/config" and writes every setting
 * into one private SharedPreferences file, and the getters read that file back, using defaults
 * until a response has been saved or when a key is missing. It also reserves video files in a
 * private directory and records the latest one as a recoverable story. Capture width, height and
 * bit rate come from the device year class and are capped by the configured maxima.
 */
package com.obvaria.story;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.device.yearclass.YearClass;
import com.obvaria.util.VideoUploadUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.support.storage.StorageManager;

import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class StoryManager {

    public static final String SHARED_PREFERENCES_KEY = "StoryManager";
    public static final String STORY_SOURCE_GALLERY = "gallery";
    public static final String STORY_SOURCE_CAMERA = "camera";

    /**
     * Fallback spinner position that initialize stores when the config omits
     * story_spinner_position.
     */
    public static final int DEFAULT_STORY_SPINNER_POSITION = 1;
    public static final int CAMERA_FRONT = 0;
    public static final int CAMERA_BACK = 1;
    public static final int MIN_DESCRIPTION_LENGTH = 2;

    /**
     * Preferences key holding the Uri text of the last reserved video file, read by
     * getRecoveredStory.
     */
    private static final String KEY_RECOVERED_STORY = "recovered_story";
    //Metadata received from server
    private static final String KEY_STORY_ENABLED = "is_story_enabled";
    private static final String KEY_FLASH_ENABLED = "is_flash_enabled";
    private static final String KEY_DEFAULT_CAMERA = "default_camera";
    private static final String KEY_FILTER_ENABLED = "is_filter_enabled";
    private static final String KEY_FILTER_CONFIGURATION = "filter_configuration";
    private static final String KEY_MAX_VIDEO_WIDTH = "max_video_width";
    private static final String KEY_MAX_BIT_RATE = "max_bit_rate";
    private static final String KEY_MIN_CAPTURE_DURATION_MS = "min_capture_duration_ms";
    private static final String KEY_MAX_CAPTURE_DURATION_MS = "max_capture_duration_ms";
    private static final String KEY_MIN_GALLERY_CAPTURE_DURATION_MS = "min_gallery_capture_duration_ms";
    private static final String KEY_MAX_GALLERY_CAPTURE_DURATION_MS = "max_gallery_capture_duration_ms";
    private static final String KEY_PRICES = "prices";
    private static final String KEY_GALLERY_ENABLED = "story_gallery_enabled";
    private static final String KEY_TIP_IMAGE = "tip_image";
    private static final String KEY_STORY_POINT_IMAGE = "story_point_image";
    private static final String KEY_STORY_POINT_IMAGE_DURATION_MS = "story_point_image_duration_ms";
    private static final String KEY_TIP_TEXT = "tip_text";
    private static final String KEY_NAVIGATE_PROFILE_ENABLED = "navigate_profile_enabled";
    public static final String KEY_DEFAULT_STORY_SPINNER_POSITION = "story_spinner_position";

    private static final boolean DEFAULT_VALUE_STORY_ENABLED = true;
    private static final boolean DEFAULT_VALUE_FLASH_ENABLED = true;
    private static final int DEFAULT_VALUE_DEFAULT_CAMERA = CAMERA_FRONT;
    private static final boolean DEFAULT_VALUE_FILTER_ENABLED = true;
    /**
     * Stored as is and returned by getFilterConfiguration when the config gives no value.
     */
    private static final String DEFAULT_VALUE_FILTER_CONFIGURATION = "#unpack @beautify face 1.0";
    private static final int DEFAULT_VALUE_MAX_VIDEO_WIDTH = 720;
    private static final int DEFAULT_VALUE_MAX_BIT_RATE = 5000000;
    private static final int DEFAULT_MIN_CAPTURE_DURATION_MS = 5000;
    private static final int DEFAULT_MAX_CAPTURE_DURATION_MS = 15000;
    private static final int DEFAULT_MIN_GALLERY_CAPTURE_DURATION_MS = 5000;
    private static final int DEFAULT_MAX_GALLERY_CAPTURE_DURATION_MS = 30000;
    private static final boolean DEFAULT_KEY_GALLERY_ENABLED = false;
    private static final boolean DEFAULT_KEY_NAVIGATE_PROFILE_ENABLED = false;
    private static int DEFAULT_STORY_POINT_IMAGE_DURATION_MS = 5000;

    /**
     * Compared with the device's ABIs in the constructor; a match with any entry makes the
     * hardware eligible.
     */
    private static final String[] SUPPORTED_ABIS = {
            "x86",
            "arm64-v8a",
            "armeabi-v7a",
            "armeabi",
            "mips"
    };

    private static StoryManager sInstance;

    private final Context mContext;
    private boolean mDeviceEligible;
    private Uri mUploadingStory;
    /**
     * Returned by getStoryPrices when no prices are stored; the field itself is returned, so every
     * such call hands back the same array object.
     */
    private int[] DEFAULT_VALUE_PRICES = new int[]{50, 100, 200};

    /**
     * Marker used on getDefaultCamera, whose value is CAMERA_FRONT or CAMERA_BACK.
     */
    public @interface Camera {
    }

    private StoryManager(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the one
        // passed in.
        mContext = context.getApplicationContext();
        // API 17 or higher is required first; only then does the ABI check run.
        mDeviceEligible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        if (mDeviceEligible) {
            boolean hardwareEligible = false;
            // From Lollipop on, every ABI the device supports is checked; older versions expose
            // only CPU_ABI and CPU_ABI2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (String abi : SUPPORTED_ABIS) {
                    for (String deviceAbi : Build.SUPPORTED_ABIS) {
                        if (abi.equals(deviceAbi)) {
                            hardwareEligible = true;
                            break;
                        }
                    }
                    // Leaves the outer loop too once the inner loop found a match.
                    if (hardwareEligible) {
                        break;
                    }
                }
            } else {
                for (String abi : SUPPORTED_ABIS) {
                    if (abi.equals(Build.CPU_ABI) || abi.equals(Build.CPU_ABI2)) {
                        hardwareEligible = true;
                        break;
                    }
                }
            }
            // Final eligibility: the API level is high enough and at least one device ABI is in
            // SUPPORTED_ABIS.
            mDeviceEligible = hardwareEligible;
        }
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static StoryManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StoryManager(context);
        }
        return sInstance;
    }

    /**
     * Static and independent of the singleton, so it can run before getInstance. Each successful
     * response overwrites every stored key, and an omitted value writes its default. Until a
     * response is saved, the getters return their own fallbacks.
     */
    public static void initialize(final Context context) {
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(
                Request.Method.GET,
                "story/config",
                null,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean fromCache, boolean isExhausted) {
                        // When prices is absent, null is passed to putString, which
                        // SharedPreferences treats as removing the key, so getStoryPrices falls
                        // back to its defaults. tip_image, tip_text and story_point_image have no
                        // fallback: optString writes "" when they are absent and the text "null"
                        // when they are JSON null.
                        context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean(KEY_STORY_ENABLED, response.optBoolean("is_story_enabled", DEFAULT_VALUE_STORY_ENABLED))
                                .putBoolean(KEY_FLASH_ENABLED, response.optBoolean("is_flash_enabled", DEFAULT_VALUE_FLASH_ENABLED))
                                .putInt(KEY_DEFAULT_CAMERA, response.optInt("default_camera", DEFAULT_VALUE_DEFAULT_CAMERA))
                                .putBoolean(KEY_FILTER_ENABLED, response.optBoolean("is_filter_enabled", DEFAULT_VALUE_FILTER_ENABLED))
                                .putString(KEY_FILTER_CONFIGURATION, response.optString("filter_configuration", DEFAULT_VALUE_FILTER_CONFIGURATION))
                                .putInt(KEY_MAX_VIDEO_WIDTH, response.optInt("max_video_width", DEFAULT_VALUE_MAX_VIDEO_WIDTH))
                                .putInt(KEY_MAX_BIT_RATE, response.optInt("max_bit_rate", DEFAULT_VALUE_MAX_BIT_RATE))
                                .putInt(KEY_MIN_CAPTURE_DURATION_MS, response.optInt("min_capture_duration_ms", DEFAULT_MIN_CAPTURE_DURATION_MS))
                                .putInt(KEY_MAX_CAPTURE_DURATION_MS, response.optInt("max_capture_duration_ms", DEFAULT_MAX_CAPTURE_DURATION_MS))
                                .putInt(KEY_MIN_GALLERY_CAPTURE_DURATION_MS, response.optInt("min_gallery_capture_duration_ms", DEFAULT_MIN_GALLERY_CAPTURE_DURATION_MS))
                                .putInt(KEY_MAX_GALLERY_CAPTURE_DURATION_MS, response.optInt("max_gallery_capture_duration_ms", DEFAULT_MAX_GALLERY_CAPTURE_DURATION_MS))
                                .putString(KEY_PRICES, response.optJSONArray("prices") != null ? response.optJSONArray("prices").toString() : null)
                                .putBoolean(KEY_GALLERY_ENABLED, response.optBoolean("story_gallery_enabled", DEFAULT_KEY_GALLERY_ENABLED))
                                .putString(KEY_TIP_IMAGE, response.optString("tip_image"))
                                .putString(KEY_TIP_TEXT, response.optString("tip_text"))
                                .putString(KEY_STORY_POINT_IMAGE, response.optString("story_point_image"))
                                .putInt(KEY_STORY_POINT_IMAGE_DURATION_MS, response.optInt("story_point_image_duration_ms", DEFAULT_STORY_POINT_IMAGE_DURATION_MS))
                                .putBoolean(KEY_NAVIGATE_PROFILE_ENABLED, response.optBoolean("navigate_profile_enabled", DEFAULT_KEY_NAVIGATE_PROFILE_ENABLED))
                                .putInt(KEY_DEFAULT_STORY_SPINNER_POSITION, response.optInt("story_spinner_position", DEFAULT_STORY_SPINNER_POSITION))
                                .apply();
                    }
                },
                false,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged, and earlier stored settings or defaults stay in
                        // effect.
                        Log.d("Story", String.valueOf(error));
                    }
                });
    }

    /**
     * Returns a Uri for a new file named after the current millisecond count, with an .mp4
     * extension. Only the directory is created, not the file. Two calls within the same
     * millisecond get the same name.
     */
    public Uri reserveStoryFile() {
        File directory = mContext.getDir("Story", Context.MODE_PRIVATE);
        String fileName = System.currentTimeMillis() + ".mp4";
        File file = new File(directory, fileName);
        if (!directory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            directory.mkdirs();
        }
        mUploadingStory = Uri.fromFile(file);
        // Recording the new file as the recovered story first deletes the file of the previous
        // recovered story.
        setRecoveredStory(mUploadingStory);
        return mUploadingStory;
    }

    /**
     * Changes only the in-memory Uri; the recovered-story record in preferences is not touched.
     */
    public void updateUploadingStoryUri(Uri uri) {
        mUploadingStory = uri;
    }

    private void setRecoveredStory(Uri uri) {
        // The clear must come before the put, because clear deletes whatever Uri is stored, so the
        // other order would delete the new file and drop its key.
        clearRecoveredStory();
        getSharedPref().edit().putString(KEY_RECOVERED_STORY, uri.toString()).apply();
    }

    public void clearRecoveredStory() {
        // getRecoveredStory returns null when the file is already gone, so in that case only the
        // key is removed.
        Uri uri = getRecoveredStory();
        if (uri != null) {
            StorageManager.deleteFile(uri.getPath());
        }
        getSharedPref().edit().remove(KEY_RECOVERED_STORY).apply();
    }

    /**
     * Returns null when no Uri is stored or its file no longer exists. A stale key stays until
     * clearRecoveredStory runs.
     */
    public Uri getRecoveredStory() {
        String uriString = getSharedPref().getString(KEY_RECOVERED_STORY, null);
        if (uriString != null) {
            Uri recoveredStory = Uri.parse(uriString);
            File file = new File(recoveredStory.getPath());
            if (file.exists()) {
                return recoveredStory;
            }
        }
        return null;
    }

    public void removeStory(Uri video) {
        // Deletes only the file; if it was the recovered story, getRecoveredStory then returns
        // null because the file is gone.
        StorageManager.deleteFile(video.getPath());
    }

    public void postStory(Uri video, String description, String musicFileName) {
        VideoUploadUtils.uploadStory(mContext, video, description, musicFileName);
    }

    public boolean isStoryEnabled() {
        // Needs both the device check from the constructor and the server flag.
        return mDeviceEligible && getSharedPref().getBoolean(KEY_STORY_ENABLED, DEFAULT_VALUE_STORY_ENABLED);
    }

    public boolean isFlashEnabled() {
        return getSharedPref().getBoolean(KEY_FLASH_ENABLED, DEFAULT_VALUE_FLASH_ENABLED);
    }

    public boolean isUserGalleryVerified() {
        return getSharedPref().getBoolean(KEY_GALLERY_ENABLED, DEFAULT_KEY_GALLERY_ENABLED);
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

    public int getMinGalleryCaptureDurationMs() {
        return getSharedPref().getInt(KEY_MIN_GALLERY_CAPTURE_DURATION_MS, DEFAULT_MIN_GALLERY_CAPTURE_DURATION_MS);
    }

    public int getMaxGalleryCaptureDurationMs() {
        return getSharedPref().getInt(KEY_MAX_GALLERY_CAPTURE_DURATION_MS, DEFAULT_MAX_GALLERY_CAPTURE_DURATION_MS);
    }

    public boolean isProfileNavigationEnabled() {
        // Falls back to true here, while initialize stores false when the config omits the key. So
        // the value is true only until the first config response is saved.
        return getSharedPref().getBoolean(KEY_NAVIGATE_PROFILE_ENABLED, true);
    }

    public String getTipImageUrl() {
        return getSharedPref().getString(KEY_TIP_IMAGE, "");
    }

    public String getTipText() {
        return getSharedPref().getString(KEY_TIP_TEXT, "");
    }

    public String getStoryPointImageUrl() {
        return getSharedPref().getString(KEY_STORY_POINT_IMAGE, "");
    }

    public int getStoryPointImageDuration() {
        return getSharedPref().getInt(KEY_STORY_POINT_IMAGE_DURATION_MS, DEFAULT_STORY_POINT_IMAGE_DURATION_MS);
    }

    public boolean isTipEnabled() {
        String kTipImage = getSharedPref().getString(KEY_TIP_IMAGE, "");
        String kTipTexture = getSharedPref().getString(KEY_TIP_TEXT, "");
        // Both the tip image and the tip text must be non-empty and not the text "null" that
        // optString writes for a JSON null.
        return !(kTipImage.equals("")) && !(kTipImage.equals("null")) && !(kTipTexture.equals("")) && !(kTipTexture.equals("null"));
    }

    public boolean isFirstStoryPointImageEnabled() {
        String kFirstStoryPointImage = getSharedPref().getString(KEY_STORY_POINT_IMAGE, "");
        return !(kFirstStoryPointImage.equals("")) && !(kFirstStoryPointImage.equals("null"));
    }

    public int[] getStoryPrices() {
        String priceJson = getSharedPref().getString(KEY_PRICES, null);
        // TextUtils.isEmpty covers both a missing key and an empty string. For example, "[50,100]"
        // gives {50, 100}, non-numeric elements become 0, and malformed text falls through to the
        // defaults.
        if (!TextUtils.isEmpty(priceJson)) {
            try {
                JSONArray prices = new JSONArray(priceJson);
                int[] priceList = new int[prices.length()];
                for (int i = 0; i < prices.length(); i++) {
                    priceList[i] = prices.optInt(i);
                }
                return priceList;
            } catch (JSONException ignored) {
            }
        }
        return DEFAULT_VALUE_PRICES;
    }

    public int getVideoCaptureWidth() {
        // Width tier chosen by the device's year class, capped by the configured maximum
        int yearClass = YearClass.get(mContext);
        Log.d("libCGE", String.valueOf(yearClass));
        int width;
        // Example: year class 2014 gives 480, and a configured maximum of 360 then lowers the
        // result to 360.
        if (yearClass >= 2016) {
            width = 720;
        } else if (yearClass >= 2015) {
            width = 640;
        } else if (yearClass >= 2014) {
            width = 480;
        } else if (yearClass >= 2013) {
            width = 360;
        } else {
            width = 240;
        }
        return Math.min(width, getMaxVideoWidth());
    }

    public int getVideoCaptureHeight() {
        int width = getVideoCaptureWidth();
        // Known widths map to fixed heights. Any other width, which is possible when the
        // configured maximum cuts the tier, uses width times 1.78 truncated, so 500 gives 890.
        switch (width) {
            case 240:
                return 350;
            case 360:
                return 480;
            case 480:
                return 858;
            case 640:
                return 1140;
            case 720:
                return 1280;
            default:
                return (int) (width * 1.78);
        }
    }

    public int getVideoCaptureBitRate() {
        // Bit rate tier by capture width, capped by the configured maximum
        int width = getVideoCaptureWidth();
        int bitRate;
        // Example: width 360 gives 1,000,000 and width 500 gives 2,500,000, each then capped by
        // the configured maximum bit rate.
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

    /**
     * The same preferences file that initialize writes to.
     */
    private SharedPreferences getSharedPref() {
        return mContext.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Null until reserveStoryFile or updateUploadingStoryUri has run in this process.
     */
    public Uri getUploadingStory() {
        return mUploadingStory;
    }
}
