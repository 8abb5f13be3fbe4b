/*
 * Static onboarding flags. Whether the user has swiped like or dislike is kept in session
 * preferences, while boost onboarding completion is kept in persistent preferences. Every flag
 * reads false until its setter stores true, and no method here clears one.
 */
package com.obvaria.jmatch;

import pelmelin.core.app.VLCoreApplication;

public class JMatchOnboardingUtils {
	private static final String KEY_USER_SWIPED_LIKE = "user_swiped_like";
	private static final String KEY_USER_SWIPED_DISLIKE = "user_swiped_dislike";
	private static final String KEY_BOOST_ONBOARDING_COMPLETED = "boost_onboarding_completed";

	public static boolean isUserSwipedLikeBefore() {
		return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean(KEY_USER_SWIPED_LIKE, false);
	}

	public static boolean isUserSwipedDislikeBefore() {
		return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean(KEY_USER_SWIPED_DISLIKE, false);
	}

	public static boolean isBoostOnBoardingCompleted() {
		return VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean(KEY_BOOST_ONBOARDING_COMPLETED, false);
	}

	/**
	 * Setters only ever write true, so repeated calls leave the flag unchanged.
	 */
	public static void setUserSwipedLike() {
		VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean(KEY_USER_SWIPED_LIKE, true);
	}

	public static void setUserSwipedDislike() {
		VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean(KEY_USER_SWIPED_DISLIKE, true);
	}

	public static void setBoostOnboardingCompleted() {
		VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean(KEY_BOOST_ONBOARDING_COMPLETED, true);
	}

}
