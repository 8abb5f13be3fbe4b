/*
 * Builds the update prompt from six string extras that onExtractExtras stores in fields and
 * onCreate reads. An empty image URL hides the image, and an empty update text keeps the button's
 * layout text. The skip text alone decides both whether the skip button shows and whether Back
 * closes the screen or sends the task to the background. The update button opens the given target,
 * or this app's store page when none is given, and shows an error toast when no app can open it.
 */
package com.obvaria.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ContextUtils;

/**
 * Update prompt built from the panel's "updateForcerData". With a skip text it can be closed;
 * without one the update link is the only way on, and Back leaves the app.
 */
public class UpdateForcerActivity extends ObvaRiaActivity implements View.OnClickListener {

    private static final String TAG = "UpdateForcerActivity";

    /**
     * Each field stays null when its extra is missing.
     */
    private String mImageUrl;
    private String mTitle;
    private String mDescription;
    private String mUpdateButtonText;
    private String mTargetUrl;
    private String mSkipButtonText;

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mImageUrl = intent.getStringExtra("imageUrl");
        mTitle = intent.getStringExtra("title");
        mDescription = intent.getStringExtra("description");
        mUpdateButtonText = intent.getStringExtra("updateButtonText");
        mTargetUrl = intent.getStringExtra("targetUrl");
        mSkipButtonText = intent.getStringExtra("skipButtonText");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_forcer);

        NetworkImageView ivImage = findViewById(R.id.iv_update_image);
        // Both null and an empty string hide the image instead of loading it.
        if (TextUtils.isEmpty(mImageUrl)) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setImageUrl(mImageUrl, VLCoreApplication.getInstance().getImageLoader());
        }

        ((TextView) findViewById(R.id.tv_update_title)).setText(mTitle);
        ((TextView) findViewById(R.id.tv_update_description)).setText(mDescription);

        TextView tvUpdate = findViewById(R.id.tv_update_button);
        // An empty or missing text leaves the label from the layout in place.
        if (!TextUtils.isEmpty(mUpdateButtonText)) {
            tvUpdate.setText(mUpdateButtonText);
        }
        tvUpdate.setOnClickListener(this);

        TextView tvSkip = findViewById(R.id.tv_skip_button);
        if (isSkippable()) {
            tvSkip.setText(mSkipButtonText);
            tvSkip.setOnClickListener(this);
        } else {
            tvSkip.setVisibility(View.GONE);
        }
    }

    /**
     * Null and empty text both count as not skippable; onCreate and onBackPressed share this
     * check, so the skip button and Back always agree.
     */
    private boolean isSkippable() {
        return !TextUtils.isEmpty(mSkipButtonText);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_update_button) {
            openUpdateTarget();
        } else if (v.getId() == R.id.tv_skip_button) {
            finish();
        }
    }

    /**
     * An empty target opens this app's store page.
     */
    private void openUpdateTarget() {
        String target = TextUtils.isEmpty(mTargetUrl) ? "market://details?id=" + getPackageName() : mTargetUrl;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        // resolveActivity returns null when no installed app handles the URI, as with a store link
        // on a device without a store app; the toast avoids the exception startActivity would
        // throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ContextUtils.showToast(this, getString(R.string.error));
        }
    }

    @Override
    public void onBackPressed() {
        if (isSkippable()) {
            super.onBackPressed();
        } else {
            // The screen below was finished; leaving keeps the update screen for the next start.
            moveTaskToBack(true);
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        // Keeps ads off this screen.
        return StaticAdBoardAddress.EXCLUDE;
    }
}
