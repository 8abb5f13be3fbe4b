/*
 * Shows the match screen, with the user's photo, the matched user's photo and a text that contains
 * the matched user's display name. Button taps are handed to the host activity through
 * MatchInteractionListener. Values travel from newInstance in the arguments bundle, are read in
 * onCreate and then used in onCreateView. The keep-swiping button is wired only when its flag is
 * true and is hidden otherwise.
 */
package com.obvaria.wmatch.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.social.R;
import com.obvaria.wmatch.iface.MatchInteractionListener;

/**
 * Shows the match screen. Use the {@link MatchFragment#newInstance} factory methods to
 * create an instance of this fragment.
 */
public class MatchFragment extends Fragment implements View.OnClickListener {
    /**
     * These are the bundle keys shared by newInstance and onCreate. Only the string values are
     * stored, so both sides must keep using the same constants.
     */
    private static final String ARG_USER_PROFILE_PHOTO = "userPhotoUrl";
    private static final String ARG_MATCH_USER_ID = "matchUserId";
    private static final String ARG_MATCH_USERNAME = "matchUsername";
    private static final String ARG_MATCH_DISPLAY_NAME = "matchDisplayName";
    private static final String ARG_MATCH_PROFILE_PHOTO = "matchProfilePhoto";
    private static final String ARG_DISPLAY_KEEP_SWIPING = "displayKeepPlaying";

    private MatchInteractionListener mListener;
    private String mUserProfilePhoto;
    private String mMatchUserId;
    private String mMatchUsername;
    private String mMatchDisplayName;
    private String mMatchProfilePhoto;
    private boolean mDisplayKeepSwiping;


    /**
     * Creates a new instance of this fragment that displays the keep swiping button.
     */
    public static Fragment newInstance(String userPhotoUrl, String userId, String userName, String matchProfPhoto, String matchDisplayName) {
        return newInstance(userPhotoUrl, userId, userName, matchProfPhoto, true, matchDisplayName);
    }



    /**
     * The boolean comes before the display name in this signature. The userId and userName
     * arguments are stored as the matched user's id and username.
     */
    public static Fragment newInstance(String userPhotoUrl, String userId, String userName, String matchProfPhoto, boolean displayKeepPlaying, String matchDisplayName) {
        MatchFragment fragment = new MatchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_PROFILE_PHOTO, userPhotoUrl);
        args.putString(ARG_MATCH_USER_ID, userId);
        args.putString(ARG_MATCH_USERNAME, userName);
        args.putString(ARG_MATCH_PROFILE_PHOTO, matchProfPhoto);
        args.putBoolean(ARG_DISPLAY_KEEP_SWIPING, displayKeepPlaying);
        args.putString(ARG_MATCH_DISPLAY_NAME, matchDisplayName);
        fragment.setArguments(args);
        return fragment;
    }

    public MatchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is done at attach time, so a host without MatchInteractionListener fails at
        // once rather than on the first tap.
        try {
            mListener = (MatchInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MatchInteractionListener!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserProfilePhoto = bundle.getString(ARG_USER_PROFILE_PHOTO);
            mMatchUserId = bundle.getString(ARG_MATCH_USER_ID);
            mMatchUsername = bundle.getString(ARG_MATCH_USERNAME);
            mMatchProfilePhoto = bundle.getString(ARG_MATCH_PROFILE_PHOTO);
            // The default of true applies only when the key is absent; both newInstance methods
            // write it.
            mDisplayKeepSwiping = bundle.getBoolean(ARG_DISPLAY_KEEP_SWIPING, true);
            mMatchDisplayName = bundle.getString(ARG_MATCH_DISPLAY_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_match_screen, container, false);
        // The Pacifico font is loaded from assets each time the view is created, and is used only
        // for the headline.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Pacifico.ttf");
        TextView matchFont = (TextView) view.findViewById(R.id.txt_its_a_match);
        matchFont.setTypeface(typeface);
        TextView txtView = (TextView) view.findViewById(R.id.txt_match_info);
        // The literal word Name in the layout's text is replaced by the matched user's display
        // name, and every occurrence is replaced.
        txtView.setText(txtView.getText().toString().replace("Name", mMatchDisplayName));
        NetworkImageView userImgView = (NetworkImageView) view.findViewById(R.id.img_owner_photo);
        // Both photos are loaded by URL through the application's shared ImageLoader.
        userImgView.setImageUrl(mUserProfilePhoto, ObvaRiaApplication.getInstance().getImageLoader());
        NetworkImageView matchiImgView = (NetworkImageView) view.findViewById(R.id.img_match_photo);
        matchiImgView.setImageUrl(mMatchProfilePhoto, ObvaRiaApplication.getInstance().getImageLoader());
        // All clickable views route to this fragment's onClick, which tells them apart by view id.
        view.findViewById(R.id.btn_send_message).setOnClickListener(this);
        view.findViewById(R.id.txt_tell_your_friends).setOnClickListener(this);
        // Without a click listener, the keep-playing callback can only be reached when the flag is
        // true.
        if (mDisplayKeepSwiping) {
            view.findViewById(R.id.btn_keep_swiping).setOnClickListener(this);
        } else {
            view.findViewById(R.id.btn_keep_swiping).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_keep_swiping:
                mListener.keepPlaying();
                break;
            case R.id.btn_send_message:
                // The message action receives the matched user's id and username, not the display
                // name.
                mListener.sendMessage(mMatchUserId, mMatchUsername);
                break;
            case R.id.txt_tell_your_friends:
                mListener.tellYourFriends();
                break;
        }
    }


}
