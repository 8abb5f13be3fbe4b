/*
 * Base activity for screens that share a bottom navigation bar. onCreate inflates the subclass
 * layout, binds a fixed menu description to the bar and attaches a badge view to each item, and
 * onStart checks the item named by getNavigationMenuItemId. Each onResume sends a GET panel
 * request unless skipPanelRequest was set. mPanelRequestListener then stores the response in
 * preference managers, applies server switches, may launch the update screen or dialogs, and
 * refreshes the badges. Tapping a bar item starts the matching activity after a short delay and
 * finishes this one, and scroll callbacks slide the bar out of view and back.
 */
package com.obvaria.jmatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.android.volley.Request;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.dialog.GenderSelectorDialog;
import com.obvaria.iab.subscription.SubscriptionManager;
import com.obvaria.main.UpdateForcerActivity;
import com.obvaria.model.UserDetails;
import com.obvaria.social.R;
import com.obvaria.story.StoryManager;
import com.obvaria.util.ABManager;
import com.obvaria.util.BottomNavigationMenuBuilderKt;
import com.obvaria.util.FindAFriendManager;
import com.obvaria.util.OnScrollCallback;
import com.obvaria.util.PanelSharedPreferencesManager;
import com.obvaria.videochat.activities.VideoChatRandomCallActivity;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.subscription.VideoChatSubscriptionOperations;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.util.VLAppRater;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;
import pelmelin.core.warehouse.ProfileWarehouse;

public abstract class BaseNavigationActivity extends ObvaRiaActivity implements BottomNavigationView.OnNavigationItemSelectedListener,
		OnScrollCallback {

	/**
	 * Created on the thread that builds the activity, the main thread, so the delayed navigation
	 * runnable can start activities and finish this one.
	 */
	final Handler handler = new Handler();
	protected BottomNavigationView navigationView;

	/**
	 * Set from every panel response, cached ones included; while it is false,
	 * updateBottomNavigation shows a badge of 1 on the profile item.
	 */
	private boolean mUserHasPhoto;

	/**
	 * Badge text views for the likes, messages and profile items, looked up in
	 * prepareNavigationBadgeView; each stays null if the bound menu has no such item.
	 */
	private TextView tvBadgeCountLikes;
	private TextView tvBadgeCountMessages;
	private TextView tvBadgeCountProfile;

	/**
	 * When true, the next onResume skips the panel request once and resets the flag to false.
	 */
	protected boolean skipPanelRequest = false;

	/**
	 * Handles both cached and fresh panel responses. The first block runs for every response, the
	 * skipNonEssentialWorks check gates counters and server switches, and the isCachedResponse
	 * check gates everything that acts on the user, such as launching screens or dialogs.
	 */
	private CustomJsonRequest.JsonRequestListener<JSONObject> mPanelRequestListener =
			new CustomJsonRequest.JsonRequestListener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, boolean isCachedResponse,
		                       boolean skipNonEssentialWorks) {
			PanelSharedPreferencesManager panelSharedPreferencesManager =
					ObvaRiaApplication.getInstance().getPanelSharedPreferencesManager();
			panelSharedPreferencesManager.updateUserInfo(response,
					BaseNavigationActivity.this);

			// optBoolean yields false when the key is missing, so a response without it marks the
			// user as having no photo and shows the profile badge.
			mUserHasPhoto = response.optBoolean("user_has_photo");

			SessionSharedPreferencesManager sessionSharedPreferencesManager =
					ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager();
			ProfileWarehouse<UserDetails> instance = ObvaRiaApplication.getInstance().getProfileWarehouseFactory()
					.getInstance(sessionSharedPreferencesManager.getUserId(),
							sessionSharedPreferencesManager.getUsername());
			// The warehouse factory may return null for the current user id and username, and the
			// photo limit then goes unrecorded; missing keys give a limit of 0 and an empty
			// message.
			if (instance != null) {
				instance.getUser().setPhotoUploadLimit(response.optInt("photo_uploading_limit", 0));
				instance.getUser().setPhotoUploadDisabledMessage(response.optString("photo_uploading_disabled_message", ""));
			}

			sessionSharedPreferencesManager.putBoolean(
					"user_has_photo", mUserHasPhoto);

			// Counts are copied into the panel preferences before updateBottomNavigation reads
			// them back, so this order matters.
			if (!skipNonEssentialWorks) {
				ObvaRiaApplication.getInstance().getPanelSharedPreferencesManager()
						.updateProfileCounts(getApplicationContext(), response);
				updateBottomNavigation();

				ServerConfiguredSwitch.updateServerConfiguredSwitchesByPanelResponse(response);

				VLAppRater.updateAppRaterConfig(response.optJSONObject("rate_dialog_config"));
			}

			// Only a fresh response reaches this block, so a cached copy cannot launch screens or
			// dialogs again.
			if (!isCachedResponse) {
				VLCoreApplication.getInstance().getAdConfig().refreshAdConfigByPanelResponse(response);
				// Defaults to 10 when the key is missing.
				sessionSharedPreferencesManager.putInt("swipe_banner_refresh_frequency",
						response.optInt("swipe_banner_refresh_frequency", 10));
				// Save into session sharedprefences for storing current active profile picture
				sessionSharedPreferencesManager.setProfilePicture(
						response.optString("user_photo_185"));

				sessionSharedPreferencesManager.putBoolean("visitor_mini_profile_enabled",
						response.optBoolean("visitor_mini_profile_enabled", false));
				try {
					// Arms the email confirmation check only while the stored done flag is still
					// the string false, which is also its default. The response must also carry a
					// non-null true email_confirm_check and a non-null user_email. These flags are
					// stored as strings, not booleans.
					if (sessionSharedPreferencesManager.getString("email_confirm_check_done", "false").equals("false")
							&& response.has("email_confirm_check")
							&& !response.isNull("email_confirm_check")
							&& response.optBoolean("email_confirm_check")
							&& response.has("user_email")
							&& !response.isNull("user_email")) {

						String email = response.optString("user_email");
						sessionSharedPreferencesManager.putString("do_email_confirm_check", "true");
						sessionSharedPreferencesManager.putString("user_check_email", email);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}

				// A missing or non-object updateForcerData leaves the screen alone, and missing
				// fields become empty strings in the extras.
				if (response.has("updateForcerData")) {
					JSONObject updateForcerData = response.optJSONObject("updateForcerData");
					if (updateForcerData != null) {
						String imageUrl = updateForcerData.optString("imageUrl");
						String title = updateForcerData.optString("title");
						String description = updateForcerData.optString("description");
						String updateButtonText = updateForcerData.optString("updateButtonText");
						String targetUrl = updateForcerData.optString("targetUrl");
						String skipButtonText = updateForcerData.optString("skipButtonText");

						Activity appActivity = BaseNavigationActivity.this;

						Intent intent = new Intent(appActivity, UpdateForcerActivity.class);
						intent.putExtra("imageUrl", imageUrl);
						intent.putExtra("title", title);
						intent.putExtra("description", description);
						intent.putExtra("updateButtonText", updateButtonText);
						intent.putExtra("targetUrl", targetUrl);
						intent.putExtra("skipButtonText", skipButtonText);
						// With no skip button text the update is forced: this activity is
						// finished, so the user cannot go back to it from the update screen. With
						// skip text, SINGLE_TOP reuses an update screen already on top instead of
						// stacking a second one.
						if (TextUtils.isEmpty(skipButtonText)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							appActivity.finish();
						} else {
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}

						appActivity.startActivity(intent);
					}

				}

				if (response.has("stickerEnabled")) {
					sessionSharedPreferencesManager.putBoolean(
							"sticker_enabled",
							response.optBoolean("stickerEnabled"));
				}

				if (response.optBoolean("showRateDialog")) {
					VLAppRater.showRateDialog(BaseNavigationActivity.this);
				}

				// The request is persisted as a flag and checked below, together with any flag
				// left over from an earlier response.
				if (response.optBoolean("showGenderSelector")) {
					sessionSharedPreferencesManager.putBoolean(
							"showGenderSelector", true);
				}

				if (response.has("initializeStory")) {
					StoryManager.initialize(BaseNavigationActivity.this);
				}

				// The dialog is shown only when mStateSaved is false. Otherwise the flag stays
				// true and the next fresh response tries again.
				if (sessionSharedPreferencesManager.getBoolean(
						"showGenderSelector", false)
						&& !mStateSaved) {

					// Preselects the gender from the response, or 0 when it is missing.
					GenderSelectorDialog dialog = GenderSelectorDialog.newInstance(
							response.optInt("gender"));
					dialog.setListener(
							new GenderSelectorDialog.GenderSelectorDialogListener() {
								@Override
								public void onGenderSelected(int gender) {
									Map<String, String> params = new HashMap<String, String>(1);
									params.put("gender", String.valueOf(gender));

									// The chosen gender is posted to socialconnect/update_gender
									// and the reply is ignored.
									VolleyProxy.getDefaultVolleyProxy()
											.sendVolleyRequestToServer(Request.Method.POST,
													"socialconnect/update_gender",
													params,
													new CustomJsonRequest.JsonRequestListener<JSONObject>() {
														@Override
														public void onResponse(JSONObject response,
														                       boolean isCachedResponse,
														                       boolean skipNonEssentialWorks) {
															//Do nothing.
														}
													});
								}
							});
					dialog.showDialog(BaseNavigationActivity.this);
					// Cleared right after showing, so each stored request produces one dialog.
					sessionSharedPreferencesManager.putBoolean(
							"showGenderSelector", false);
				}

				SubscriptionManager.setUserSubscribed(response.optBoolean("isSubscribed"));
				SubscriptionManager.setSubscriptionAvailable(response.optBoolean("isSubscribeAvailable"));

				// Failures while updating the video chat VIP state are swallowed so the rest of
				// the response is still applied.
				try {
					VideoChatSubscriptionOperations.setSubscribed(
							response.optBoolean("isVideoChatVip"), true);
				} catch (Exception e) {
					//Safe to ignore
				}

				// The second argument picks the event channel: 0 for the array under sendFbEvent
				// and 1 for sendFirebaseEvent. A missing key passes null.
				VLEventLogger.onDynamicEvent(response.optJSONArray("sendFbEvent"),
						0);
				VLEventLogger.onDynamicEvent(response.optJSONArray("sendFirebaseEvent"),
						1);

				ABManager.setLayout(BaseNavigationActivity.this,
						response.optString("match_ab_layout"));

				// Defaults to 2 when absent.
				sessionSharedPreferencesManager.putInt("admobInterstitialNetworkMethod",
						response.optInt("admobInterstitialNetworkMethod", 2));
				
				// Only an explicit true triggers a call check.
				if (response.optBoolean("have_call_waiting", false)) {
					VideoChatHelper.checkCall(getApplicationContext());
				}
			}

			// Runs for every response, so badges refresh even when counters were skipped; when
			// they were not skipped, this is a second refresh.
			updateBottomNavigation();
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass layout must contain a BottomNavigationView with id navigation, because the
		// lines below dereference it.
		setContentView(getContentViewId());

		navigationView = (BottomNavigationView) findViewById(R.id.navigation);
		navigationView.setOnNavigationItemSelectedListener(this);
		navigationView.setVisibility(View.VISIBLE);

		// Binds a fixed description listing five items with video_call_entry selected.
		// prepareNavigationBadgeView must run after this, since badges are attached per bound menu
		// item.
		BottomNavigationMenuBuilderKt.bindMenuFromServer(
				"{\"navigation_items\":[\"match\",\"likes\",\"video_call_entry\",\"messages\",\"profile\"],\"selected\":\"video_call_entry\"}",
				navigationView.getMenu());

		prepareNavigationBadgeView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!skipPanelRequest) {
			Map<String, String> params = new HashMap<>(1);
			params.put("appVersion", String.valueOf(ContextUtils.getVersionCode()));
			String googleAdvertisingId = VLCoreApplication.getInstance().getGoogleAdvertisingId();
			String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

			// Attribution and device ids are added only when IsAdjustConfigSent is stored as
			// false; a missing flag counts as already sent. The flag is then set true, so later
			// resumes omit these fields.
			if (!VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean(
					"IsAdjustConfigSent", true)) {
				// A null attribution skips the attribution fields, but the advertising and Android
				// ids are still sent; each null value becomes an empty string.
				AdjustAttribution attribution = Adjust.getAttribution();
				if (attribution != null) {
					params.put("adjustId", attribution.adid == null ? "" : attribution.adid);
					params.put("trackerToken", attribution.trackerToken == null ?
							"" : attribution.trackerToken);
					params.put("trackerName", attribution.trackerName == null ?
							"" : attribution.trackerName);
					params.put("network", attribution.network == null ? "" : attribution.network);
					params.put("campaign", attribution.campaign == null ? "" : attribution.campaign);
					params.put("adgroup", attribution.adgroup == null ? "" : attribution.adgroup);
					params.put("creative", attribution.creative == null ? "" : attribution.creative);
					params.put("clickLabel", attribution.clickLabel == null ? "" : attribution.clickLabel);
				}
				params.put("gps_adid", googleAdvertisingId == null ? "" : googleAdvertisingId);
				params.put("android_id", androidId == null ? "" : androidId);
				VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean(
						"IsAdjustConfigSent", true);
			}
			// The reply arrives in mPanelRequestListener, possibly flagged as cached.
			VolleyProxy.getDefaultVolleyProxy()
					.sendVolleyRequestToServer(Request.Method.GET,
							"panel", params, mPanelRequestListener, true);
		} else {
			skipPanelRequest = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checks the current screen's item on every start, so returning to this activity restores
		// its highlighted tab.
		updateNavigationBarState();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Zero animation resources suppress the transition when leaving, so switching tabs has no
		// slide.
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
		// Returning true marks the tapped item selected at once, while the screen switch runs 115
		// ms later on the handler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int itemId = item.getItemId();
				// Selecting the current screen's item does nothing
				if (itemId == getNavigationMenuItemId()) {
					return;
				}
				if (itemId == R.id.navigation_video_chat) {
					VideoChatRandomCallActivity.start(BaseNavigationActivity.this);
				} else if (itemId == R.id.navigation_likes) {
					LikesActivity.start(BaseNavigationActivity.this);
				} else if (itemId == R.id.navigation_match) {
					FindAFriendManager.startFafActivity(BaseNavigationActivity.this);
				} else if (itemId == R.id.navigation_messages) {
					MessageBoxActivity.start(BaseNavigationActivity.this);
				} else if (itemId == R.id.navigation_profile) {
					ABManager.startProfileActivity(
						BaseNavigationActivity.this,
							VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId(),
							VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername());
				}
				// An item id that matches none of the branches still finishes this activity
				// without starting another.
				finish();
			}
		}, 115);
		return true;
	}

	private void updateNavigationBarState(){
		selectBottomNavigationBarItem(getNavigationMenuItemId());
	}

	/**
	 * Checks the first item whose id matches and stops; if nothing matches, the check state is
	 * left as it was.
	 */
	void selectBottomNavigationBarItem(int itemId) {
		Menu menu = navigationView.getMenu();
		for (int i = 0, size = menu.size(); i < size; i++) {
			MenuItem item = menu.getItem(i);
			boolean shouldBeChecked = item.getItemId() == itemId;
			if (shouldBeChecked) {
				item.setChecked(true);
				break;
			}
		}
	}

	protected abstract int getNavigationMenuItemId();
	protected abstract int getContentViewId();

	@Override
	public void onScrolledDown() {
		hideBottomNavigation();
	}

	@Override
	public void onScrolledUp() {
		showBottomNavigation();
	}

	/**
	 * Slides the bar back to its resting position over 200 ms; a new animate() call takes over
	 * from a translation still running.
	 */
	public void showBottomNavigation() {
		if (navigationView != null) {
			navigationView.clearAnimation();
			navigationView.animate().translationY(0)
					.setDuration(200)
					.setInterpolator(new DecelerateInterpolator());
		}
	}

	public void hideBottomNavigation() {
		if (navigationView != null) {
			navigationView.clearAnimation();
			// Moves the bar down by its own height, off screen when it sits at the bottom edge.
			// Before layout the height is 0 and the bar does not move.
			navigationView.animate().translationY(navigationView.getHeight())
					.setDuration(200)
					.setInterpolator(new DecelerateInterpolator());
		}
	}

	/**
	 * Uses reflection to set the menu view's private mShiftingMode field to false, then labels
	 * every item and re-applies each item's checked state. If the field is absent or not writable,
	 * the error is logged and the item labels are left untouched.
	 */
	@SuppressLint("RestrictedApi")
	public static void disableShiftMode(BottomNavigationView navigationView) {
		BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
		try {
			Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
			shiftingMode.setAccessible(true);
			shiftingMode.setBoolean(menuView, false);
			shiftingMode.setAccessible(false);
			for (int i = 0; i < menuView.getChildCount(); i++) {
				BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
				item.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
				item.setChecked(item.getItemData().isChecked());
			}
		} catch (NoSuchFieldException e) {
			Log.e("BNVHelper", "Unable to get shift mode field", e);
		} catch (IllegalAccessException e) {
			Log.e("BNVHelper", "Unable to change value of shift mode", e);
		}
	}

	/**
	 * Attaches one notification_badge view to each item view, assuming item views sit in menu
	 * order. Likes, messages and profile keep their text views for updateBottomNavigation, match
	 * and video chat badges are hidden, and any other id keeps a visible badge that is never
	 * updated.
	 */
	private void prepareNavigationBadgeView() {

		int menuSize = navigationView.getMenu().size();

		for (int index = 0; index < menuSize; index++) {

			BottomNavigationMenuView menuView = ((BottomNavigationMenuView) navigationView.getChildAt(0));
			BottomNavigationItemView menuItemView = ((BottomNavigationItemView) menuView.getChildAt(index));
			View badge = LayoutInflater.from(this).inflate(R.layout.notification_badge, menuView, false);
			menuItemView.addView(badge);

			switch (navigationView.getMenu().getItem(index).getItemId()) {
				case R.id.navigation_likes:
					tvBadgeCountLikes = (TextView) badge.findViewById(R.id.tv_notification_badge);
					break;
				case R.id.navigation_messages:
					tvBadgeCountMessages = (TextView) badge.findViewById(R.id.tv_notification_badge);
					break;
				case R.id.navigation_profile:
					tvBadgeCountProfile = (TextView) badge.findViewById(R.id.tv_notification_badge);
					break;
				case R.id.navigation_match:
					badge.setVisibility(View.GONE);
					break;
				case R.id.navigation_video_chat:
					badge.setVisibility(View.GONE);
					break;
			}
		}
	}

	/**
	 * Reads the counts saved by updateProfileCounts. An empty or missing string hides the badge;
	 * otherwise the stored text is shown as is. All three text views must already have been found
	 * by prepareNavigationBadgeView.
	 */
	private void updateBottomNavigation() {
		PanelSharedPreferencesManager panelSharedPreferencesManager =
				ObvaRiaApplication.getInstance().getPanelSharedPreferencesManager();

		String likeCounterText = panelSharedPreferencesManager.getString(
				"like_and_matchesvisit_last_check_count", "");
		if (!TextUtils.isEmpty(likeCounterText)) {
			tvBadgeCountLikes.setVisibility(View.VISIBLE);
			tvBadgeCountLikes.setText(likeCounterText);
		} else {
			tvBadgeCountLikes.setVisibility(View.GONE);
		}

		String newMessagesCount = panelSharedPreferencesManager.getString(
				"new_message_count", "");
		if (!TextUtils.isEmpty(newMessagesCount)) {
			tvBadgeCountMessages.setVisibility(View.VISIBLE);
			tvBadgeCountMessages.setText(newMessagesCount);
		} else {
			tvBadgeCountMessages.setVisibility(View.GONE);
		}

		// The profile badge is a fixed 1 that flags a missing photo, not a count.
		if (!mUserHasPhoto) {
			tvBadgeCountProfile.setVisibility(View.VISIBLE);
			tvBadgeCountProfile.setText("1");
		} else {
			tvBadgeCountProfile.setVisibility(View.GONE);
		}
	}
}
