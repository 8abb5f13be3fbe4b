/*
 * Keeps one system notification per upload, driven by the same five local upload broadcasts. start
 * registers an instance for those actions. onReceive unpacks each intent into an identifier-based
 * handler, which fetches or creates a cached NotificationCompat.Builder keyed by a small integer
 * id assigned to each upload identifier. Pending shows an indeterminate bar, while started and
 * progress show a 0 to 100 bar; completed and error cancel the notification. Progress redraws are
 * throttled by one timestamp shared across uploads, and protected hooks let subclasses change the
 * channel, initial setup and per-stage content.
 */
package tr.com.pelmelin.support.uploadmanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

public class FileUploadNotificationManager extends BroadcastReceiver {
    private static final String TAG = "FileUpload";
    /**
     * Minimum gap between progress redraws, checked against latestNotification.
     */
    private static final long NOTIFICATION_INTERVAL_MS = 500;
    private final Context mContext;
    /**
     * Builders are cached by notification id, so each update for an upload reuses and mutates the
     * builder first made in getNotificationBuilder.
     */
    private final SparseArray<NotificationCompat.Builder> mBuilders;
    /**
     * Maps an upload identifier to its notification id. HashMap accepts a null key, so every
     * upload without an identifier shares one id.
     */
    private final Map<String, Integer> mNotificationIdentifiers;
    /**
     * Time of the last drawn progress notification, shared by all uploads. It starts at 0, so the
     * first progress event always passes the throttle.
     */
    private long latestNotification;
    /**
     * Next id to hand out; starts at 0 and grows by one per new identifier.
     */
    private int latestIdentifier;
    /**
     * Created lazily by getNotificationChannel. A subclass that sets this field beforehand has its
     * own channel used instead, since creation only happens while the field is null.
     */
    protected NotificationChannel mNotificationChannel;
    private static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "DefaultChannel";
    private static final String DEFAULT_NOTIFICATION_CHANNEL_NAME = DEFAULT_NOTIFICATION_CHANNEL_ID;
    private static final String DEFAULT_NOTIFICATION_CHANNEL_DESCRIPTION = DEFAULT_NOTIFICATION_CHANNEL_ID;

    public static void start(Context context) {
        start(context, new FileUploadNotificationManager(context));
    }

    /**
     * The same receiver instance is registered once per action, so a single instance handles every
     * upload.
     */
    public static void start(Context context, FileUploadNotificationManager notificationManager) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(notificationManager,
                new IntentFilter("tr.com.pelmelin.support.uploadmanager.FileUploadService#ACTION_UPLOAD_PENDING"));
        broadcastManager.registerReceiver(notificationManager,
                new IntentFilter("tr.com.pelmelin.support.uploadmanager.FileUploadService#EXTRA_UPLOAD_STARTED"));
        broadcastManager.registerReceiver(notificationManager,
                new IntentFilter("tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_PROGRESS"));
        broadcastManager.registerReceiver(notificationManager,
                new IntentFilter("tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_COMPLETED"));
        broadcastManager.registerReceiver(notificationManager,
                new IntentFilter("tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_ERROR"));
    }

    public FileUploadNotificationManager(Context context) {
        mContext = context;
        mBuilders = new SparseArray<>();
        mNotificationIdentifiers = new HashMap<>();
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Clean up any leaking notifications
        for (int i = 0; i < 50; i++) {
            manager.cancel("tr.com.pelmelin.support.uploadmanager.FileUploadNotificationManager", i);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // These labels must match the action strings registered in start exactly.
        switch (intent.getAction()) {
            case "tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_PROGRESS":
                onUploadProgress(intent.getStringExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_IDENTIFIER"),
                        intent.getIntExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_PROGRESS", 0),
                        intent.getBundleExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_BROADCAST_ECHO"));
                break;
            case "tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_COMPLETED":
                onUploadCompleted(intent.getStringExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_IDENTIFIER"),
                        intent.getStringExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_COMPLETED"),
                        intent.getBundleExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_BROADCAST_ECHO"));
                break;
            case "tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_ERROR":
                // The cast throws ClassCastException if the serialized extra is not an Exception.
                onUploadError(intent.getStringExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_IDENTIFIER"),
                        (Exception) intent.getSerializableExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_ERROR"),
                        intent.getBundleExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_BROADCAST_ECHO"));
                break;
            case "tr.com.pelmelin.support.uploadmanager.FileUploadService#ACTION_UPLOAD_PENDING":
                onUploadPending(intent.getStringExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_IDENTIFIER"),
                        intent.getBundleExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_BROADCAST_ECHO"));
                break;
            case "tr.com.pelmelin.support.uploadmanager.FileUploadService#EXTRA_UPLOAD_STARTED":
                onUploadStarted(intent.getStringExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_IDENTIFIER"),
                        intent.getBundleExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_BROADCAST_ECHO"));
                break;
        }
    }

    /**
     * Looks up the id, then returns the cached builder or builds a new one. Because initialization
     * runs only when the builder is created, the echo from the first event for an upload is the
     * one passed to initializeNotification. For example, the first event for "a" creates a builder
     * under id 0, and later events for "a" get that same builder back.
     */
    private NotificationCompat.Builder getNotificationBuilder(String identifier, Bundle echo) {
        int notificationId = getNotificationIdentifier(identifier);
        NotificationCompat.Builder builder = mBuilders.get(notificationId);

        if (builder != null) {
            return builder;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later need a channel id, so the channel may be created and registered
            // at this point.
            builder = new NotificationCompat.Builder(mContext, getNotificationChannel().getId());
        } else
            builder = new NotificationCompat.Builder(mContext);

        initializeNotification(builder, identifier, echo);
        mBuilders.put(notificationId, builder);
        return builder;
    }

    /**
     * Posts under a fixed tag plus the upload's id, so each post replaces the previous
     * notification for that upload.
     */
    protected void notifyManager(String identifier, Notification notification) {
        NotificationManager manager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify("tr.com.pelmelin.support.uploadmanager.FileUploadNotificationManager",
                getNotificationIdentifier(identifier), notification);
    }

    /**
     * Ids are assigned in order of first appearance: "a" gets 0, "b" gets 1, and "a" again returns
     * 0. The unboxing on the lookup cannot hit null because containsKey was checked first.
     */
    private int getNotificationIdentifier(String id) {
        if (mNotificationIdentifiers.containsKey(id)) {
            return mNotificationIdentifiers.get(id);
        }

        int value = latestIdentifier;
        latestIdentifier++;
        mNotificationIdentifiers.put(id, value);
        return value;
    }

    private void onUploadPending(String identifier, Bundle echo) {
        onUploadPending(getNotificationBuilder(identifier, echo), identifier, echo);
    }

    public void onUploadStarted(String identifier, Bundle echo) {
        // The 0% state is drawn without the throttle and then stamped, so a progress event within
        // the next 500 ms is dropped.
        onUploadProgress(getNotificationBuilder(identifier, echo), identifier, 0, echo);
        latestNotification = System.currentTimeMillis();
    }

    public void onUploadProgress(String identifier, int progress, Bundle echo) {
        // Redraws only if more than 500 ms have passed. With the last redraw at 10000, an event at
        // 10400 gives 9900, which is not greater than 10000, so it is skipped. One at 10600 gives
        // 10100, so it is drawn. Skipped values are not replayed, and since the stamp is shared,
        // one upload's redraw can suppress another's.
        if (System.currentTimeMillis() - NOTIFICATION_INTERVAL_MS > latestNotification) {
            latestNotification = System.currentTimeMillis();
            onUploadProgress(getNotificationBuilder(identifier, echo), identifier, progress, echo);
        }
    }

    public void onUploadCompleted(String identifier, String videoId, Bundle echo) {
        // The builder is still fetched first, so an upload first seen at completion still gets an
        // id and a cached builder.
        onUploadCompleted(getNotificationBuilder(identifier, echo), identifier, videoId, echo);
    }

    private void onUploadError(String identifier, Exception errorMessage, Bundle echo) {
        onUploadError(getNotificationBuilder(identifier, echo), identifier, errorMessage, echo);
    }

    protected void initializeNotification(NotificationCompat.Builder builder, String identifier, Bundle echo) {
        // Because one builder is reused for every update, only the first post alerts. Subclasses
        // override this to customize; it runs once per builder.
        builder.setOnlyAlertOnce(true);
        builder.setSmallIcon(android.R.drawable.sym_def_app_icon);
    }

    protected NotificationChannel getNotificationChannel() {
        // The channel is created and registered once, and only on Android 8 or later. Before that
        // the method returns whatever the field holds, normally null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationChannel == null) {
            final String CHANNEL_ID = DEFAULT_NOTIFICATION_CHANNEL_ID;
            mNotificationChannel = new NotificationChannel(CHANNEL_ID,
                    DEFAULT_NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationChannel.setDescription(DEFAULT_NOTIFICATION_CHANNEL_DESCRIPTION);
            NotificationManager notificationManager =
                    (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mNotificationChannel);
        }
        return mNotificationChannel;
    }

    protected void onUploadPending(NotificationCompat.Builder builder, String identifier, Bundle echo) {
        builder.setContentTitle(getContext().getString(R.string.sum__pending));
        // Indeterminate mode, so the max and current values are ignored.
        builder.setProgress(100, 0, true);
        notifyManager(identifier, builder.build());
    }

    protected void onUploadProgress(NotificationCompat.Builder builder, String identifier,
                                    int progress, Bundle echo) {
        // The progress value fills the string resource's format argument and the bar, whose
        // maximum is 100.
        builder.setContentTitle(getContext().getString(R.string.sum__uploading, progress));
        builder.setProgress(100, progress, false);
        notifyManager(identifier, builder.build());
    }

    protected void onUploadCompleted(NotificationCompat.Builder builder, String identifier,
                                     String videoId, Bundle echo) {
        // Only the notification is cancelled. The builder and id mapping stay, so a later event
        // with the same identifier redraws under the same id with the already-configured builder.
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel("tr.com.pelmelin.support.uploadmanager.FileUploadNotificationManager",
                getNotificationIdentifier(identifier));
    }

    protected void onUploadError(NotificationCompat.Builder builder, String identifier,
                                 Exception errorMessage, Bundle echo) {
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Handled like completion; the exception is not shown.
        manager.cancel("tr.com.pelmelin.support.uploadmanager.FileUploadNotificationManager",
                getNotificationIdentifier(identifier));
    }

    public Context getContext() {
        return mContext;
    }
}
