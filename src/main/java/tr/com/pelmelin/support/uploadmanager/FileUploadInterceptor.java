/*
 * Forwards upload lifecycle broadcasts to a FileUploadListener for as long as an Activity is
 * alive. The broadcasts arrive through the app-local LocalBroadcastManager. One receiver is
 * registered for five actions in onCreate and removed in onDestroy, so callbacks arrive only
 * between those two lifecycle calls. Each intent is matched by its action string, and its extras
 * are unpacked into the listener method for that stage: pending, started, progress, completed or
 * error. Every callback also receives the broadcast's echo bundle.
 */
package tr.com.pelmelin.support.uploadmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tr.com.pelmelin.support.app.interceptor.BaseActivityInterceptor;

public class FileUploadInterceptor extends BaseActivityInterceptor<Activity> {
    /**
     * Set once in the constructor and dereferenced on every matched broadcast, so a null listener
     * throws at the first one.
     */
    private final FileUploadListener mListener;
    /**
     * A single receiver instance serves all five filters, which lets onDestroy drop every
     * registration with one unregisterReceiver call.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Case labels must match the strings registered in onCreate character for character,
            // including the '#' in the pending and started actions. Actions with no case are
            // ignored, and a null action would throw, because switching on a null String does.
            switch (intent.getAction()) {
                case "tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_PROGRESS":
                    mListener.onUploadProgress(intent.getStringExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_IDENTIFIER"),
                            intent.getIntExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_PROGRESS", 0),
                            intent.getBundleExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_BROADCAST_ECHO"));
                    break;
                case "tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_COMPLETED":
                    mListener.onUploadCompleted(intent.getStringExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_IDENTIFIER"),
                            intent.getStringExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_COMPLETED"),
                            intent.getBundleExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_BROADCAST_ECHO"));
                    break;
                case "tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_ERROR":
                    mListener.onUploadError(intent.getStringExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_IDENTIFIER"),
                            (Exception) intent.getSerializableExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_ERROR"),
                            intent.getBundleExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_BROADCAST_ECHO"));
                    break;
                case "tr.com.pelmelin.support.uploadmanager.FileUploadService#ACTION_UPLOAD_PENDING":
                    mListener.onUploadPending(intent.getStringExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_IDENTIFIER"),
                            intent.getBundleExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_BROADCAST_ECHO"));
                    break;
                case "tr.com.pelmelin.support.uploadmanager.FileUploadService#EXTRA_UPLOAD_STARTED":
                    mListener.onUploadStarted(intent.getStringExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_IDENTIFIER"),
                            intent.getBundleExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_BROADCAST_ECHO"));
                    break;
            }
        }
    };

    /**
     * The activity goes to the base class, which later hands it back through getActivity for the
     * broadcast manager lookup.
     */
    public FileUploadInterceptor(Activity baseActivity, FileUploadListener listener) {
        super(baseActivity);
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance returns one shared manager per application, so onDestroy gets this same
        // instance back.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Each IntentFilter admits exactly one action, and the same receiver is added under each.
        broadcastManager.registerReceiver(mBroadcastReceiver,
                new IntentFilter("tr.com.pelmelin.support.uploadmanager.FileUploadService#ACTION_UPLOAD_PENDING"));
        broadcastManager.registerReceiver(mBroadcastReceiver,
                new IntentFilter("tr.com.pelmelin.support.uploadmanager.FileUploadService#EXTRA_UPLOAD_STARTED"));
        broadcastManager.registerReceiver(mBroadcastReceiver,
                new IntentFilter("tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_PROGRESS"));
        broadcastManager.registerReceiver(mBroadcastReceiver,
                new IntentFilter("tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_COMPLETED"));
        broadcastManager.registerReceiver(mBroadcastReceiver,
                new IntentFilter("tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_ERROR"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // unregisterReceiver removes this receiver from all five filters at once.
        broadcastManager.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * The identifier names the upload. The echo is the bundle read from the broadcast's echo
     * extra, and it is null when the sender did not set one.
     */
    public interface FileUploadListener {
        void onUploadProgress(String identifier, int progress, Bundle echo);

        void onUploadStarted(String identifier, Bundle echo);

        /**
         * appearance receives the string from the completed extra.
         */
        void onUploadCompleted(String identifier, String appearance, Bundle echo);

        void onUploadError(String identifier, Exception errorMessage, Bundle echo);

        void onUploadPending(String identifier, Bundle echo);
    }
}
