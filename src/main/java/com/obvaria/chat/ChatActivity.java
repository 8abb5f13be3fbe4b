/*
 * Runs a one-to-one chat screen: it loads a conversation from the server, shows its messages in a
 * list through the inner ChatAdapter, and sends text, sticker, photo, video and gift content back.
 * Every piece of UI reads the same ChatBody, so a send appends a placeholder row with status 1,
 * and a later response either reloads the whole list or marks the last row failed. When the
 * activity is started without a conversation id, a compose request runs first; it either supplies
 * the id and triggers the load, or fills the empty screen with the peer's details. A Timer, a
 * local refresh broadcast and the options menu all lead to loadConversation, which runs on the UI
 * thread. A bound upload service lets a reloaded list show a sending-video row again while that
 * upload is still running.
 */
package com.obvaria.chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.view.CircularNetworkImageView;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.chat.video.VideoWebViewActivity;
import com.obvaria.dialog.GoogleTranslateInstallDialog;
import com.obvaria.gift.GiftHistoryDialog;
import com.obvaria.gift.GiftPickerFragment;
import com.obvaria.jmatch.MessageBoxActivity;
import com.obvaria.model.GiftItem;
import com.obvaria.old.PhotoUtils;
import com.obvaria.preferences.activity.SocialMediaActivity;
import com.obvaria.social.R;
import com.obvaria.story.PrivateVideoPlayerActivity;
import com.obvaria.util.ABManager;
import com.obvaria.util.GiftManager;
import com.obvaria.util.GiftSenderInterceptor;
import com.obvaria.util.ImageViewStateTouchListener;
import com.obvaria.util.Utils;
import com.obvaria.util.uploadservice.PrivateVideoUploadService;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.helpers.VideoChatPermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.pelmelin.support.permission.PermissionManager;
import tr.com.pelmelin.support.uploadmanager.FileUploadService;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.notification.MessageRefreshBroadcastReceiver;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.DateUtils;
import pelmelin.core.util.GoogleTranslateUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.MultipartRequest;
import pelmelin.core.warehouse.helper.GiftHelper;

/**
 * Activity for a single conversation between the logged-in user (first user) and one peer (second
 * user). It also acts as the listener for its own buttons, for gift picks, for chat interactions
 * from the panel fragments and for the video permission flow.
 */
public class ChatActivity extends ObvaRiaActivity implements GiftPickerFragment.GiftPickerListener, OnClickListener, ChatInteractionListener, PermissionManager.PermissionListener {

    /**
     * Extra keys that getStartIntent writes and onCreate reads back to fill in the receiver and
     * the conversation.
     */
    private static final String ARG_RECEIVER_NAME = "receiverName";
    private static final String ARG_RECEIVER_ID = "receiverId";
    private static final String ARG_CONVERSATION_ID = "conversationId";
    private static final String ARG_ISSUPERLIKER = "false";


    /**
     * Values stored in mLastClickedButton to record which panel fragment currently fills
     * addContentHolder. 0 means no panel, and hideAddContentHolder resets to 0, so a later tap on
     * any button opens its panel again.
     */
    private static final int ADD_EMOTICON_BUTTON_ID = 1;
    private static final int ADD_PHOTO_BUTTON_ID = 2;
    private static final int ADD_GIFT_BUTTON_ID = 3;


    /**
     * One tag is shared by every panel fragment that replaces addContentHolder, so
     * hideAddContentHolder can find and remove the current one whichever button added it.
     */
    private static final String FRAGMENT_TAG = "CURRENT_FRAGMENT";


    private EditText bodyField;

    private NetworkImageView mFullScreenImage;
    private FrameLayout addContentHolder;

    /**
     * Once the show-previous button sets this, loadConversation sends showAll=1 on every later
     * request, timer refreshes included. Nothing in this class sets it back to false.
     */
    private boolean showAll = false;
    /**
     * Only one timer exists at a time: startTimer cancels the old one before it creates a new one,
     * and onPause and onDestroy cancel it.
     */
    private Timer timer;
    private boolean isRefreshing = false;

    private String mUser2Id;
    private String mUser2UserName;

    private ImageButton addGiftButton;
    private ImageButton mBtnSend;
    private TextView showAllButton;
    LayoutInflater mainInflater;
    private Animation refreshAnimation;
    private ImageView refreshImageView;
    private int mLastClickedButton = 0;
    private MenuItem mPopupMenu;
    /**
     * Set by the global layout listener when the hidden screen height is over 150 px. It stops a
     * second tap on the emoticon or photo button from closing the panel while the keyboard is up.
     */
    private boolean mKeyboardVisible = false;

    /**
     * Values from the previous layout pass. They let the listener spot the keyboard shrinking (a
     * drop of more than 50 px) and the banner appearing (its height going from 0 to non-zero).
     */
    private int mPreviousBannerHeight;
    private int mPreviousHeightDifference;
    private GiftSenderInterceptor mGiftSenderInterceptor;
    private MessageRefreshBroadcastReceiver mRefreshReceiver;
    private boolean isPrivateVideoEnabled;
    private boolean mStickerEnabled;
    /**
     * Stays null until onServiceConnected runs, so isUploadInProgress returns false before the
     * upload service is bound.
     */
    private FileUploadService.FileUploadBinder mFileUploadBinder;
    private ServiceConnection mServiceConnection;

    private boolean mGiftHistoryEnabled = false;

    /**
     * Response handler for the gift/between request. It adds the lengths of the sent and received
     * gift arrays and treats a missing array as 0, so 2 sent and no received key give a count of
     * 2. A positive count invalidates the menu, which rebuilds it.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>(){
        @Override public void onResponse(JSONObject response, boolean fromCache, boolean fromNetwork) {
            final JSONArray sentGifts = response.optJSONArray("sent_gifts");
            final JSONArray receivedGifts = response.optJSONArray("received_gifts");
            final int count = (sentGifts != null ? sentGifts.length() : 0) + (receivedGifts != null ? receivedGifts.length() : 0);


            if (count > 0) {
                mGiftHistoryEnabled = true;
                supportInvalidateOptionsMenu();
            }
        }
    };

    /**
     * The single conversation model. The adapter reads its message list directly, so every change
     * to that list must be followed by mChatAdapter.notifyDataSetChanged.
     */
    private ChatBody mChatBody;
    private ChatAdapter mChatAdapter;

    /**
     * Any exception from starting the activity is swallowed, so a failed launch does nothing
     * visible to the caller.
     */
    public static void startActivity(final Activity activity, final String receiverName, final String receiverId, final String conversationId, final String isSuperliker) {
        try {
            activity.startActivity(getStartIntent(activity, receiverName, receiverId, conversationId, isSuperliker));
        } catch (final Exception ignored) {
        }
    }

    /**
     * Builds the launch intent. The superliker value is stored under the literal key "false", the
     * same text as ARG_ISSUPERLIKER.
     */
    public static Intent getStartIntent(Context context, String receiverName, String receiverId, String conversationId, String isSuperliker) {
        final Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ARG_RECEIVER_NAME, receiverName);
        intent.putExtra(ARG_RECEIVER_ID, receiverId);
        intent.putExtra(ARG_CONVERSATION_ID, conversationId);
        intent.putExtra("false", isSuperliker);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The performance trace starts before anything else and stops on the last line of
        // onCreate, so it measures the whole setup, the upload-service bind included.
        Trace conversationTrace = FirebasePerformance.startTrace("ChatActivity onCreate()");
        // The theme has to be chosen before super.onCreate and setContentView, because views
        // inflated afterwards take their styles from the theme already set.
        if (ABManager.getLayout(this).equals("j-match")) {
            setTheme(R.style.AppTheme_JMatch);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_view);


        mGiftSenderInterceptor = new GiftSenderInterceptor(this, getVolleyProxy());

        mChatBody = new ChatBody();
        mChatAdapter = new ChatAdapter(this);

        // The first user is the logged-in user taken from session preferences. A missing key gives
        // an empty string, and getItemViewType later compares sender ids against it.
        mChatBody.setFirstUserName(ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager()
                .getString("username", ""));
        mChatBody.setFirstUserId(ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager()
                .getString("userID", ""));

        final ListView messageList = (ListView) findViewById(R.id.message_list);
        messageList.setDivider(null);
        final LayoutInflater inflater = LayoutInflater.from(this);
        // The header holds the show-previous-messages button. It is added before setAdapter so
        // that the list wraps the adapter with the header row at position 0.
        final View conversationHeader = inflater.inflate(R.layout.conversation_header, messageList, false);
        messageList.addHeaderView(conversationHeader);
        messageList.setAdapter(mChatAdapter);

        this.showAllButton = (TextView) conversationHeader.findViewById(R.id.btn_show_all);
        bodyField = (EditText) findViewById(R.id.et_message_input);
        mFullScreenImage = (NetworkImageView) findViewById(R.id.iv_full_screen_image);
        addContentHolder = (FrameLayout) findViewById(R.id.add_content_holder);

        mStickerEnabled = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager()
                .getBoolean("sticker_enabled", true);

        bodyField.requestFocus();

        // Outside multi-window mode, touching the input shows addContentHolder, which the layout
        // listener sizes to the keyboard height, so the space under the input is reserved. The
        // event is still passed to the view so that normal editing works.
        bodyField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode()) {
                    return v.onTouchEvent(event);
                } else {
                    addContentHolder.setVisibility(View.VISIBLE);
                    return v.onTouchEvent(event);
                }
            }
        });

        // First text watcher: switches the send icon between gray (empty input) and blue. The
        // second watcher registered below runs after it and sets the icon again only when gifts
        // are disabled.
        bodyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                if (TextUtils.isEmpty(s)) {
                    mBtnSend.setImageResource(R.drawable.selector_send_gray_24dp);
                }else {
                    mBtnSend.setImageResource(R.drawable.selector_send_blue_24dp);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Estimates the keyboard height on every layout pass and resizes addContentHolder to
        // match. This way a sticker, photo or gift panel opened in place of the keyboard takes the
        // same space.
        findViewById(R.id.chat_layout_container).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // In multi-window mode the visible-frame measurement is skipped, matching the
                // touch listener, which also leaves the holder alone there.
                if (Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode()) {
                    return;
                }

                final Rect r = new Rect();
                findViewById(R.id.chat_layout_container).getWindowVisibleDisplayFrame(r);
                // Hidden height is the root view height minus the bottom of the visible frame. On
                // API 21+ in portrait the navigation bar height is then subtracted: root 1920,
                // frame bottom 1100 and navigation bar 120 give 700.
                int heightDifference = findViewById(R.id.chat_layout_container).getRootView().getHeight() - r.bottom;
                final int currentBannerHeight = mVgStaticAdBoard.getHeight();
                if (Build.VERSION.SDK_INT >= 21) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        heightDifference -= ContextUtils.getNavigationBarHeight(ChatActivity.this);
                    }
                }
                // A drop of more than 50 px since the last pass, with no panel button active,
                // means the keyboard has closed on its own, so the empty holder is hidden too.
                if(mPreviousHeightDifference - heightDifference > 50 && mLastClickedButton == 0){
                    hideAddContentHolder();
                }

                Log.d("Height Difference",String.valueOf(heightDifference));
                Log.d("Banner Height",String.valueOf(currentBannerHeight));

                mPreviousHeightDifference = heightDifference;

                    // Over 150 px is treated as the keyboard. The holder takes that height minus
                    // the banner height: 700 - 150 gives a 550 px holder.
                    if (heightDifference > 150) { // if more than 150, its probably a keyboard...
                        mKeyboardVisible = true;
                        addContentHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightDifference - currentBannerHeight));
                    }else if (heightDifference == 0 && currentBannerHeight != 0 && mPreviousBannerHeight == 0){
                        addContentHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, addContentHolder.getLayoutParams().height - currentBannerHeight));
                    }else {
                        mKeyboardVisible = false;
                    }
                mPreviousBannerHeight = currentBannerHeight;
            }
        });

        // When stickers are disabled, the emoticon and photo buttons are hidden. The photo button
        // can still be shown again by mLoadChatListener if the server allows photos and stickers
        // are enabled.
        if(mStickerEnabled) {
            findViewById(R.id.btn_add_emoticon).setOnClickListener(this);
            findViewById(R.id.btn_add_photo).setOnClickListener(this);
        }else {
            findViewById(R.id.btn_add_emoticon).setVisibility(View.GONE);
            findViewById(R.id.btn_add_photo).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_add_gift).setOnClickListener(this);

        refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh_animation);
        refreshImageView = (ImageView) getLayoutInflater().inflate(R.layout.layout_refresh_action, null);
        if(ABManager.getLayout(this).equals("j-match")) {
            refreshImageView.setImageResource(R.drawable.ic_refresh_pink_24dp);
        }
        // Switches to full history and reloads. From then on showAll stays true for every later
        // request.
        showAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAll = true;
                loadConversation();
            }
        });

        final Intent intent = getIntent();
        mChatBody.setSecondUserName(intent.getStringExtra(ARG_RECEIVER_NAME));
        mChatBody.setSecondUserId(intent.getStringExtra(ARG_RECEIVER_ID));
        mChatBody.setId(intent.getStringExtra(ARG_CONVERSATION_ID));
        // With a conversation id the messages load at once. Without one, the compose endpoint is
        // asked for the peer, and its callback either supplies a con_id or fills the empty screen,
        // which is shown here until then.
        if (mChatBody.getId() != null) {
            loadConversation();
        } else {
            sendVolleyRequestToServer(Request.Method.GET, "msg/compose_for_api/" + mChatBody.getSecondUserName(), null, composeForApiRequestCallback);
            findViewById(R.id.ll_empty_screen).setVisibility(View.VISIBLE);
        }

        // Asks the server for gifts exchanged with the peer id from the intent.
        // mRefreshDataCallback handles the answer.
        updateGiftHistoryButton();

        addGiftButton = (ImageButton) findViewById(R.id.btn_add_gift);
        mBtnSend = (ImageButton) findViewById(R.id.btn_send);
        // Sends whatever is in the input as a text message. sendMessage ignores empty input, so a
        // tap on an empty field does nothing.
        mBtnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String messageBody = bodyField.getText().toString();
                sendMessage(messageBody,"text");
            }
        });
        // Initial button state: with gifts enabled, the gift button takes the send button's place
        // until text is typed. Otherwise the send button is visible with the gray empty-input
        // icon.
        if(GiftManager.getInstance(this).isGiftEnabled()) {
            addGiftButton.setVisibility(View.VISIBLE);
            mBtnSend.setVisibility(View.GONE);
            mBtnSend.setImageResource(R.drawable.selector_send_blue_24dp);
        }else {
            addGiftButton.setVisibility(View.GONE);
            mBtnSend.setVisibility(View.VISIBLE);
            mBtnSend.setImageResource(R.drawable.selector_send_gray_24dp);

        }

        // Second text watcher: with gifts enabled, it swaps the gift and send buttons as the input
        // becomes empty or non-empty. Without gifts, the send button stays visible and only its
        // icon changes.
        bodyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                if (TextUtils.isEmpty(s)) {

                    if(GiftManager.getInstance(ChatActivity.this).isGiftEnabled()){
                        addGiftButton.setVisibility(View.VISIBLE);
                        mBtnSend.setVisibility(View.GONE);
                    }else {
                        mBtnSend.setVisibility(View.VISIBLE);
                        mBtnSend.setImageResource(R.drawable.selector_send_gray_24dp);
                    }
                }else {

                    if(GiftManager.getInstance(ChatActivity.this).isGiftEnabled()){
                        addGiftButton.setVisibility(View.GONE);
                        mBtnSend.setVisibility(View.VISIBLE);
                    } else {
                        mBtnSend.setVisibility(View.VISIBLE);
                        mBtnSend.setImageResource(R.drawable.selector_send_blue_24dp);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A refresh broadcast for this peer reloads at once and restarts the timer with a 10 s
        // first delay, so a scheduled refresh does not follow right after the forced one.
        // Broadcasts for other users, or arriving before the peer id is known, are ignored.
        mRefreshReceiver = new MessageRefreshBroadcastReceiver(new MessageRefreshBroadcastReceiver.MessageRefreshListener() {
            @Override
            public void onRefresh(String refreshUserId) {
                if (mChatBody != null && mChatBody.getSecondUserId() != null) {
                    if (mChatBody.getSecondUserId().equals(refreshUserId)) {
                        doRefresh();
                        startTimer(10000, 10000);
                    }
                }
            }
        });
        // Registered once here and unregistered in onDestroy. onResume and onPause call the
        // receiver's own onResume and onPause in between.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver, MessageRefreshBroadcastReceiver.MESSAGE_REFRESH_FILTER);

        // The toolbar title becomes tappable: the first TextView child found gets the theme's
        // selectable-item ripple and the primary colour, then the loop stops.
        View toolbarView = findViewById(pelmelin.core.R.id.toolbar);
        if(toolbarView != null){
            // The TypedArray is recycled straight after the drawable is read, as the platform
            // requires for styled attribute arrays.
            final TypedArray attrs = obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            final Drawable rippleDrawable = attrs.getDrawable(0);
            attrs.recycle();
            for(int i = 0; i < ((Toolbar) toolbarView).getChildCount(); i++){
                View v = ((Toolbar) toolbarView).getChildAt(i);
                if(v instanceof TextView){
                    TextView textView = (TextView) v;
                    if(Build.VERSION.SDK_INT >= 16){
                        textView.setBackground(rippleDrawable);
                    }else{
                        textView.setBackgroundDrawable(rippleDrawable);
                    }
                    textView.setTextColor(getResources().getColor(R.color.primary));
                    break;
                }
            }
            // Opens the peer's profile, or the social media screen when the peer is a
            // direct-social user. It uses the ids from mChatBody when both are set and otherwise
            // falls back to the ids the compose response stored in mUser2Id and mUser2UserName.
            toolbarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mChatBody != null && mChatBody.getSecondUserId() != null && mChatBody.getSecondUserName() != null) {
                        if (mChatBody.isUser2DirectSocial()){
                            startActivity(new Intent(ChatActivity.this,SocialMediaActivity.class));
                        }else {
                            ABManager.startProfileActivity(ChatActivity.this,mChatBody.getSecondUserId(), mChatBody.getSecondUserName());
                        }
                    } else if (mUser2Id != null && !TextUtils.isEmpty(mUser2Id) && mUser2UserName != null && !TextUtils.isEmpty(mUser2UserName)) {
                        if (mChatBody.isUser2DirectSocial()){
                            startActivity(new Intent(ChatActivity.this,SocialMediaActivity.class));
                        }else {
                            ABManager.startProfileActivity(ChatActivity.this, mUser2Id, mUser2UserName);
                        }
                    }
                }
            });
        }

        // Binding starts here. mServiceConnection is created inside connectUploadService and must
        // exist before onDestroy calls unbindService with it.
        connectUploadService();
        conversationTrace.stop();
    }

    /**
     * Cancels any running timer first, so repeated calls never leave two timers refreshing
     * together. Arguments are in milliseconds.
     */
    private void startTimer(long delay, long repeat) {
        stopTimer();
        timer = new Timer();
        // TimerTask.run executes on the timer's own thread, which is why doRefresh posts the
        // reload to the UI thread instead of calling loadConversation directly.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                doRefresh();
            }

        }, delay, repeat);
    }

    private void stopTimer() {
        if (timer != null) {
            try {
                timer.cancel();
                timer.purge();
            } catch (final Exception ignored) {
            }
        }
        // Cleared even when cancel threw, so the next startTimer always creates a fresh Timer.
        timer = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While visible, the first refresh comes 5 s after resume and then one every 10 s. onPause
        // stops it.
        startTimer(5000,10000);
        mRefreshReceiver.onResume();
        mGiftSenderInterceptor.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mRefreshReceiver.onPause();
        stopTimer();
    }

    /**
     * Back closes one layer at a time, in order: the full-screen image, then the content panel,
     * and only then the activity.
     */
    public void onBackPressed() {
        if (this.mFullScreenImage.getVisibility() == View.VISIBLE) {
            mFullScreenImage.setVisibility(View.GONE);
        } else if(addContentHolder.getVisibility() == View.VISIBLE){
            hideAddContentHolder();
        } else {
            setResult(RESULT_OK);

            // When opened from a notification, the message box screen for the current layout is
            // started before this activity finishes. Resetting the flag first makes the redirect
            // happen only once.
            if(fromNotification) {
                fromNotification = false;
                if(ABManager.getLayout(this).equals("j-match") ) {
                    MessageBoxActivity.start(this);
                }else {
                    Intent intent = new Intent(this, com.obvaria.wmatch.activity.MessageBoxActivity.class);
                    VLCoreApplication.getInstance().startActivity(intent);
                }
            }
            // An IllegalStateException from the platform during back handling is swallowed, so the
            // press does nothing in that case instead of crashing.
            try {
                super.onBackPressed();
            } catch (final IllegalStateException ignored) {
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The gift interceptor saves and restores its own state through the same bundles as the
        // activity.
        mGiftSenderInterceptor.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mGiftSenderInterceptor.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Teardown in this order: stop polling, drop the broadcast receiver, unbind the upload
        // service, then clear the giftFromChat flag that the gift button set.
        stopTimer();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiver);
        unbindService(mServiceConnection);
        setCustomPurchaseValuesToFalse();
        super.onDestroy();
    }

    /**
     * Writes false only when the flag is currently true, avoiding a preference write on most
     * exits.
     */
    private void setCustomPurchaseValuesToFalse(){
        if(VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean("giftFromChat", false)) {
            VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean("giftFromChat", false);
        }
    }



    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Non-null only when a photo request returned OK and PhotoUtils could produce a bitmap.
        // Request code 5 only adds a sending-video row and leaves it null.
        Bitmap selectedImage = null;
        if (resultCode == Activity.RESULT_OK) {
            // A camera capture leaves a file path, so that photo is read from the path. Otherwise
            // the picked photo is read through the output URI.
            if (PhotoUtils.isPhotoRequest(requestCode)) {
                if (PhotoUtils.onActivityResult(this, requestCode, resultCode, data)) {
                    if (PhotoUtils.getCapturedPhotoPath() != null) {
                        selectedImage = PhotoUtils.getCapturedPhoto(PhotoUtils.getCapturedPhotoPath());
                    } else {
                        selectedImage = PhotoUtils.getPickedPhoto(this, PhotoUtils.getOutputFileUri(), new StringBuilder());
                    }
                }
            } else if (requestCode == 5) {

                addVideoSendingItem();

            }

        }

        if (selectedImage != null) {

            final int orientation = PhotoUtils.getOrientation(this);


            File photo = null;
            FileOutputStream fOut = null;
            try {
                // The bitmap is written as a JPEG at quality 100 to a temp file in the cache
                // directory. A false result from compress is turned into an IOException so the
                // same cleanup runs.
                photo = File.createTempFile("JPG", ".jpg", getCacheDir());
                fOut = new FileOutputStream(photo);
                if (!selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                    throw new IOException("JPEG compress failed");
                }

                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                // On any write failure the partial file is deleted and photo becomes null, so no
                // placeholder row or upload follows.
                if (photo != null) photo.delete();
                photo = null;
            } finally{

                try{
                    if(fOut!=null)
                        fOut.close();

                }catch(IOException e){}
            }



            // Adds a sending placeholder (status 1, empty small URL, so the adapter shows a blank
            // image with the progress indicator). The multipart upload then sends the file with
            // the orientation, conversation id and both user ids.
            if (photo != null) {
                ChatMessage message = new ChatMessage();
                message.setDate("now");
                message.setPhotoSmallUrl("");
                message.setSenderId(mChatBody.getFirstUserId());
                message.setReceiverId(mChatBody.getSecondUserId());
                message.setType("photo");
                message.setStatus(1);
                mChatBody.getMessageList().add(message);
                mChatAdapter.notifyDataSetChanged();


                MultipartRequest.postMessagePhoto(mPostPhotoListener, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors only log an event with the HTTP status code when there is
                        // one. The placeholder row is not marked failed here.
                        VLEventLogger.onPhotoUploadError("Phone", "Network Error" + (error.networkResponse != null ? (" " + error.networkResponse.statusCode) : ""));
                    }
                }, orientation, photo, mChatBody.getId(), mChatBody.getFirstUserId(), mChatBody.getSecondUserId());
            }
        } else {
            // This branch runs whenever no image was produced, so non-photo results still reach
            // the superclass and PhotoUtils.
            super.onActivityResult(requestCode, resultCode, data);
            PhotoUtils.onActivityResult(this, requestCode, resultCode, data);
        }
        // The gift interceptor sees every result, photo or not.
        mGiftSenderInterceptor.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Upload response handler. It acts only when the flash text is non-empty: it shows the text,
     * then either reloads the conversation on success or marks the last list entry, where the
     * placeholder was appended, as failed (-1). With empty flash text nothing changes here.
     */
    private Response.Listener<JSONObject> mPostPhotoListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            String message = response.optString("flash");
            if (!TextUtils.isEmpty(message)) {
                Utils.showToast(ChatActivity.this, message);
                if (response.optBoolean("success")) {
                    VLEventLogger.onPhotoUploaded("Phone");
                    loadConversation();
                } else {
                    VLEventLogger.onPhotoUploadError("Phone", "Unknown_" + message);
                    mChatBody.getMessageList().get(mChatBody.getMessageList().size() - 1).setStatus(-1);
                    mChatAdapter.notifyDataSetChanged();
                }
            }
        }

    };

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_jmatch_chat_view,menu);
        mPopupMenu = menu.findItem(R.id.action_more);
        // The video chat item follows the server's can-be-called flag, and the gift history item
        // follows the gift switch. Invalidating the menu runs this again, so both are recomputed
        // each time.
        menu.findItem(R.id.item_video_chat).setVisible(mChatBody.isCanBeCalled());
        if(GiftManager.getInstance(this).isGiftEnabled()) {

            menu.findItem(R.id.action_more).setVisible(true);
        }else{
            menu.findItem(R.id.action_more).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_more:
                // Gift history is shown for the id from the compose response when there is one,
                // otherwise for the id from the intent or conversation.
                GiftHistoryDialog.showDialog(getSupportFragmentManager(), mUser2Id == null ? mChatBody.getSecondUserId() : mUser2Id);
                break;
            case R.id.action_refresh:
                loadConversation();
                break;
            case R.id.item_video_chat:
                onCallClicked();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With permission, it logs the click event and starts a call to the peer, whose id is parsed
     * as an int. An empty peer id skips the call. Without permission, it starts the permission
     * flow, and this class receives the result through the PermissionListener methods.
     */
    private void onCallClicked(){
        if (VideoChatPermissionManager.hasVideoPermission(this)) {
            VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_STORY_CALL_CLICK, null, null, null, null);
            if(!mChatBody.getSecondUserId().isEmpty()){
                int secondUserId = Integer.parseInt(mChatBody.getSecondUserId());
                VideoChatHelper.initiateCall(this.getCurrentFocus(), ChatActivity.this, secondUserId, getSupportFragmentManager());
            }
        } else {
            VideoChatPermissionManager.startVideoPermissionFlow(this, isUnavailable(), this);
        }
    }

    /**
     * Empty bodies are ignored. A new conversation (no id yet) sends the own username as subject,
     * an existing one sends con_id. Both post to msg/send/<peer username>, and
     * sendMessageRequestCallback then fills in the id or marks failure.
     */
    @Override
    public void sendMessage(String body,String type) {
        if (!TextUtils.isEmpty(body)) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("body", body);
            if (mChatBody.getId() == null) {
                data.put("subject", mChatBody.getFirstUserName());
                sendMessage("msg/send/" + mChatBody.getSecondUserName(), data);
            } else {
                data.put("con_id", mChatBody.getId());
                sendMessage("msg/send/" + mChatBody.getSecondUserName(), data);
            }

            // The first message sent hides the empty-screen view, which the compose path showed.
            if(findViewById(R.id.ll_empty_screen).getVisibility() == View.VISIBLE){
                findViewById(R.id.ll_empty_screen).setVisibility(View.GONE);
            }

            // Optimistic row added right after the request is queued. Status 1 shows the progress
            // indicator, and stickerId -1 makes setStickerLayout clear the image if the row is a
            // sticker type.
            ChatMessage message = new ChatMessage();
            message.setDate("now");
            message.setMessageText(body);
            message.setStickerId(-1);
            message.setSenderId(mChatBody.getFirstUserId());
            message.setReceiverId(mChatBody.getSecondUserId());
            message.setType(type);

            message.setStatus(1);
            mChatBody.getMessageList().add(message);
            mChatAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Each add-content button toggles its own panel. A tap on a different button replaces the
     * fragment in addContentHolder and records the button, and a second tap on the same one closes
     * the panel. The keyboard is hidden after every tap.
     */
    @Override
    public void onClick(View ignored) {
        switch (ignored.getId()) {
            case R.id.btn_add_emoticon:

                // A second tap on the emoticon button closes the panel only when the keyboard is
                // not up, so with the keyboard open the panel stays.
                if(mLastClickedButton != ADD_EMOTICON_BUTTON_ID ){
                    addContentHolder.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.add_content_holder, new MessageStickerFragment(), FRAGMENT_TAG).commit();
                    mLastClickedButton = ADD_EMOTICON_BUTTON_ID;
                }else{
                    if(!mKeyboardVisible) {
                        hideAddContentHolder();
                    }
                }
                break;

            case R.id.btn_add_gift:
                // Marks the gift flow as started from chat. setCustomPurchaseValuesToFalse clears
                // the flag again in onDestroy.
                VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean("giftFromChat", true);
                if(mLastClickedButton != ADD_GIFT_BUTTON_ID ){
                    addContentHolder.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.add_content_holder, GiftPickerFragment.newInstance(true, false), FRAGMENT_TAG).commit();
                    mLastClickedButton = ADD_GIFT_BUTTON_ID;
                    addContentHolder.setVisibility(View.VISIBLE);
                }else{
                    // A second tap on the gift button removes the picker and resets the button
                    // state but leaves the holder visible and empty. The next tap adds the picker
                    // again.
                    hideAddContentHolder();
                    addContentHolder.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_add_photo:
                if(mLastClickedButton != ADD_PHOTO_BUTTON_ID ){
                    addContentHolder.setVisibility(View.VISIBLE);
                    // The photo panel gets the private-video permission from the last conversation
                    // load and the peer id.
                    getSupportFragmentManager().beginTransaction().replace(R.id.add_content_holder, MessagePhotoFragment.newInstance(isPrivateVideoEnabled, mChatBody.getSecondUserId()), FRAGMENT_TAG).commit();
                    mLastClickedButton = ADD_PHOTO_BUTTON_ID;
                }else{
                    if(!mKeyboardVisible) {
                        hideAddContentHolder();
                    }
                }
                break;

            default:
                // Any other view routed here just shows the holder.
                addContentHolder.setVisibility(View.VISIBLE);
                break;

        }
        // Hiding the keyboard lets the panel take its place. The holder keeps the height the
        // layout listener last gave it.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(bodyField.getWindowToken(), 0);
    }

    /**
     * Closes the panel: hides the holder, hides the keyboard when it is up, removes the tagged
     * fragment and resets mLastClickedButton to 0.
     */
    private void hideAddContentHolder() {
        addContentHolder.setVisibility(View.GONE);
        if(mKeyboardVisible) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(bodyField.getWindowToken(), 0);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (null != fragment) {
            // commitAllowingStateLoss lets this run from callbacks that may come after the
            // activity state was saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        mLastClickedButton = 0;
    }

    /**
     * Copies the text of the long-pressed message and confirms with a long toast.
     */
    private void copyToClipBoard(TextView textView) {
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", textView.getText()));
        Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_LONG).show();
    }

    /**
     * Logs a send-message badge at most once. The flag defaults to true and becomes false after
     * the first badge is logged. Without a stored register date it asks the server first, and the
     * listener calls this method again.
     */
    public void checkForUserEarnBadgeByMessage() {
        final SessionSharedPreferencesManager preferences = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        final String registerDate = preferences.getString("register_date_from_server", "");
        if (!TextUtils.isEmpty(registerDate)) {
            final int dayDiff = DateUtils.getDayDiff(registerDate);
            // Example: registered 3 days ago gives dayDiff 3, which is not under 1 but is under 7,
            // so "Send Message Day7" is logged. At 14 days or more no badge is chosen and the flag
            // stays true.
            if (preferences.getBoolean("check_for_send_message_badge_sent", true)) {
                String badgeName = null;
                if (dayDiff < 1) {
                    badgeName = "Send Message Day1";
                } else if (dayDiff < 7) {
                    badgeName = "Send Message Day7";
                } else if (dayDiff < 14) {
                    badgeName = "Send Message Day14";
                }
                if (!TextUtils.isEmpty(badgeName)) {
                    VLEventLogger.onBadgeEarn(badgeName);
                    preferences.putBoolean("check_for_send_message_badge_sent", false);
                }
            }
        } else {
            askUserRegisterDate();
        }
    }


    /**
     * Asks the server for the registration date, stores it where checkForUserEarnBadgeByMessage
     * reads it, and checks the badge again once it is known.
     */
    private void askUserRegisterDate() {
        sendVolleyRequestToServer(Request.Method.GET, "android/register_date", null, mRegisterDateListener);
    }

    /**
     * Stores the date and checks the badge again only when the server returned a non-empty date.
     * An empty answer stops here, so the two methods cannot keep calling each other.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mRegisterDateListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean fromNetwork) {
            String registerDate = response.optString("registerDate");
            if (!TextUtils.isEmpty(registerDate)) {
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager()
                        .putString("register_date_from_server", registerDate);
                checkForUserEarnBadgeByMessage();
            }
        }
    };

    /**
     * Adapter over mChatBody's message list. It has eight row layouts: text, photo, sticker and
     * video, each either sent or received. Rows are recycled through a ChatItemHolder kept in the
     * view tag.
     */
    public class ChatAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private static final int SENT_TEXT_ITEM = 0;
        private static final int RECEIVED_TEXT_ITEM = 1;
        private static final int SENT_PHOTO_ITEM = 2;
        private static final int RECEIVED_PHOTO_ITEM = 3;
        private static final int SENT_STICKER_ITEM = 4;
        private static final int RECEIVED_STICKER_ITEM = 5;
        private static final int SENT_VIDEO_ITEM = 6;
        private static final int RECEIVED_VIDEO_ITEM = 7;

        /**
         * Must match the eight type constants 0 to 7, because ListView keeps one recycle pool per
         * type and needs every value returned by getItemViewType to be below this count.
         */
        private static final int VIEW_TYPE_COUNT = 8;
        private DisplayMetrics mDisplayMetrics;


        public ChatAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            // Display metrics are read once and used to scale stickers by the screen's horizontal
            // dpi.
            mDisplayMetrics = getResources().getDisplayMetrics();
        }

        @Override
        public int getCount() {
            return mChatBody.getMessageList().size();
        }

        @Override
        public Object getItem(int position) {
            return mChatBody.getMessageList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Content type and sender decide the layout. Photo, sticker and video rows are matched
         * against both user ids, and anything else, including a media row from a sender who is
         * neither user, falls through to a text row.
         */
        @Override
        public int getItemViewType(int position) {
            String messageType = mChatBody.getMessageList().get(position).getType();
            String senderId = mChatBody.getMessageList().get(position).getSenderId();
            if (messageType.equals("photo") && senderId.equals(mChatBody.getFirstUserId())) {
                return SENT_PHOTO_ITEM;
            } else if (messageType.equals("photo") && senderId.equals(mChatBody.getSecondUserId())) {
                return RECEIVED_PHOTO_ITEM;
            } else if (messageType.equals("sticker") && senderId.equals(mChatBody.getFirstUserId())) {
                return SENT_STICKER_ITEM;
            } else if (messageType.equals("sticker") && senderId.equals(mChatBody.getSecondUserId())) {
                return RECEIVED_STICKER_ITEM;
            } else if (messageType.equals("video") && senderId.equals(mChatBody.getFirstUserId())) {
                return SENT_VIDEO_ITEM;
            } else if (messageType.equals("video") && senderId.equals(mChatBody.getSecondUserId())) {
                return RECEIVED_VIDEO_ITEM;
            } else {
                // Text rows are sent when the sender is the first user, and received for any other
                // sender.
                if (senderId.equals(mChatBody.getFirstUserId()))
                    return SENT_TEXT_ITEM;
                else
                    return RECEIVED_TEXT_ITEM;
            }
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        /**
         * New views are inflated for the row's type and get a holder. Recycled views of the same
         * type reuse the holder from their tag. Shared fields are bound first, then the
         * type-specific content, and for received rows the peer's avatar and badges.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ChatItemHolder holder = null;
            if (convertView == null) {
                switch (type) {
                    case SENT_TEXT_ITEM:
                        convertView = mInflater.inflate(R.layout.item_chat_sent_text, parent, false);
                        break;
                    case RECEIVED_TEXT_ITEM:
                        convertView = mInflater.inflate(R.layout.item_chat_received_text, parent, false);
                        break;
                    case SENT_PHOTO_ITEM:
                        convertView = mInflater.inflate(R.layout.item_chat_photo_sent, parent, false);
                        break;
                    case RECEIVED_PHOTO_ITEM:
                        convertView = mInflater.inflate(R.layout.item_chat_photo_received, parent, false);
                        break;
                    case SENT_STICKER_ITEM:
                        convertView = mInflater.inflate(R.layout.item_chat_sticker_sent, parent, false);
                        break;
                    case RECEIVED_STICKER_ITEM:
                        convertView = mInflater.inflate(R.layout.item_chat_sticker_received, parent, false);
                        break;
                    case SENT_VIDEO_ITEM:
                        convertView = mInflater.inflate(R.layout.item_chat_video_sent, parent, false);
                        break;
                    case RECEIVED_VIDEO_ITEM:
                        convertView = mInflater.inflate(R.layout.item_chat_video_received, parent, false);
                        break;
                }
                // Each lookup can return null when a layout lacks that id. The profile photo is
                // null-checked below, and the status views are used only for sent rows through
                // setMessageStatus.
                holder = new ChatItemHolder();
                holder.mProfilePhoto = (NetworkImageView) convertView.findViewById(R.id.iv_profile_photo);
                holder.mChatItemContent = convertView.findViewById(R.id.message_content);
                holder.mDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.mMessageProgress = convertView.findViewById(R.id.pb_message);
                holder.mMessageDelivered = convertView.findViewById(R.id.iv_message_delivered);
                holder.mMessageRead = convertView.findViewById(R.id.iv_message_sent);
                holder.mMessageNotDelivered = convertView.findViewById(R.id.iv_message_not_sent);
                holder.mIvVerifyBadge = (ImageView) convertView.findViewById(R.id.iv_verify_badge);
                holder.mIvVipBadge = (ImageView) convertView.findViewById(R.id.iv_vip_badge);


                convertView.setTag(holder);

                // Only text content is a TextView, so only text rows get the long-press dialog.
                // The listener is attached once when the view is created and stays with the
                // recycled view.
                if(holder.mChatItemContent != null && holder.mChatItemContent instanceof TextView) {
                    final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View view) {
                            openMessageTextUtilsDialog((TextView) view);
                            return true;
                        }
                    };
                    holder.mChatItemContent.setOnLongClickListener(longClickListener);
                }
            } else {
                holder = (ChatItemHolder) convertView.getTag();
            }
            // The message is taken from the live list at bind time, so click handlers read URLs
            // from the message at this position.
            final ChatMessage message = mChatBody.getMessageList().get(position);
            if (holder.mProfilePhoto != null) {
                holder.mProfilePhoto.setDefaultImageResId(R.drawable.user_avatar);
            }
            holder.mDate.setText(message.getDate());
            switch (type) {
                case SENT_TEXT_ITEM:
                    ((TextView) holder.mChatItemContent).setText(message.getMessageText());
                    setMessageStatus(message, holder);
                    break;
                case RECEIVED_TEXT_ITEM:
                    ((TextView) holder.mChatItemContent).setText(message.getMessageText());
                    break;
                case SENT_PHOTO_ITEM:

                    // An empty small URL marks a sending placeholder. Its image is cleared so a
                    // recycled view does not show another row's photo, and no full-screen click is
                    // set.
                    if (!message.getPhotoSmallUrl().isEmpty()) {
                        ((NetworkImageView) holder.mChatItemContent).setImageUrl(message.getPhotoSmallUrl(), ObvaRiaApplication.getInstance().getImageLoader());
                        holder.mChatItemContent.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                showImageFullscreen(message.getPhotoBigUrl());
                            }
                        });
                    } else {
                        ((NetworkImageView) holder.mChatItemContent).setImageResource(0);
                        ((NetworkImageView) holder.mChatItemContent).setImageDrawable(null);
                    }

                    setMessageStatus(message, holder);

                    break;
                case RECEIVED_PHOTO_ITEM:

                    ((NetworkImageView) holder.mChatItemContent).setImageUrl(message.getPhotoSmallUrl(), ObvaRiaApplication.getInstance().getImageLoader());

                    // Received photos always get the full-screen handler, which opens the big URL.
                    holder.mChatItemContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            showImageFullscreen(message.getPhotoBigUrl());
                        }
                    });
                    break;
                case SENT_STICKER_ITEM:
                    setStickerLayout(message, holder);
                    setMessageStatus(message, holder);
                    break;

                case RECEIVED_STICKER_ITEM:
                    setStickerLayout(message, holder);

                    break;

                case SENT_VIDEO_ITEM:

                    // Same placeholder rule as photos, using the thumbnail URL: an empty thumbnail
                    // means a sending video, so the image is cleared and no player is opened.
                    if ( !TextUtils.isEmpty(message.getThumbnailUrl()) ) {
                        ((NetworkImageView) holder.mChatItemContent).setImageUrl(message.getThumbnailUrl(), ObvaRiaApplication.getInstance().getImageLoader());

                        holder.mChatItemContent.setOnClickListener( new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PrivateVideoPlayerActivity.start(ChatActivity.this,message.getVideoUrl());
                            }
                        });
                    }else {
                        ((NetworkImageView) holder.mChatItemContent).setImageResource(0);
                        ((NetworkImageView) holder.mChatItemContent).setImageDrawable(null);

                    }



                    setMessageStatus( message, holder );

                    break;

                case RECEIVED_VIDEO_ITEM:

                    ((NetworkImageView) holder.mChatItemContent).setImageUrl( message.getThumbnailUrl(), ObvaRiaApplication.getInstance().getImageLoader() );
                    holder.mChatItemContent.setOnClickListener( new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PrivateVideoPlayerActivity.start(ChatActivity.this,message.getVideoUrl());
                        }
                    });

                    break;
            }

            // Received rows show the peer's profile photo. Tapping it opens the social media
            // screen or the peer profile, and the verified and subscriber badges follow the
            // conversation data.
            if (type == RECEIVED_TEXT_ITEM || type == RECEIVED_PHOTO_ITEM || type == RECEIVED_STICKER_ITEM || type == RECEIVED_VIDEO_ITEM ) {
                holder.mProfilePhoto.setImageUrl(mChatBody.getSecondUserProfilePhoto(), ObvaRiaApplication.getInstance().getImageLoader());
                holder.mProfilePhoto.setOnTouchListener(new ImageViewStateTouchListener());
                holder.mProfilePhoto.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mChatBody.isUser2DirectSocial()) {
                            startActivity( new Intent( ChatActivity.this, SocialMediaActivity.class ) );
                        } else {
                            ABManager.startProfileActivity( ChatActivity.this, mChatBody.getSecondUserId(), mChatBody.getSecondUserName() );
                        }
                    }
                });

                holder.mIvVerifyBadge.setVisibility(mChatBody.isSecondUserVerified() ? View.VISIBLE : View.GONE);
                holder.mIvVipBadge.setVisibility(mChatBody.isSecondUserSubscribed() ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }


        /**
         * Opens a URL either in the in-app web view, only when asked and on API above 18, or
         * through an ACTION_VIEW intent handled by another app.
         */
        private void openMobileUrl(boolean useInternalWebView, String url) {
            if (useInternalWebView && Build.VERSION.SDK_INT > 18) {
                VideoWebViewActivity.start(ChatActivity.this, url);
            } else {
                final Intent mobileUrlIntent = new Intent(Intent.ACTION_VIEW);
                mobileUrlIntent.setData(Uri.parse(url));
                startActivity(mobileUrlIntent);
            }
        }

        /**
         * Long-press dialog showing the message text. The positive button copies it. The negative
         * button, added only when translation is enabled, translates into the device language, or
         * offers to install Google Translate when it is missing.
         */
        private void openMessageTextUtilsDialog(final TextView body) {
            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if(which == DialogInterface.BUTTON_POSITIVE) {
                        copyToClipBoard(body);
                    } else if(which == DialogInterface.BUTTON_NEGATIVE) {
                        if(GoogleTranslateUtils.isInstalled()) {
                            final String languageToTranslate = Locale.getDefault().getLanguage();
                            GoogleTranslateUtils.translate(body.getText().toString(), languageToTranslate);
                        } else {
                            showInstallGoogleTranslateDialog();
                        }
                    }
                }
            };
            final ObvaRiaDialogBuilder builder = new ObvaRiaDialogBuilder(ChatActivity.this);

            builder.setMessage(body.getText().toString()).setPositiveButton(android.R.string.copy, onClickListener);

            if(GoogleTranslateUtils.isEnabled()) {
                builder.setNegativeButton(R.string.translate, onClickListener);
            }


            builder.show();
        }

        private void showInstallGoogleTranslateDialog() {
            new GoogleTranslateInstallDialog(ChatActivity.this).show();
        }

        /**
         * Shows exactly one status view per known value: 1 the progress indicator, 2 the sent icon
         * held in mMessageRead, 3 the delivered icon, -1 the not-delivered icon, and 0 none. Any
         * other value leaves the visibilities a recycled view already had.
         */
        private void setMessageStatus(ChatMessage message, ChatItemHolder holder) {
            if (message.getStatus() == 1) {
                holder.mMessageProgress.setVisibility(View.VISIBLE);
                holder.mMessageRead.setVisibility(View.GONE);
                holder.mMessageDelivered.setVisibility(View.GONE);
                holder.mMessageNotDelivered.setVisibility(View.GONE);
            } else if (message.getStatus() == 2) {
                holder.mMessageRead.setVisibility(View.VISIBLE);
                holder.mMessageProgress.setVisibility(View.GONE);
                holder.mMessageDelivered.setVisibility(View.GONE);
                holder.mMessageNotDelivered.setVisibility(View.GONE);
            } else if ((message.getStatus() == 3)) {
                holder.mMessageDelivered.setVisibility(View.VISIBLE);
                holder.mMessageProgress.setVisibility(View.GONE);
                holder.mMessageRead.setVisibility(View.GONE);
                holder.mMessageNotDelivered.setVisibility(View.GONE);
            } else if ((message.getStatus() == -1)) {
                holder.mMessageNotDelivered.setVisibility(View.VISIBLE);
                holder.mMessageProgress.setVisibility(View.GONE);
                holder.mMessageRead.setVisibility(View.GONE);
                holder.mMessageDelivered.setVisibility(View.GONE);

            } else if ((message.getStatus() == 0)) {
                holder.mMessageProgress.setVisibility(View.GONE);
                holder.mMessageRead.setVisibility(View.GONE);
                holder.mMessageDelivered.setVisibility(View.GONE);
                holder.mMessageNotDelivered.setVisibility(View.GONE);
            }

        }

        /**
         * A negative sticker id, as set by the optimistic text rows, clears the image. Otherwise
         * the PNG is loaded from assets as stickers/<set id>/<id>.png.
         */
        private void setStickerLayout(ChatMessage message, ChatItemHolder holder) {
            if (message.getStickerId() < 0) {
                ((ImageView) holder.mChatItemContent).setImageResource(0);
                ((ImageView) holder.mChatItemContent).setImageDrawable(null);

            } else {
                StringBuilder stickerUriStringBuilder = new StringBuilder();
                // Ids below 10 are padded with a leading zero, so set 2 and id 7 give
                // stickers/2/07.png, while id 12 gives stickers/2/12.png.
                if (message.getStickerId() < 10)
                    stickerUriStringBuilder.append("stickers").append("/").append(message.getStickerSetId()).append("/0").append(message.getStickerId()).append(".png");
                else
                    stickerUriStringBuilder.append("stickers").append("/").append(message.getStickerSetId()).append("/").append(message.getStickerId()).append(".png");
                try {
                    InputStream stickerInputStream = getAssets().open(stickerUriStringBuilder.toString());
                    Drawable d = Drawable.createFromStream(stickerInputStream, null);
                    stickerInputStream.close();
                    // The view height is 100 scaled by xdpi/160, and the width keeps the
                    // drawable's aspect ratio. At 320 xdpi the height is 200, and a drawable 100
                    // wide by 200 high gets a width of 200*100/200 = 100.
                    final int width = Math.round((mDisplayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT) * 100);
                    final int height = width * d.getIntrinsicWidth() / d.getIntrinsicHeight();
                    final android.view.ViewGroup.LayoutParams params = holder.mChatItemContent.getLayoutParams();
                    // The local names are swapped relative to their use: the value called height
                    // becomes the view width and the one called width becomes the view height,
                    // which keeps the drawable's proportions.
                    params.width = height;
                    params.height = width;
                    holder.mChatItemContent.setLayoutParams(params);
                    ((ImageView) holder.mChatItemContent).setImageDrawable(d);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Views cached per recycled row. Each field stays null when the row's layout lacks the id.
     */
    private static class ChatItemHolder {
        private NetworkImageView mProfilePhoto;
        private View mChatItemContent;
        private TextView mDate;
        private View mMessageProgress;
        private View mMessageRead;
        private View mMessageDelivered;
        private View mMessageNotDelivered;
        private ImageView mIvVerifyBadge;
        private ImageView mIvVipBadge;
    }

    /**
     * Hides the keyboard and shows the full-screen image over the chat, with a spinner as the
     * default image while the URL loads. Taps on it do nothing, and onBackPressed closes it.
     */
    public void showImageFullscreen(String photoUrl) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(bodyField.getWindowToken(), 0);
        mFullScreenImage.setVisibility(View.VISIBLE);
        mFullScreenImage.setDefaultImageResId(R.drawable.spinner_black);
        mFullScreenImage.setImageUrl(photoUrl, ObvaRiaApplication.getInstance().getImageLoader());
        mFullScreenImage.setOnClickListener(null);
    }

    /**
     * Moves the reload onto the UI thread, because callers include the Timer thread.
     */
    private void doRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadConversation();
            }
        });
    }

    /**
     * Posts the message form. A network error shows a toast, marks the last list entry (the
     * optimistic row appended by the caller) as failed and logs the error text.
     */
    private void sendMessage(String url, Map<String, String> data) {
        sendVolleyRequestToServer(Request.Method.POST, url, data, sendMessageRequestCallback, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ChatActivity.this, R.string.app_internet_error, Toast.LENGTH_SHORT).show();
                if (mChatBody.getMessageList().size() > 0)
                    mChatBody.getMessageList().get(mChatBody.getMessageList().size() - 1).setStatus(-1);
                mChatAdapter.notifyDataSetChanged();
                VLEventLogger.onMessageFailed(error.getMessage());
            }
        });
    }

    /**
     * Marks the conversation read locally, then requests messages. Long.parseLong throws for a
     * null or non-numeric id, and that exception is ignored so the request still goes out.
     */
    private void loadConversation() {

        try {
            ObvaRiaApplication.getInstance().getMessageBoxWarehouseFactory().setMessageAsRead(Long.parseLong(mChatBody.getId()));
        } catch (Exception ignored) {
        }

        Map<String, String> params = null;
        // The showAll parameter is sent only after the show-previous button was used. Otherwise
        // the params stay null.
        if(showAll) {
            params = new HashMap<>();
            params.put("showAll", "1");
        }
        // The refreshing flag is set and the menu invalidated before the request.
        // mLoadChatListener clears the flag and invalidates again.
        isRefreshing = true;
        supportInvalidateOptionsMenu();

        sendVolleyRequestToServer(Request.Method.GET, "msg/msg_read/" + mChatBody.getId(), params, mLoadChatListener);
    }

    /**
     * Handles the conversation response. It skips rebuilding when nothing changed; otherwise it
     * replaces the local list with the server's, updates the title, the show-previous button and
     * the empty screen, and adds a sending-video row again if an upload to this peer is still
     * running.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadChatListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean fromNetwork) {

            // API 12 and 13 turn off the indeterminate progress bar instead of clearing the
            // refreshing flag.
            if (Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {
                setSupportProgressBarIndeterminateVisibility(false);
            } else {
                isRefreshing = false;
                supportInvalidateOptionsMenu();
            }

            final JSONObject data = response.optJSONObject("conversation");
            // A response without a conversation object changes nothing else.
            if (data == null) {
                return;
            }

            // Nothing changed when the local total is at least the server's msg_count and the
            // local read state equals stranger_read == 1. Example: local 5, server 5, both read:
            // only the empty-screen view is refreshed.
            final boolean sameMessageCountWithServer = mChatBody.getTotalMessageCount() >= response.optInt("msg_count");
            final boolean sameStatusWithServer = mChatBody.isRead() == (response.optInt("stranger_read") == 1);

            if (showAll == false && sameMessageCountWithServer && sameStatusWithServer) {
                if(mChatBody.getMessageList().isEmpty()) {
                    findViewById(R.id.ll_empty_screen).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.ll_empty_screen).setVisibility(View.GONE);
                }
                // Even when unchanged, a server count of exactly 1 falls through to a full
                // rebuild.
                if (response.optInt("msg_count") != 1) {
                    return;
                }
            }

            // Saved for the photo panel, which receives it when the photo button is tapped.
            isPrivateVideoEnabled = data.optBoolean("send_video_allowed");

            // The photo button is only ever shown here, never hidden, and only when stickers are
            // enabled locally.
            if (mStickerEnabled && data.optBoolean("send_photo_allowed")) {
                findViewById(R.id.btn_add_photo).setVisibility(View.VISIBLE);
            }

            // The list is cleared before the update, so optimistic rows vanish on reload and only
            // the server's messages remain.
            mChatBody.clear();

            // The adapter is notified only when update reports a change.
            if (mChatBody.update(response)) {
                mChatAdapter.notifyDataSetChanged();
            }
            setTitle(mChatBody.getSecondUserDisplayName());

            // The server decides whether older messages exist. When it sends no text, a default
            // English label is used.
            if (response.optBoolean("showAll")) {
                String showAllText = response.has("showAllText") ? response.optString("showAllText") : "Show Previous Messages";
                showAllButton.setText(showAllText);
                showAllButton.setVisibility(View.VISIBLE);
            } else {
                showAllButton.setVisibility(View.GONE);
            }

            if(mChatBody.getMessageList().isEmpty()) {
                findViewById(R.id.ll_empty_screen).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.ll_empty_screen).setVisibility(View.GONE);
            }

            // Because clear removed any sending-video placeholder, it is added back while the
            // latest upload to this peer is still pending.
            if (isUploadInProgress()) {
                addVideoSendingItem();
            }
        }
    };

    /**
     * Compose response for a chat started without an id. If a conversation already exists, its
     * con_id is adopted and loaded. Otherwise the peer's ids are stored for the toolbar, gift and
     * history fallbacks, and the empty screen is filled with either the superlike layout or the
     * normal one.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> composeForApiRequestCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response, final boolean fromCache, final boolean fromNetwork) {
            if (response.has("con_id")) {
                mChatBody.setId(response.optString("con_id"));
                loadConversation();
            } else {
                final String pictureURL = response.optString("user_2_photo");
                final String emptyMessage = response.optString("empty_text");
                // These ids are used instead of the intent's when mChatBody lacks them, for
                // example in the toolbar click, onGiftPicked and the gift history item.
                mUser2Id = response.optString("user_2_id");
                mUser2UserName = response.optString("user_2_username");

                final boolean isUser2DirectSocial = response.optBoolean("user_2_direct_social");

                mChatBody.setSecondUserDisplayName(response.optString("user_2_display_name"));


                // When the peer superliked the user, the empty screen's children are replaced with
                // the superlike layout, and the photo, name and time are filled in only when
                // non-empty.
                if(response.has("superliked_you")){
                    final String superlikeWho = response.optString("superliked_you");
                    final String superlikeTime = response.optString("superlike_time");
                    mainInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout emptyScreen = (LinearLayout) findViewById(R.id.ll_empty_screen);
                    emptyScreen.removeAllViews();
                    mainInflater.inflate(R.layout.superlike_chat_view, emptyScreen,true);


                    if (pictureURL != null && !TextUtils.isEmpty(pictureURL)) {
                        final CircularNetworkImageView CNIV = (CircularNetworkImageView) findViewById(R.id.cniv_superlike_empty_screen_profile_picture);
                        CNIV.setImageUrl(pictureURL, VLCoreApplication.getInstance().getImageLoader());
                        final View superlike_FL = findViewById(R.id.fl_superlike_empty_screen_profile_picture_holder);
                        superlike_FL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(isUser2DirectSocial) {
                                    startActivity(new Intent(ChatActivity.this, SocialMediaActivity.class));
                                }else {
                                    ABManager.startProfileActivity(ChatActivity.this, mUser2Id, mUser2UserName);
                                }
                            }
                        });
                    }
                    if (superlikeWho != null && !TextUtils.isEmpty(superlikeWho)) {
                        final TextView superlike_username =(TextView)findViewById(R.id.tv_empty_username);
                        superlike_username.setText(superlikeWho);
                    }

                    if (superlikeTime != null && !TextUtils.isEmpty(superlikeTime)) {
                        final TextView Superlike_time =(TextView)findViewById(R.id.tv_superlikeTime);
                        Superlike_time.setText(superlikeTime);
                    }

                }else {

                    // With a photo, the circular image replaces the static one and opens the
                    // profile or social screen on tap. Without one, the static image stays.
                    if (pictureURL != null && !TextUtils.isEmpty(pictureURL)) {
                        final CircularNetworkImageView CNIV = (CircularNetworkImageView) findViewById(R.id.cniv_empty_screen_profile_picture);
                        CNIV.setImageUrl(pictureURL, VLCoreApplication.getInstance().getImageLoader());
                        findViewById(R.id.cniv_empty_screen_profile_picture).setVisibility(View.VISIBLE);
                        findViewById(R.id.iv_empty_screen_static_image).setVisibility(View.GONE);
                        final View FL = findViewById(R.id.fl_empty_screen_profile_picture_holder);
                        FL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isUser2DirectSocial) {
                                    startActivity(new Intent(ChatActivity.this, SocialMediaActivity.class));
                                } else {
                                    ABManager.startProfileActivity(ChatActivity.this, mUser2Id, mUser2UserName);
                                }
                            }
                        });
                    } else {
                        findViewById(R.id.iv_empty_screen_static_image).setVisibility(View.VISIBLE);
                    }
                    if (mChatBody.getSecondUserDisplayName() != null && !TextUtils.isEmpty(mChatBody.getSecondUserDisplayName())) {
                        ((TextView) findViewById(R.id.tv_empty_screen_name)).setText(mChatBody.getSecondUserDisplayName());
                        findViewById(R.id.tv_empty_screen_name).setVisibility(View.VISIBLE);
                    }
                    if (emptyMessage != null && !TextUtils.isEmpty(emptyMessage)) {
                        ((TextView) findViewById(R.id.tv_empty_screen_text)).setText(emptyMessage);
                        findViewById(R.id.tv_empty_screen_text).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_empty_screen_static_text).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.tv_empty_screen_static_text).setVisibility(View.VISIBLE);
                    }
                }
            }

            // Runs for both branches. On the con_id branch, loadConversation sets the title again
            // once the load returns.
            setTitle(mChatBody.getSecondUserDisplayName());

        }
    };

    /**
     * Send response with three outcomes. Missing flash is a failure: an error toast, and the last
     * row is marked -1. Flash present but success missing shows the flash, logs it and also marks
     * the last row -1. Otherwise it is a success: it keeps the new conversation id, clears the
     * input, reloads and checks the badge.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> sendMessageRequestCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(final JSONObject response, boolean fromCache, boolean fromNetwork) {
            if (response.isNull("flash")) {
                Toast.makeText(ChatActivity.this, R.string.Error, Toast.LENGTH_SHORT).show();
                VLEventLogger.onMessageFailed();
                if (mChatBody.getMessageList().size() > 0) {
                    mChatBody.getMessageList().get(mChatBody.getMessageList().size() - 1).setStatus(-1);
                }
                mChatAdapter.notifyDataSetChanged();
            } else if (response.isNull("success")) {
                // An empty flash string shows no toast, but the row is still marked failed.
                if (!response.optString("flash").equals("")) {
                    Toast.makeText(ChatActivity.this, response.optString("flash"), Toast.LENGTH_SHORT).show();
                }

                VLEventLogger.onMessageSent(response.optString("flash"));


                if (mChatBody.getMessageList().size() > 0)
                    mChatBody.getMessageList().get(mChatBody.getMessageList().size() - 1).setStatus(-1);
                mChatAdapter.notifyDataSetChanged();
            } else {
                // The first message of a new chat creates the conversation, so its id comes back
                // in result, and from now on loads and sends use it.
                if (mChatBody.getId() == null) {
                    mChatBody.setId(response.optString("result"));
                }

                VLEventLogger.onMessageSent();

                // The input is cleared only on success, so a failed message stays in the field and
                // can be sent again.
                bodyField.setText("");
                loadConversation();
                checkForUserEarnBadgeByMessage();
            }

            // Checked after every branch, so a gift confirmation is processed even when the send
            // is reported as failed.
            if (response.optBoolean("gift_received")) {
                GiftHelper.onGiftReceiveConfirmed(ChatActivity.this);
            }

        }
    };

    /**
     * The final false argument goes to the shared request helper together with the gift/between
     * path for the peer id.
     */
    private void updateGiftHistoryButton()
    {
        sendVolleyRequestToServer(Request.Method.GET, String.format(Locale.ENGLISH, "gift/between/%s", mChatBody.getSecondUserId()),null,mRefreshDataCallback,false);
    }

    /**
     * The gift goes to the compose-response peer id when there is one, otherwise to the
     * conversation's peer. The panel then closes.
     */
    public void onGiftPicked(int giftPosition, GiftItem gift) {
        mGiftSenderInterceptor.send(mUser2Id == null ? mChatBody.getSecondUserId() : mUser2Id, gift);
        hideAddContentHolder();
    }

    /**
     * Permission results come back here from the flow started in onCallClicked. The call is
     * retried only when video permission is now actually held.
     */
    @Override
    public void onPermissionGranted() {
        if (VideoChatPermissionManager.hasVideoPermission(this)) {
            onCallClicked();
        }
    }

    @Override
    public void onPermissionBlocked() {
        // When the permission is blocked, a dialog explains it and no call is attempted.
        VideoChatPermissionManager.displayVideoPermissionBlockedDialog(this);
    }

    @Override
    public void onPermissionDenied() {
    }

    // True when the latest upload is in state 0 or 1 and is addressed to the user of this chat
    private boolean isUploadInProgress() {
        // Nested conditionals: a null binder, a null list or an empty list give false. Only the
        // last entry is checked, and its echo bundle's userId must equal the peer id, with an
        // empty string used when the key is missing.
        return mFileUploadBinder == null ? false : mFileUploadBinder.getProgressList() == null ? false : mFileUploadBinder.getProgressList().size() > 0 ?
                mFileUploadBinder.getProgressList().get(mFileUploadBinder.getProgressList().size() - 1).getState() == 0 || mFileUploadBinder.getProgressList().get(mFileUploadBinder.getProgressList().size() - 1).getState() == 1 ?
                        mFileUploadBinder.getProgressList().get(mFileUploadBinder.getProgressList().size() - 1).getEcho().getString("userId", "").equals(mChatBody.getSecondUserId()) : false : false;
    }

    /**
     * Appends a sending-video placeholder. The adapter shows it as a sent video with a blank
     * thumbnail and the progress indicator, because status is 1.
     */
    private void addVideoSendingItem() {
        ChatMessage message = new ChatMessage();
        message.setDate("now");
        message.setPhotoSmallUrl("");
        message.setSenderId(mChatBody.getFirstUserId());
        message.setReceiverId(mChatBody.getSecondUserId());
        message.setType("video");
        message.setStatus(1);
        mChatBody.getMessageList().add(message);
        mChatAdapter.notifyDataSetChanged();
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed. Once connected, the binder is kept and a
     * pending upload to this peer gets its placeholder row. The disconnect callback keeps the old
     * binder reference.
     */
    private void connectUploadService() {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mFileUploadBinder = (FileUploadService.FileUploadBinder) service;
                if (isUploadInProgress()) {
                    addVideoSendingItem();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(new Intent(this, PrivateVideoUploadService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Tells the base activity which ad board slot and screen name belong to this screen.
     */
    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_CHAT;
    }


    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_CHAT;
    }
}
