/*
 * Lets the user edit the friend-search filter held in the SearchCriteria passed in the intent, and
 * returns the edited object with RESULT_OK once the server answers the save request. onCreate
 * binds the views, fills the checkboxes from the incoming criteria and requests
 * "profile/search_friends_options". That response may overwrite parts of the criteria, fills the
 * country spinner and then the city spinner (from the same response or a follow-up city request),
 * adjusts the gender and photo controls, and only then wires the update button. Pressing update
 * copies the controls back into mSearchCriteria, sends them with save=1, and the save callback
 * hands the same object back to the caller.
 */
package com.obvaria.wmatch.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;
import com.obvaria.util.DialogUtils;
import com.obvaria.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import tr.com.pelmelin.support.permission.PermissionManager;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.model.SearchCriteria;
import pelmelin.core.volley.CustomJsonRequest;

public class SearchCriteriaActivity extends ObvaRiaActivity {

    private CheckBox mTcbNearby;
    private CheckBox mTcbWithProfilePhoto;
    private CheckBox mTcbNearMyAge;
    private RadioGroup mGenderSelector;
    private TextView mBtnUpdate;
    /**
     * Read from the intent in onCreate and then changed in place, both by the server's "options"
     * block and by the update button; this same object is put into the result intent.
     */
    private SearchCriteria mSearchCriteria;
    /**
     * City name to city id for the cities now in the city spinner; fillCityListSpinner replaces it
     * on each call. Names are the keys, so if two cities share a name only the later id is kept.
     */
    private HashMap<String, String> mCityMap = new HashMap<>();
    private Spinner mSpnCountry, mSpnCity;
    private TextView mTxtCountry, mTxtCity;
    private LinearLayout mCountrySpinnerLayout, mCitySpinnerLayout;
    private LinearLayout mProfilePhotoFilterLayout;
    /**
     * Feature flags from the options response, both false until it arrives;
     * profilePhotoFilterEnabled also decides whether with_photo is sent on save.
     */
    private boolean bothButtonEnabled, profilePhotoFilterEnabled;
    /**
     * Shown only around city-list requests and hidden by getCityListCallback or errorListener.
     */
    private ProgressDialog mLoader;

    /**
     * Intent extra key for both the criteria passed in and the edited criteria returned as the
     * result.
     */
    public static final String ARG_SEARCH_CRITERIA = "searchCriteria";

    /**
     * The caller gets the edited criteria back in onActivityResult under ARG_SEARCH_CRITERIA, with
     * RESULT_OK.
     */
    public static void startActivityForResult(Activity activity, int requestCode, SearchCriteria criteria) {
        Intent intent = new Intent(activity, SearchCriteriaActivity.class);
        intent.putExtra(ARG_SEARCH_CRITERIA, criteria);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Handles the save response: the response body is not read, and mSearchCriteria, already
     * updated by the update button, is returned as the result.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mSearchFriendOptionsListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean isCache, boolean hasNoContent) {
            Intent intent = new Intent();
            intent.putExtra(ARG_SEARCH_CRITERIA, mSearchCriteria);
            setResult(RESULT_OK, intent);
            finish();
        } /* currently nothing happens here except exit this activity */
    };

    /**
     * Builds the whole form from the options response. The nearby and update-button listeners are
     * attached only here, so the update button does nothing until this response arrives.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> getSearchFriendOptionsCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCache, boolean hasNoContent) {
            // Returns early when isUnavailable() reports true, so no views are touched.
            if (isUnavailable()) {
                return;
            }

            /* key is country code, value is country name for countryList json */
            final JSONObject countryList = response.optJSONObject("country_list");
            // A missing country_list counts as a failed load: only a toast is shown, and the form
            // keeps the values set in onCreate, with no spinners or listeners set up.
            if (countryList == null) {
                Utils.showToast(SearchCriteriaActivity.this, R.string.Error_check_internet_connection);
            } else {
                // Saved options from the server overwrite fields of the incoming criteria before
                // the spinners and checkboxes are filled, so they take precedence over what the
                // caller passed.
                if (response.has("options")) {
                    JSONObject result = response.optJSONObject("options");
                    mSearchCriteria.update(result);
                }

                countryList.names();
                Iterator<String> itr = countryList.keys(); // key is country code for country list json
                final ArrayList<String> countryNamesList = new ArrayList<>(); // names of countries: Türkiye, Almanya vs...
                final ArrayList<String> countryIds = new ArrayList<>(); // arraylist of country ids: TR -- DE vs...
                final HashMap<String, String> mCountryMap = new HashMap<>(); // key is country name, value is country id

                // Codes and names go into parallel lists in JSON key order, so a code and its name
                // share an index until the names are sorted. If two codes share a name,
                // mCountryMap keeps the later code.
                while (itr.hasNext()) {
                    String key = itr.next();
                    String val = countryList.optString(key);
                    countryIds.add(key);
                    countryNamesList.add(val);
                    mCountryMap.put(val, key);
                }

                // The saved country is looked up by code before sorting, because sorting reorders
                // only the names list. Example: keys A1 to "Zeta" and B2 to "Alpha" with saved
                // code A1 give index 0 and name "Zeta"; after sorting to ["Alpha","Zeta"], the
                // spinner position is 1.
                String preCountryCode = mSearchCriteria.getCountry();
                int index = countryIds.indexOf(preCountryCode);
                String preCountryName = null;
                if (index != -1) {
                    preCountryName = countryNamesList.get(index);
                }

                Collections.sort(countryNamesList);

                // -1 when the saved country code is not in the list.
                int preItemIndex = preCountryName != null ? countryNamesList.indexOf(preCountryName) : -1;
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchCriteriaActivity.this, R.layout.spinner_textview, countryNamesList);
                mSpnCountry.setAdapter(adapter);
                mSpnCountry.setSelection(preItemIndex, false);
                // Each country choice maps the displayed name back to its code through mCountryMap
                // and loads that country's cities, which replaces the city spinner and mCityMap.
                mSpnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        String countryCode = mCountryMap.get(mSpnCountry.getSelectedItem().toString());
                        askForCityList(countryCode);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                // Cities for the saved country may come inline; if not, they are fetched for the
                // criteria's country and the loader is shown.
                final JSONObject cityList = response.optJSONObject("city_list");
                if (cityList != null) {
                    fillCityListSpinner(cityList);
                } else {
                    String preCountry = mSearchCriteria.getCountry();
                    askForCityList(preCountry);
                }

                bothButtonEnabled = response.optBoolean("gender_selection_both_enabled", false);

                // With the both option hidden, the male and female buttons each get weight 1.5 so
                // the two of them take up the row.
                if (!bothButtonEnabled) {
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f);
                    View rbBoth = findViewById(R.id.rb_both);
                    rbBoth.setVisibility(View.GONE);
                    findViewById(R.id.rb_male).setLayoutParams(params);
                    findViewById(R.id.rb_female).setLayoutParams(params);
                }

                // The country and city pickers are visible only while nearby is off; the nearby
                // checkbox listener below keeps this in step.
                if (mSearchCriteria.isNearby()) {
                    mCountrySpinnerLayout.setVisibility(View.GONE);
                    mCitySpinnerLayout.setVisibility(View.GONE);
                } else {
                    mCountrySpinnerLayout.setVisibility(View.VISIBLE);
                    mCitySpinnerLayout.setVisibility(View.VISIBLE);
                }

                profilePhotoFilterEnabled = response.optBoolean("profile_photo_filter_enabled", false);
                if (!profilePhotoFilterEnabled) {
                    mProfilePhotoFilterLayout.setVisibility(View.GONE);
                }

                // Turning nearby on first requests fine location permission and hides the pickers
                // only if it is granted; if it is denied or blocked, the pickers stay visible and
                // the user sees a message. Turning nearby off shows them again.
                mTcbNearby.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (mTcbNearby.isChecked()) {
                            PermissionManager.getInstance().accessFineLocationPermission(SearchCriteriaActivity.this, new PermissionManager.PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    mCountrySpinnerLayout.setVisibility(View.GONE);
                                    mCitySpinnerLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Utils.showToast(SearchCriteriaActivity.this, R.string.permission_blocked_location);
                                }

                                @Override
                                public void onPermissionBlocked() {
                                    DialogUtils.showPermissionBlockedAlertDialog(SearchCriteriaActivity.this, R.string.permission_blocked_location);
                                }
                            });

                        } else {
                            mCountrySpinnerLayout.setVisibility(View.VISIBLE);
                            mCitySpinnerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                mBtnUpdate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The country id comes from the displayed name, not from the criteria, so
                        // the country currently shown is what gets saved.
                        String countryId = mCountryMap.get(mSpnCountry.getSelectedItem().toString());
                        String cityId;
                        int cityPosition = mSpnCity.getSelectedItemPosition();
                        // Position 0 is the "all" entry that fillCityListSpinner inserts, and it
                        // is sent as an empty city id; any other position is mapped from its name
                        // to an id.
                        if (cityPosition == 0) {
                            cityId = "";
                        } else {
                            cityId = mCityMap.get(mSpnCity.getSelectedItem().toString());
                        }

                        mSearchCriteria.setCountry(countryId);
                        mSearchCriteria.setCity(cityId);

                        boolean isVip = mTcbWithProfilePhoto.isChecked();
                        mSearchCriteria.setProfilePhoto(isVip);

                        boolean isNearMyAge = mTcbNearMyAge.isChecked();
                        mSearchCriteria.setNearMyAge(isNearMyAge);

                        boolean isNearby = mTcbNearby.isChecked();
                        mSearchCriteria.setNearby(isNearby);

                        int rbId = mGenderSelector.getCheckedRadioButtonId();
                        int gender = getGenderFromViewId(rbId);
                        mSearchCriteria.setGender(gender);

                        // Boolean filters are sent as "1" only when on and are left out otherwise.
                        // with_photo is sent only when the server enabled the photo filter,
                        // although the criteria always records the checkbox state.
                        Map<String, String> args = new HashMap<>();
                        args.put("country", countryId);
                        args.put("city", cityId);

                        if (isNearMyAge) {
                            args.put("near_my_age", "1");
                        }
                        if (isNearby) {
                            args.put("nearby", "1");
                        }

                        if (profilePhotoFilterEnabled) {
                            if (isVip) {
                                args.put("with_photo", "1");
                            }
                        }

                        // Uses the codes from getGenderFromViewId, so the both option is sent as
                        // "-1".
                        args.put("gender", String.valueOf(gender));
                        args.put("save", "1");

                        // Sent with method 1 and a null error listener, unlike the initial options
                        // request with method 0; on success mSearchFriendOptionsListener returns
                        // the criteria.
                        sendVolleyRequestToServer(1,
                                "profile/search_friends_options", args,
                                mSearchFriendOptionsListener,
                                null);
                    }
                });

                // Reapplies the checkboxes and gender from criteria that the options block may
                // have changed. This runs after the listeners are attached, so if nearby flips
                // here, setChecked fires the nearby listener and its permission request.
                initializeSearchView();
            }
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> getCityListCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCache, boolean hasNoContent) {
            // Hides the loader shown by askForCityList, then refills the city spinner from the
            // id-to-name object.
            mLoader.hide();
            fillCityListSpinner(response);
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // errorListener is passed only with city-list requests, so it also hides that
            // request's loader.
            defaultNetworkError();
            mLoader.hide();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView for the inflated layout
        // to use it.
        if (ABManager.getLayout(SearchCriteriaActivity.this).equals("j-match")) {
            setTheme(R.style.AppTheme_JMatch);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_criteria);

        mGenderSelector = (RadioGroup) findViewById(R.id.rg_gender);
        mTcbNearby = (CheckBox) findViewById(R.id.tcb_nearby);
        mTxtCountry = (TextView) findViewById(R.id.txt_country);
        mSpnCountry = (Spinner) findViewById(R.id.spn_country);
        mCountrySpinnerLayout = (LinearLayout) findViewById(R.id.country_spinner_layout);
        mTxtCity = (TextView) findViewById(R.id.txt_city);
        mSpnCity = (Spinner) findViewById(R.id.spn_city);
        mCitySpinnerLayout = (LinearLayout) findViewById(R.id.city_spinner_layout);
        mProfilePhotoFilterLayout = (LinearLayout) findViewById(R.id.ll_profile_filter_layout);
        mTcbWithProfilePhoto = (CheckBox) findViewById(R.id.tcb_with_profile_photo);
        mTcbNearMyAge = (CheckBox) findViewById(R.id.tcb_near_my_age);
        mBtnUpdate = (TextView) findViewById(R.id.btn_update);

        // The incoming criteria fills the checkboxes right away, before the server options arrive
        // and possibly change it.
        if (getIntent() != null) {
            mSearchCriteria = getIntent().getParcelableExtra(ARG_SEARCH_CRITERIA);
        }

        initializeSearchView();
        sendVolleyRequestToServer(0, "profile/search_friends_options", null, getSearchFriendOptionsCallback);

        mLoader = new ProgressDialog(this);
        mLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoader.setMessage(getString(R.string.loading));
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if (mLoader != null) {
            mLoader.dismiss();
        }
        super.onDestroy();
    }

    private void setTextViewFonts() {
        Typeface robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        mTcbNearby.setTypeface(robotoLight);
        mTcbWithProfilePhoto.setTypeface(robotoLight);
        mTcbNearMyAge.setTypeface(robotoLight);
        mTxtCountry.setTypeface(robotoLight);
        mTxtCity.setTypeface(robotoLight);
    }

    /**
     * Sets only the three checkboxes and the gender group; country and city are selected during
     * spinner setup.
     */
    private void initializeSearchView() {
        mTcbNearby.setChecked(mSearchCriteria.isNearby());
        mTcbWithProfilePhoto.setChecked(mSearchCriteria.hasProfilePhoto());
        mTcbNearMyAge.setChecked(mSearchCriteria.isNearMyAge());
        mGenderSelector.check(getViewIdFromGender(mSearchCriteria.getGender()));
    }

    /**
     * The country code goes in the URL path; the response reaches getCityListCallback or
     * errorListener, and each of them hides the loader.
     */
    private void askForCityList(String country) {
        mLoader.show();
        sendVolleyRequestToServer(0, "android/get_city_list_new/" + country, null, getCityListCallback, errorListener);
    }

    /**
     * Expects an object mapping city id to city name, which it matches and sorts the same way as
     * the country list. An "all" entry is then put at position 0, shifting every name by one, and
     * a saved city that is not found gives -1, clamped to 0 (all). Example: C1 to "Beta", C2 to
     * "Alpha" with saved C1 sort to ["Alpha","Beta"], become [all,"Alpha","Beta"], and select 2.
     */
    private void fillCityListSpinner(JSONObject response) {
        Iterator<String> itr = response.keys();
        ArrayList<String> cityNamesList = new ArrayList<String>();
        ArrayList<String> cityIds = new ArrayList<String>();
        // A fresh map on each call, so names from a previously selected country do not remain.
        mCityMap = new HashMap<>();
        while (itr.hasNext()) {
            String key = itr.next();
            String val = response.optString(key);
            cityIds.add(key);
            cityNamesList.add(val);
            mCityMap.put(val, key);
        }

        String preCityCode = mSearchCriteria.getCity();
        int index = cityIds.indexOf(preCityCode);
        String preCityName = null;
        if (index != -1) {
            preCityName = cityNamesList.get(index);
        }
        Collections.sort(cityNamesList);
        cityNamesList.add(0, getString(R.string.all_uppercase));
        int preItemIndex = preCityName != null ? cityNamesList.indexOf(preCityName) : -1;

        setSupportProgressBarIndeterminateVisibility(false);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, cityNamesList);
        mSpnCity.setAdapter(adapter);
        preItemIndex = Math.max(preItemIndex, 0);
        mSpnCity.setSelection(preItemIndex, false);
    }

    // 0 is male, 1 is female, -1 is both
    private int getGenderFromViewId(int rbId) {
        // Any other id, including the both button or -1 when nothing is checked, yields -1.
        if (rbId == R.id.rb_female) {
            return 1;
        }
        if (rbId == R.id.rb_male) {
            return 0;
        }
        return -1;
    }

    /**
     * Inverse of getGenderFromViewId; any value other than 0 or 1, not only -1, selects the both
     * button, even when that button is hidden.
     */
    private int getViewIdFromGender(int gender) {
        switch (gender) {
            case 0:
                return R.id.rb_male;
            case 1:
                return R.id.rb_female;
            default:
                return R.id.rb_both;
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_MEET_NEW_FRIENDS_FILTER;
    }
}
