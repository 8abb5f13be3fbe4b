/*
 * Shows a title-less dialog that outside touches cannot cancel, offering to send the user to the
 * Google Translate app; the positive button calls GoogleTranslateUtils.redirectGoogleTranslateApp,
 * and both buttons then dismiss.
 */
package com.obvaria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.obvaria.social.R;

import pelmelin.core.util.GoogleTranslateUtils;

public class GoogleTranslateInstallDialog extends Dialog {

    public GoogleTranslateInstallDialog(Context context) {
        super(context);
        // Window features have to be requested before content is added, so this call comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_for_google_translate_install);

        final View buttonPositive = findViewById(R.id.btn_positive);
        final View buttonNegative = findViewById(R.id.btn_negative);



        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTranslateUtils.redirectGoogleTranslateApp();
                dismiss();
            }
        });

        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
