/*
 * Builds a dialog from the dialog_standard layout, with an image, a title, a message and a button
 * text, wrapped in an AlertDialog from ObvaRiaDialogBuilder. Builder collects the values, and
 * create inflates the layout and fills the views once. The resulting object exposes the dialog and
 * each view, so callers can attach listeners or restyle them before or after show.
 */
package com.obvaria.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.social.R;

public class StandardServerDialog {
    /**
     * Every field here is set only by Builder.create.
     */
    private AlertDialog dialog;
    private View view;
    private ImageView image;
    private TextView title;
    private TextView message;
    private TextView button;

    /**
     * Returns itself for chaining, as in create().show().getButton().
     */
    public StandardServerDialog show() {
        dialog.show();

        return this;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public View getView() {
        return view;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getMessage() {
        return message;
    }

    public TextView getButton() {
        return button;
    }

    public ImageView getImage() {
        return image;
    }

    /**
     * Values never set keep their defaults: image resource 0, which shows no image, and null
     * texts, which show as empty.
     */
    public static class Builder {
        private Context mContext;
        private int imageResource;
        private String title;
        private String message;
        private String button;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setImageResource(int imageResource) {
            this.imageResource = imageResource;

            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;

            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;

            return this;
        }

        public Builder setButton(String button) {
            this.button = button;

            return this;
        }

        /**
         * Values are copied into the views at this point, so later setter calls do not change a
         * dialog already created.
         */
        public StandardServerDialog create() {
            StandardServerDialog standardServerDialog = new StandardServerDialog();

            // Inflated without a parent, so the inflater does not apply the root's layout
            // attributes.
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_standard, null, false);
            standardServerDialog.view = view;

            standardServerDialog.image = (ImageView) view.findViewById(R.id.iv_image);
            standardServerDialog.image.setImageResource(imageResource);

            // This id comes from pelmelin.core's R, unlike the other ids here.
            standardServerDialog.title = (TextView) view.findViewById(pelmelin.core.R.id.tv_title);
            standardServerDialog.title.setText(title);

            standardServerDialog.message = (TextView) view.findViewById(R.id.tv_message);
            standardServerDialog.message.setText(message);

            standardServerDialog.button = (TextView) view.findViewById(R.id.tv_button);
            standardServerDialog.button.setText(button);

            standardServerDialog.dialog = new ObvaRiaDialogBuilder(mContext)
                    .setView(view)
                    .create();

            return standardServerDialog;
        }

        /**
         * Builds a new dialog on every call.
         */
        public StandardServerDialog show() {
            return create().show();
        }
    }
}
