/*
 * Customizes upload notifications from the base upload manager. Each notification gets the app's
 * small icon, and when the data bundle carries a preview image Uri, that image becomes its large
 * icon. On Android O and later, notifications go through a channel that is created lazily.
 */
package com.obvaria.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.obvaria.social.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import tr.com.pelmelin.support.uploadmanager.FileUploadNotificationManager;

public class MediaUploadNotificationManager extends FileUploadNotificationManager {

	public MediaUploadNotificationManager(Context context) {
		super(context);
	}

	@Override
	protected void initializeNotification(NotificationCompat.Builder builder, String notificationTitle, Bundle dataHolder) {
		super.initializeNotification(builder, notificationTitle, dataHolder);
		builder.setSmallIcon(R.drawable.waplog_match_notification);

		// Without a bundle, the notification keeps only the base setup and the small icon.
		if (dataHolder == null) {
			return;
		}

		Uri previewUri = dataHolder.getParcelable("com.waplog.util.uploadservice.MediaUploadService.EXTRA_PREVIEW");
		if (previewUri != null) {
			// If the preview cannot be opened, the large icon stays unset; try-with-resources
			// closes the stream either way.
			try (InputStream inputStream = getContext().getContentResolver().openInputStream(previewUri)) {
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				builder.setLargeIcon(bitmap);
			} catch (FileNotFoundException e) {
				// Do nothing.
			} catch (IOException e) {
				// Do nothing.
			}
		}
	}


	@Override
	protected NotificationChannel getNotificationChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Created and registered once under the app's name, then reused from the inherited
			// field.
			if (mNotificationChannel == null) {
				mNotificationChannel = new NotificationChannel("1", getContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
				mNotificationChannel.setDescription(getContext().getString(R.string.app_name));
				NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.createNotificationChannel(mNotificationChannel);
			}
			return mNotificationChannel;
		}
		// Channels do not exist below O, so the field is returned unchanged.
		return mNotificationChannel;
	}
}
