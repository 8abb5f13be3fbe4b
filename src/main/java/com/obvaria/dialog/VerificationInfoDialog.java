/*
 * Shows the signed-in user's verification status: their profile photo, a description, and a grid
 * with one cell per verification method. The description is a fixed resource string once the user
 * is verified; otherwise it is the user's own verification text. The inner adapter gives each cell
 * an icon, a title and a circle colour based on its type and verified state, and it stores the
 * type as the cell's view tag. Tapping an unverified cell passes that tag to the listener and
 * closes the dialog. The listener comes from the host activity in onAttach or from setListener.
 */
package com.obvaria.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.model.UserDetails;
import com.obvaria.model.VerificationItem;
import com.obvaria.social.R;

import java.util.List;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.NetworkImageView;

public class VerificationInfoDialog extends DialogFragment {

    /**
     * Receives the type of a tapped unverified item. It can stay null, so the click handler checks
     * it before use.
     */
    private VerificationInfoDialogListener mListener;

    public static VerificationInfoDialog newInstance() {
        return new VerificationInfoDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If the activity does not implement the listener, the exception is ignored and mListener
        // keeps whatever setListener last stored.
        try {
            mListener = (VerificationInfoDialogListener) activity;
        } catch (ClassCastException e) {
            // Do Nothing
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the title bar so only the inflated layout shows. Window features have to be
        // requested before content is added, and DialogFragment adds the view from onCreateView
        // later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_for_verification_info, container, false);
        // Reads the visible area of the host activity's window, without system decorations, to
        // size the dialog.
        final Rect displayRectangle = new Rect();
        Window window = this.getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);


        // Keeps the dialog at least 90% of the visible width, e.g. a 1080 px frame gives a minimum
        // of 972 px.
        v.setMinimumWidth((int) (displayRectangle.width() * 0.9f));

        // The user object is used without a null check, so a profile must be loaded before this
        // dialog is shown.
        final UserDetails me = ObvaRiaApplication.getInstance()
                .getProfileWarehouseFactory()
                .getInstance()
                .getUser();

        NetworkImageView profileImage = (NetworkImageView) v.findViewById(R.id.iv_profile_photo);
        profileImage.setDefaultImageResId(R.drawable.user_avatar);
        profileImage.setImageUrl(me.getProfilePhotoUrl(), VLCoreApplication.getInstance().getImageLoader());

        TextView verifyDesc = (TextView) v.findViewById(R.id.txt_content);
        String verificationDescString = me.isVerified()
                ? this.getResources().getString(R.string.verification_info_when_verified)
                : me.getVerificationText();
        verifyDesc.setText(verificationDescString);

        // Handle items
        final GridView gridView = (GridView) v.findViewById(R.id.ll_container_holder);
        // The adapter and the click handler share this one list, so a grid position i refers to
        // the same item in both.
        final List<VerificationItem> verificationItems = me.getVerificationItems();
        VerificationAdapter adapter = new VerificationAdapter(getContext(), verificationItems);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps on verified items do nothing; the type comes from the tag getView stored on
                // the clicked cell.
                if (!verificationItems.get(i).isVerified() && VerificationInfoDialog.this.mListener != null) {
                    VerificationInfoDialog.this.mListener.verificationDialogItemClicked((String) view.getTag());
                    VerificationInfoDialog.this.dismiss();
                }
            }
        });

        return v;
    }

    public void setListener(final VerificationInfoDialogListener listener) {
        this.mListener = listener;
    }

    public interface VerificationInfoDialogListener {
        void verificationDialogItemClicked(final String type);
    }

    /**
     * Binds each VerificationItem to an icon, a circle colour and a title. Positions follow the
     * list order.
     */
    private class VerificationAdapter extends BaseAdapter {
        private final List<VerificationItem> items;
        private final Context mContext;

        public VerificationAdapter(final Context context, final List<VerificationItem> verificationItems) {
            this.mContext = context;
            this.items = verificationItems;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(final int i) {
            return null;
        }

        @Override
        public long getItemId(final int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final VerificationItem verificationItem = items.get(i);
            final String type = verificationItem.getType();
            final boolean isVerified = verificationItem.isVerified();

            // A recycled cell is reused as it is, so the tag, colour, icon and title are all set
            // again on every bind.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_verification_vertical, null);
            }
            view.setTag(type);


            // Defaults for unknown types: an empty title, icon id 0 and the default circle colour.
            String title = "";
            int circleColor;
            int iconDrawable = 0;
            switch (type) {
                // Both phone-based types share the phone icon, title and colour.
                case "digits":
                case "account_kit":
                    iconDrawable = R.drawable.verification_phone;
                    title = VerificationInfoDialog.this.getResources().getString(R.string.verification_phone_number);
                    circleColor = isVerified ? R.color.verification_phone : R.color.verification_default;
                    break;
                case "email":
                    iconDrawable = R.drawable.verification_email;
                    title = VerificationInfoDialog.this.getResources().getString(R.string.verification_email);
                    circleColor = isVerified ? R.color.verification_email : R.color.verification_default;
                    break;
                case "google_plus":
                    iconDrawable = R.drawable.google;
                    title = "Google";
                    circleColor = isVerified ? R.color.verification_google : R.color.verification_default;
                    break;
                case "photo":
                    iconDrawable = R.drawable.photo_number;
                    title = VerificationInfoDialog.this.getResources().getString(R.string.verification_photo);
                    circleColor = isVerified ? R.color.verification_circle_color : R.color.verification_default;
                    break;
                case "twitter":
                    iconDrawable = R.drawable.verification_twitter;
                    title = "Twitter";
                    circleColor = isVerified ? R.color.verification_twitter : R.color.verification_default;
                    break;
                default:
                    circleColor = R.color.verification_default;
                    break;
            }

            ImageView icon = (ImageView) view.findViewById(R.id.verification_icon);
            // The icon's background is cast to GradientDrawable, so the layout must give it a
            // shape background. Calling mutate gives this view its own copy, so setting the colour
            // does not tint other cells that share the same drawable.
            GradientDrawable backgroundGradient = (GradientDrawable) icon.getBackground();
            if (backgroundGradient != null) {
                backgroundGradient = (GradientDrawable) backgroundGradient.mutate();
                backgroundGradient.setColor(VerificationInfoDialog.this.getResources().getColor(circleColor));
            }
            // With icon id 0 (unknown type) no image is drawn, only the coloured circle.
            icon.setImageResource(iconDrawable);

            // Google cells get extra styling: when verified, a 1 px ring in the default colour
            // around the circle; when unverified, the icon is tinted white.
            if (type.equals("google_plus")) {
                if (isVerified) {
                    if (backgroundGradient != null) {
                        backgroundGradient.setStroke(1, VerificationInfoDialog.this.getResources().getColor(R.color.verification_default));
                    }
                } else {
                    icon.setColorFilter(VerificationInfoDialog.this.getResources().getColor(pelmelin.core.R.color.tw__solid_white));
                }
            }

            TextView textView = (TextView) view.findViewById(R.id.verification_title);
            textView.setText(title);

            return view;
        }
    }
}
