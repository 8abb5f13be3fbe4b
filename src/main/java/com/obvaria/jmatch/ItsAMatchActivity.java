/*
 * Shows the match screen for another user. start packs that user's id, username, picture and
 * display name into extras, and onExtractExtras reads them into fields. onResume then adds a
 * MatchFragment built from those fields plus the current user's stored picture. The fragment calls
 * back through the three listener methods to open a chat, close the screen or share the app.
 */
package com.obvaria.jmatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.chat.ChatActivity;
import com.obvaria.social.R;
import com.obvaria.wmatch.fragment.MatchFragment;
import com.obvaria.wmatch.iface.MatchInteractionListener;

public class ItsAMatchActivity extends ObvaRiaActivity implements MatchInteractionListener {

	private static final String EXTRA_USER_ID = "userId";
	private static final String EXTRA_USERNAME = "username";
	private static final String EXTRA_PROFILE_PICTURE = "profilePicture";
	private static final String EXTRA_DISPLAY_NAME = "displayName";

	/**
	 * Filled by onExtractExtras, and onResume relies on that having happened; a missing extra
	 * leaves its field null.
	 */
	private String mUserId, mUsername, mProfilePicture, mDisplayName;

	public static void start(final Context context,
							 final String userId,
							 final String username,
							 final String profilePicture,
							 final String displayName) {

		Intent i = new Intent(context, ItsAMatchActivity.class);
		i.putExtra(EXTRA_USER_ID, userId);
		i.putExtra(EXTRA_USERNAME, username);
		i.putExtra(EXTRA_PROFILE_PICTURE, profilePicture);
		i.putExtra(EXTRA_DISPLAY_NAME, displayName);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_fragment_wrapper);
	}

	@Override
	public void onExtractExtras(@NonNull Intent intent) {
		super.onExtractExtras(intent);
		mUserId = intent.getStringExtra(EXTRA_USER_ID);
		mUsername = intent.getStringExtra(EXTRA_USERNAME);
		mProfilePicture = intent.getStringExtra(EXTRA_PROFILE_PICTURE);
		mDisplayName = intent.getStringExtra(EXTRA_DISPLAY_NAME);
	}

	@Override
	public void onResume() {
		super.onResume();
		Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.vg_fragment);

		// The fragment is added only while the container is empty, so a later resume, or a
		// recreation that restores the fragment, does not replace it.
		if (contentFragment == null) {
				contentFragment = MatchFragment.newInstance(
						ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager()
								.getProfilePicture(),
						mUserId,
						mUsername,
						mProfilePicture,
						mDisplayName);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.vg_fragment, contentFragment)
					.commit();
		}
	}

	@Override
	public void sendMessage(String username, String userId) {
		// Opens the chat and then finishes this screen through keepPlaying, so going back from the
		// chat skips the match screen.
		ChatActivity.startActivity(this, userId, username,
				null, "false");
		keepPlaying();
	}

	@Override
	public void keepPlaying() {
		finish();
	}

	@Override
	public void tellYourFriends() {
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// This flag drops the share target from the task when the task is reset from the launcher.
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "W-Match");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.obvaria.social");
		startActivity(Intent.createChooser(shareIntent, "Share via"));
	}
}
