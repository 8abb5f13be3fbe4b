/*
 * Gives three ways to attach media to a message for one recipient: pick a photo from the gallery,
 * take one with the camera, or record a private story when enabled. The gallery and camera actions
 * first request the matching permission and then hand off to PhotoUtils. The story action checks a
 * bound upload service and either reports the running upload's progress or asks
 * PrivateStoryManager to authorize before opening the story capture screen. The upload service is
 * bound in onCreateView and unbound in onDestroy, and its binder arrives later through the
 * ServiceConnection.
 */
package com.obvaria.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.old.PhotoUtils;
import com.obvaria.social.R;
import com.obvaria.story.PrivateStoryManager;
import com.obvaria.story.PrivateVideoAuthListener;
import com.obvaria.story.StoryCaptureActivity;
import com.obvaria.util.DialogUtils;
import com.obvaria.util.JSONInflaterInterceptor;
import com.obvaria.util.uploadservice.PrivateVideoUploadService;

import java.util.List;

import org.json.JSONObject;

import tr.com.pelmelin.support.iab.IabActivityInterceptor;
import tr.com.pelmelin.support.permission.PermissionManager;
import tr.com.pelmelin.support.uploadmanager.FileUploadService;

import pelmelin.core.util.ContextUtils;

public class MessagePhotoFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_MESSAGE_TO_ID = "message_to_id";

    private static final String ARG_PRIVATE_VIDEO_ENABLED = "private_video_enabled";

    protected JSONInflaterInterceptor mJSONInflaterInterceptor;

    /**
     * Recipient id read from the arguments and passed both to story authorization and to the
     * capture screen.
     */
    private String mUser2Id;

    protected IabActivityInterceptor mIabInterceptor;

    /**
     * Non-null once binding has been requested; it prevents a second bind when the view is
     * recreated.
     */
    private ServiceConnection mServiceConnection;

    /**
     * Null until onServiceConnected runs, so isUploadInProgress reports false in that window.
     */
    private FileUploadService.FileUploadBinder mFileUploadBinder;

    /**
     * Stores both values in the arguments bundle so they survive fragment recreation; onCreateView
     * reads them back.
     */
    public static MessagePhotoFragment newInstance(boolean privateVideoEnabled, String messageToId) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_PRIVATE_VIDEO_ENABLED, privateVideoEnabled);
        args.putString(ARG_MESSAGE_TO_ID, messageToId);

        MessagePhotoFragment fragment = new MessagePhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean isPrivateVideoEnabled = getArguments().getBoolean(ARG_PRIVATE_VIDEO_ENABLED);
        mUser2Id = getArguments().getString(ARG_MESSAGE_TO_ID);

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message_photo, container,
                false);

        rootView.findViewById(R.id.select_from_gallery).setOnClickListener(this);
        rootView.findViewById(R.id.capture_from_camera).setOnClickListener(this);

        View sendAStory = rootView.findViewById(R.id.take_a_story);

        sendAStory.setOnClickListener(this);

        // When private video is disabled, the story button is hidden, so its click path can't be
        // reached.
        if (isPrivateVideoEnabled) {
            sendAStory.setVisibility(View.VISIBLE);
        } else {
            sendAStory.setVisibility(View.GONE);
        }

        mIabInterceptor = new IabActivityInterceptor(getActivity());

        mJSONInflaterInterceptor = new JSONInflaterInterceptor(getActivity(), mIabInterceptor);

        // Recreating the view within the same fragment instance reuses the existing connection
        // instead of binding again.
        if (mServiceConnection == null) {
            connectUploadService();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            getActivity().unbindService(mServiceConnection);
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Routes each of the three buttons to its action; any other id does nothing.
        switch (view.getId()) {
            case R.id.capture_from_camera:
                captureFromCamera();
                break;
            case R.id.select_from_gallery:
                captureFromGallery();
                break;
            case R.id.take_a_story:
                sendPrivateStory();
                break;
        }
    }

    /**
     * Granted camera permission launches capture, denial shows a toast, and a blocked permission
     * shows a dialog with the photo permission message.
     */
    private void captureFromCamera() {
        PermissionManager permissionManager = PermissionManager.getInstance();
        permissionManager.cameraPermission(getActivity(), new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                PhotoUtils.dispatchTakePhotoIntent(getActivity());
            }

            @Override
            public void onPermissionDenied() {
                ContextUtils.showToast(getActivity(), R.string.permission_denied);
            }

            @Override
            public void onPermissionBlocked() {
                DialogUtils.showPermissionBlockedAlertDialog(getActivity(), R.string.permission_blocked_message_photo);
            }
        });
    }

    /**
     * Has the same three outcomes as the camera path, but is gated on permission to read external
     * storage.
     */
    private void captureFromGallery() {
        PermissionManager permissionManager = PermissionManager.getInstance();
        permissionManager.readExternalStoragePermission(getActivity(), new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                PhotoUtils.dispatchPickPhotoIntent(getActivity());
            }

            @Override
            public void onPermissionDenied() {
                ContextUtils.showToast(getActivity(), R.string.permission_denied);
            }

            @Override
            public void onPermissionBlocked() {
                DialogUtils.showPermissionBlockedAlertDialog(getActivity(), R.string.permission_blocked_message_photo);
            }
        });
    }

    private void sendPrivateStory() {

        // Returns early when detached, since every branch below needs the activity.
        if (getActivity() == null) return;

        if(isUploadInProgress()) {
            int progress = 0;
            List<FileUploadService.FileUploadProgress> progressList = mFileUploadBinder.getProgressList();
            if(progressList != null) {
                // The loop keeps the progress of the last running entry in the list; if no entry
                // is running, 0 is shown.
                for(FileUploadService.FileUploadProgress p : progressList) {
                    // state 1: upload running
                    if(p.getState() == 1) {
                        progress = p.getProgress();
                    }
                }
            }
            // Capped at 99 so the message never claims completion while an upload is still counted
            // as waiting or running; for example, a running entry at 100 is shown as 99.
            progress = Math.min(progress, 99);
            Toast.makeText(getActivity(), getString(R.string.story_uploading, progress), Toast.LENGTH_SHORT).show();
        } else {
            // With no upload in progress, authorization runs first, and only its success opens the
            // capture screen.
            PrivateStoryManager.initialize(getActivity(), mUser2Id, new PrivateVideoAuthListener() {
                @Override
                public void onSuccess() {
                    showStoryCaptureActivity();
                }

                @Override
                public void onUnSuccess(JSONObject result) {
                    // Failures are reported in this order: a server-described dialog first, then a
                    // non-empty flash text, then a generic error. A flash key that is present but
                    // empty shows nothing.
                    JSONObject jsonObject = result.optJSONObject("show_json_dialog");

                    if (jsonObject != null) {
                        mJSONInflaterInterceptor.show(jsonObject);
                    } else if (result.has("flash") && !result.isNull("flash")) {
                        if (!TextUtils.isEmpty(result.optString("flash")))
                            Toast.makeText(getContext(), result.optString("flash"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.Error_error_occured), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void showStoryCaptureActivity() {
        // Passes the user's verified flag, true and the recipient id to the capture screen.
        StoryCaptureActivity.start(getActivity(),
                ObvaRiaApplication.getInstance().getPromotedStoryWarehouseFactory().getInstance().isUserVerified(),
                true, mUser2Id);
    }

    private boolean isUploadInProgress() {
        if(mFileUploadBinder == null) {
            return false;
        } else if(mFileUploadBinder.getProgressList() != null && mFileUploadBinder.getProgressList().size() > 0){
            // Only the last entry in the list decides, and it counts when its state is 0 or 1.
            // Example: if an earlier entry is at state 1 but the last entry is at neither 0 nor 1,
            // this returns false.
            FileUploadService.FileUploadProgress progress = mFileUploadBinder.getProgressList().get(mFileUploadBinder.getProgressList().size() - 1);
            // state 0: waiting, state 1: uploading
            return progress.getState() == 0 || progress.getState() == 1;
        }
        return false;
    }

    /**
     * BIND_AUTO_CREATE starts the service if it isn't running. getActivity must be non-null here,
     * which holds when this is called from onCreateView.
     */
    private void connectUploadService() {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mFileUploadBinder = (FileUploadService.FileUploadBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        getActivity().bindService(new Intent(getContext(), PrivateVideoUploadService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }
}
