/*
 * Holds one user's profile object and keeps it in step with the server. The constructor builds an
 * empty user and marks whether it belongs to the session user, and loadFirstPage fetches the
 * profile by username and updates the user from the JSON. Friendship, block, like and report
 * actions go through helper classes that receive this warehouse and the user. Their results reach
 * the UI through the forward methods, which call only listeners of the matching listener type.
 * Status and profile edits are sent directly and applied to the local user when a response
 * arrives. mInitialized becomes true only after a profile load that did not fail.
 */
package pelmelin.core.warehouse;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IJSONUpdatable;
import pelmelin.core.model.IPersonalInfo;
import pelmelin.core.model.IUpdatable;
import pelmelin.core.model.IUserProfile;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BaseWarehouse;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.helper.FriendshipHelper;
import pelmelin.core.warehouse.helper.ProfileBlockHelper;
import pelmelin.core.warehouse.helper.ProfileLikeHelper;
import pelmelin.core.warehouse.helper.UserReportHelper;

public class ProfileWarehouse<T extends IUserProfile & IJSONUpdatable & IUpdatable> extends
		BaseWarehouse<T> {
	private static final String URL_SET_AS_PROFILE_PHOTO = "photo/set_profile/";
	/**
	 * Prefix to which the username is appended for the profile request.
	 */
	private String mUrl;
	private T mUser;
	private boolean mInitialized;

	public ProfileWarehouse(String url, String userId, String username,
			ObjectBuilder<T> builder) {
		mUrl = url;
		// The user is built from null JSON; its real fields arrive later through update in the
		// refresh callback.
		mUser = builder.build(null);
		// Owner is true when the session user id equals userId. equals is called on the stored id,
		// not on the argument.
		mUser.setOwner(VLCoreApplication.getInstance()
				.getSessionSharedPreferencesManager().getUserId().equals(userId));
		mUser.setUserId(userId);
		mUser.setUsername(username);
	}

	public T getUser() {
		return mUser;
	}

	@Override
	protected void loadFirstPage(boolean silent) {
		// The silent argument is not used here; the request is always sent with false.
		sendVolleyRequestToServer(0, mUrl + mUser.getUsername(),
				null, mRefreshDataCallback, false);
	}

	@Override
	protected void selfDestruct(int reason) {
		VLCoreApplication.getInstance().getProfileWarehouseFactory()
				.destruct(this, mUser.getUserId());
	}

	@Override
	public boolean isInitialized() {
		return mInitialized;
	}

	/**
	 * With updateUI false, listeners get a null-text change right after the helper call. With
	 * updateUI true, they get the change only from onSuccess, with the server's flash. Privacy and
	 * other errors are forwarded in both cases.
	 */
	public void toggleFriendship(final boolean updateUI) {
		FriendshipHelper.OnToggleFriendshipResponseListener listener = new FriendshipHelper.OnToggleFriendshipResponseListener() {
			@Override
			public void onSuccess(String flash) {
				if (updateUI) {
					forwardFriendshipStatusChanged(flash);
				}
			}

			@Override
			public void onPrivacyError(String flash) {
				forwardFriendshipStatusPrivacyError(flash);
			}

			@Override
			public void onError() {
				forwardFriendshipStatusError();
			}
		};
		FriendshipHelper.toggleFriendshipStatus(this, mUser, updateUI, listener);
		if (!updateUI) {
			forwardFriendshipStatusChanged(null);
		}
	}

	/**
	 * Listeners hear of the block change right after the helper call, without waiting for
	 * mBlockUserCallback.
	 */
	public void toggleBlock() {
		ProfileBlockHelper
				.toggleBlock(this, mUser, mBlockUserCallback);
		forwardBlockStatusChanged();
	}

	/**
	 * Follows the same pattern as toggleFriendship. A non-empty flash is shown on both success and
	 * error, whatever updateUI is.
	 */
	public void toggleLike(final boolean updateUI) {
		ProfileLikeHelper.toggleLike(this, mUser, updateUI,
				new ProfileLikeHelper.OnToggleLikeResponseListener() {
					@Override
					public void onSuccess(String flash) {
						if (updateUI) {
							forwardLikeStatusChanged();
						}
						if (!TextUtils.isEmpty(flash)) {
							displayFlash(flash);
						}
					}

					@Override
					public void onError(String flash) {
						if (!TextUtils.isEmpty(flash)) {
							displayFlash(flash);
						}
					}
				});
		if (!updateUI) {
			forwardLikeStatusChanged();
		}
	}

	/**
	 * Shorthand that announces the like change at once, without waiting for the reply.
	 */
	public void toggleLike() {
		toggleLike(false);
	}

	public void reportUser(String reason) {
		UserReportHelper.reportUser(this, mUser, reason, mReportUserCallback);
	}

	public void updateStatus(final String status) {
		Map<String, String> params = new HashMap<>();
		params.put("status", status);
		// ssave=1 goes with the new status in a type 1 request.
		params.put("ssave", "1");
		sendVolleyRequestToServer(1, "profile/change_status", params,
				new CustomJsonRequest.JsonRequestListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response, boolean cache,
							boolean changed) {
						// A null response throws inside optString, and only that case shows the
						// error string. A NullPointerException from a missing personal info comes
						// after the flash is shown and is swallowed quietly.
						try {
							displayFlash(response.optString("flash"));
							mUser.getPersonalInfo().setStatus(status);
							onDataRefreshed();
						} catch (NullPointerException e) {
							if (response == null) {
								displayFlash(R.string.error);
							}
						}
					}
				});
	}

	public void editUser(final IPersonalInfo personalInfo) {
		// personalInfo.toMap() supplies the request parameters. Once any response arrives, the
		// local user takes personalInfo and OwnerProfileWarehouseListener listeners are told,
		// whatever the response says.
		sendVolleyRequestToServer(1, "profile/profile_settings",
				personalInfo.toMap(), new CustomJsonRequest.JsonRequestListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response, boolean cache,
							boolean changed) {
						if (!response.isNull("flash")) {
							displayFlash(response.optString("flash"));
						}
						mUser.setPersonalInfo(personalInfo);
						onDataRefreshed();
						forwardProfileEdited();
					}
				});
	}

	/**
	 * The context is used only to show the flash as a toast. Listeners hear of a like change only
	 * when success is true.
	 */
	public void matchLikeUser(final Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("swipelike", "1");
		sendVolleyRequestToServer(0, "like/match_like/"
				+ mUser.getUserId(), params,
				new CustomJsonRequest.JsonRequestListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject res, boolean fullCache,
							boolean allCacheComplete) {
						String flash = res.optString("flash");
						if (!TextUtils.isEmpty(flash)) {
							ContextUtils.showToast(context, flash);
						}
						if (res.optBoolean("success")) {
							forwardLikeStatusChanged();
						}
					}
				});
	}

	/**
	 * Each forward method calls every listener of its type; forwardProfileError is the exception
	 * and stops after the first.
	 */
	private void forwardFriendshipStatusChanged(String text) {
		for (WarehouseListener listener : mListeners) {
			if (listener instanceof ProfileWarehouseListener) {
				((ProfileWarehouseListener) listener)
						.onFriendshipStatusChanged(text);
			}
		}
	}

	private void forwardFriendshipStatusPrivacyError(String text) {
		for (WarehouseListener listener : mListeners) {
			if (listener instanceof ProfileWarehouseListener) {
				((ProfileWarehouseListener) listener)
						.onFriendshipStatusPrivacyError(text);
			}
		}
	}

	private void forwardFriendshipStatusError() {
		for (WarehouseListener listener : mListeners) {
			if (listener instanceof ProfileWarehouseListener) {
				((ProfileWarehouseListener) listener)
						.onFriendshipStatusError();
			}
		}
	}

	private void forwardBlockStatusChanged() {
		for (WarehouseListener listener : mListeners) {
			if (listener instanceof ProfileWarehouseListener) {
				((ProfileWarehouseListener) listener).onBlockStatusChanged();
			}
		}
	}

	private void forwardLikeStatusChanged() {
		for (WarehouseListener listener : mListeners) {
			if (listener instanceof ProfileWarehouseListener) {
				((ProfileWarehouseListener) listener).onLikeStatusChanged();
			}
		}
	}

	private void forwardProfileError() {
		for (WarehouseListener listener : mListeners) {
			if (listener instanceof ProfileWarehouseListener) {
				((ProfileWarehouseListener) listener).onProfileError();
				// Only the first ProfileWarehouseListener receives the profile error.
				break;
			}
		}
	}

	private void forwardProfileEdited() {
		for (WarehouseListener listener : mListeners) {
			if (listener instanceof OwnerProfileWarehouseListener) {
				((OwnerProfileWarehouseListener) listener).onProfileEdited();
			}
		}
	}

	private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response, boolean resident,
				boolean changed) {
			// Failure is signalled only by success equal to the string "false". Any other
			// response, including one with no success key, updates the user and marks the
			// warehouse initialized.
			if (!response.isNull("success")
					&& response.optString("success").equals("false")) {
				displayFlash(response.optString("flash"));
				forwardProfileError();
			} else {
				mUser.update(response);
				mInitialized = true;
				onDataRefreshed();
			}
		}

	};

	private CustomJsonRequest.JsonRequestListener<JSONObject> mToggleFriendshipCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response, boolean resident,
				boolean changed) {
			String flash = response.optString("flash");
			if (!TextUtils.isEmpty(flash)) {
				displayFlash(flash);
			}
		}
	};

	/**
	 * The report and block callbacks only show the server's flash, and only when it is non-empty.
	 */
	private CustomJsonRequest.JsonRequestListener<JSONObject> mReportUserCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

		@Override
		public void onResponse(JSONObject res, boolean fullCache,
				boolean allCacheComplete) {
			String flash = res.optString("flash");
			if (!TextUtils.isEmpty(flash)) {
				displayFlash(flash);
			}
		}
	};

	private CustomJsonRequest.JsonRequestListener<JSONObject> mBlockUserCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

		@Override
		public void onResponse(JSONObject res, boolean fullCache,
				boolean allCacheComplete) {
			String flash = res.optString("flash");
			if (!TextUtils.isEmpty(flash)) {
				displayFlash(flash);
			}
		}
	};

	@Override
	public String toString() {
		// Appends the user id, which identifies the profile alongside the base class fields.
		return super.toString() + ", mUser.getUserId()=" + mUser.getUserId();
	}

}
