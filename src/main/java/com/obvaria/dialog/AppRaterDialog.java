/*
 * Shows a star rating dialog whose star row is driven by touch: each touch recounts the stars left
 * of the finger, reveals the answer buttons and switches their text between a store-sharing prompt
 * and a feedback prompt. The yes button reports the choice through VLAppRater, then either opens
 * the store page for ratings above four or opens a feedback form whose send or cancel ends the
 * rating flow. The no button and cancelling both report "no" with the current star count. The no
 * button, the store path and both feedback buttons call the optional listener, but onCancel does
 * not. The star count lives in a field shared by the touch listener and the click handlers.
 */
package com.obvaria.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.social.R;
import com.obvaria.util.Utils;
import com.obvaria.view.RateStarView;

import pelmelin.core.util.VLAppRater;
import pelmelin.core.volley.VolleyProxy;

public class AppRaterDialog extends DialogFragment {

    private TextView startText;

    private Button yesButton;
    private Button noButton;

    private LinearLayout buttonLayout;

    /**
     * Number of stars the last touch covered; it stays 0 until the star row is touched, so
     * pressing yes or no before any touch reports 0.
     */
    private int selectedStarCount = 0;

    private String type;
    private VLAppRater.SoftRateOnScreenListener listener;

    /**
     * The framework recreates fragments through the no-argument constructor, so after recreation
     * type and listener stay null and the listener calls are skipped.
     */
    public AppRaterDialog() {}

    public AppRaterDialog(String type, VLAppRater.SoftRateOnScreenListener listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Drops the title bar and makes the window background transparent so only the inflated
        // layout's own appearance shows; requestFeature has to run before the dialog's content is
        // set, which is why it happens here.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rate, container);

        SharedPreferences preferences = getActivity().getSharedPreferences("apprater", 0);
        SharedPreferences.Editor editor = preferences.edit();

        // Light Roboto font loaded from the app assets and applied to both answer buttons.
        final Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");

        buttonLayout = (LinearLayout) view.findViewById(R.id.button_layout);

        startText = (TextView) view.findViewById(R.id.txt_stars);

        View starLayout = view.findViewById(R.id.star_layout);
        // Handles every touch event on the star row, so dragging updates the rating live;
        // returning true keeps the row receiving the rest of the gesture.
        starLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                startText.setVisibility(View.VISIBLE);
                // Reveals the answer buttons with a vertical grow from zero height over one
                // second, only while they are still GONE, so later touches do not replay the
                // animation.
                if (buttonLayout.getVisibility() == View.GONE) {
                    ScaleAnimation scale = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
                    scale.setFillAfter(false);
                    scale.setInterpolator(new AccelerateDecelerateInterpolator());
                    scale.setDuration(1000);

                    buttonLayout.setVisibility(View.VISIBLE);
                    buttonLayout.startAnimation(scale);
                }

                LinearLayout layout = (LinearLayout) v;
                // Recounted from zero on each event: a star is lit and counted when the touch x,
                // relative to the row, lies strictly right of the star's left edge. For stars with
                // left edges 0, 60, 120, 180 and 240, x = 130 lights three and x = 0 lights none.
                selectedStarCount = 0;

                RateStarView starView;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    // Every child of the row has to be a RateStarView for this cast to succeed.
                    starView = (RateStarView) layout.getChildAt(i);

                    starView.setPaintColor(event.getX() > starView.getLeft());

                    if (event.getX() > starView.getLeft()) {
                        selectedStarCount++;
                    }
                }

                // Only a count above four, such as five, gets the store prompt; every lower count
                // gets the feedback prompt. yesButton is assigned later in this method, but before
                // any touch can arrive.
                if (selectedStarCount > 4) {
                    startText.setText(R.string.WouldyouliketoshareitinGooglePlayStore);
                    yesButton.setText(R.string.YesShareit);
                } else {
                    startText.setText(R.string.Wouldyouliketosendfeedback);
                    yesButton.setText(R.string.YesSendit);
                }

                return true;
            }
        });

        yesButton = (Button) view.findViewById(R.id.like_button);
        yesButton.setTypeface(typeface);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection and the rating are recorded before branching, so both the store
                // and the feedback paths report them.
                VLAppRater.sendSelectionToServer(VolleyProxy.getDefaultVolleyProxy(), "yes", selectedStarCount, type);
                VLAppRater.rateGiven(selectedStarCount);

                if (selectedStarCount > 4) {
                    String packageName;
                    try {
                        // Falls back to a fixed package id if the activity cannot supply one.
                        packageName = getActivity().getPackageName();
                    } catch (Exception e) {
                        e.printStackTrace();
                        packageName = "com.obvaria.social";
                    }

                    // The rating dialog closes before the store intent starts; if no app handles
                    // the market scheme the exception is only logged and the flow still ends as
                    // rated.
                    getDialog().dismiss();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    VLAppRater.forceRatingEnded(true);
                    if(listener != null)
                        listener.onSoftRateDialogClosed();
                } else {
                    // If Utils reports the activity unusable, the method returns with the rating
                    // already sent and the dialog still open.
                    if (!Utils.checkActivityAvaiable(getActivity())) {
                        return;
                    }
                    final ObvaRiaDialogBuilder alert = new ObvaRiaDialogBuilder(getActivity());
                    alert.setTitle(R.string.Feedback);

                    final View alertView = inflater.inflate(R.layout.dialog_for_feedback, null);
                    // Reuses the feedback layout but hides its own button row, since this builder
                    // supplies the Send and cancel buttons.
                    alertView.findViewById(R.id.ll_feedback_buttons).setVisibility(View.GONE);
                    alert.setView(alertView);
                    alert.setPositiveButton(getActivity().getResources().getString(R.string.Send), new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends whatever text was typed, including an empty string, then ends
                            // the rating flow as completed, closes the rating dialog and removes
                            // this fragment.
                            EditText bodyText = (EditText) alertView.findViewById(R.id.body);
                            String feedback = bodyText.getText().toString();

                            VLAppRater.sendFeedback(VolleyProxy.getDefaultVolleyProxy(), feedback, type);
                            VLAppRater.forceRatingEnded(true);
                            if(listener != null)
                                listener.onSoftRateDialogClosed();
                            getDialog().dismiss();
                            AppRaterDialog.this.dismiss();
                        }
                    });

                    alert.setNegativeButton(getActivity().getResources().getString(R.string.app_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling feedback ends the flow with false instead of true
                                    // and closes the feedback alert and the rating dialog, but
                                    // still notifies the listener.
                                    dialog.cancel();
                                    getDialog().dismiss();
                                    VLAppRater.forceRatingEnded(false);
                                    if(listener != null)
                                        listener.onSoftRateDialogClosed();
                                }
                            });

                    alert.show();
                }
            }
        });

        noButton = (Button) view.findViewById(R.id.dislike_button);
        noButton.setTypeface(typeface);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports "no" with whatever count the stars last held, then marks the dialog
                // dismissed instead of ending the rating flow.
                VLAppRater.sendSelectionToServer(VolleyProxy.getDefaultVolleyProxy(), "no", selectedStarCount, type);
                VLAppRater.dialogDismissed();
                if(listener != null)
                    listener.onSoftRateDialogClosed();
                AppRaterDialog.this.dismiss();
            }
        });

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, for example by the back key: it reports "no" as the
        // no button does, but does not call the listener.
        VLAppRater.sendSelectionToServer(VolleyProxy.getDefaultVolleyProxy(), "no", selectedStarCount, type);
        VLAppRater.dialogDismissed();
        super.onCancel(dialog);
    }

}
