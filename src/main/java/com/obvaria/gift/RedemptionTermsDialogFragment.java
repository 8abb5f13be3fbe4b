/*
 * Shows a title-less dialog with redemption terms, all set up in onCreateView. A WebView loads the
 * gift terms page for the user's language. A TextView shows HTML-formatted text from a string
 * resource and, when tapped, opens the general terms page outside the app. The OK button dismisses
 * the dialog.
 */
package com.obvaria.gift;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obvaria.social.R;

import pelmelin.core.util.LanguageUtils;

public class RedemptionTermsDialogFragment extends DialogFragment {

    private WebView mWebView;
    private Button mButtonOk;
    private TextView mTvTermsConditions;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_redemption_terms_conditions, container);

        mWebView = (WebView) view.findViewById(R.id.wv_redemption_terms);
        mButtonOk = (Button) view.findViewById(R.id.button_redemption_terms_ok);
        mTvTermsConditions = (TextView) view.findViewById(R.id.tv_redemption_terms_bottom);

        // Html.fromHtml turns the resource's markup into styled spans, and SPANNABLE keeps those
        // spans editable in the TextView.
        mTvTermsConditions.setText(Html.fromHtml(getResources().getString(R.string.full_details_terms_conditions)), TextView.BufferType.SPANNABLE);

        String lang = LanguageUtils.getUserLanguage();

        // The language code from LanguageUtils goes in the lang query parameter, so the server
        // chooses the language of the page.
        mWebView.loadUrl("https://dating-app.example/gift/terms_and_conditions?appnamefortext=match&lang=" + lang);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvTermsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dating-app.example/home/terms_and_conditions"));
                // An ACTION_VIEW intent hands the URL to whatever app handles web links, usually a
                // browser, rather than to this WebView.
                startActivity(i);
            }
        });

        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }
}
