package com.obvaria.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

/**
 * Update screen with no way to dismiss it. The "maybe later" option is hidden, so the only action
 * offered is opening the update link.
 */
public class HardUpdateActivity extends ObvaRiaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        /**
         * update url from the intent extras
         */
        final String updateUrl = getIntent().getExtras().getString("updateUrl");

        /**
         * listener for Update text view
         */
        TextView tvUpdate = (TextView) findViewById(R.id.tv_update);
        // An empty updateUrl opens this app's market page. Any other value is opened as a URI
        // exactly as given.
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // user wants to update
                // if updateUrl is empty, open the market page for this application
                if (updateUrl.equals("")) {
                    // Fallback id, used only if getPackageName() throws. The market URI is built
                    // from whichever value remains.
                    String packageName = "com.obvaria.social";
                    try {
                        packageName = getPackageName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName));
                    startActivity(intent);
                } else {
                    // if not empty, open url
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(updateUrl));
                    startActivity(intent);
                }
            }
        });

        // no way ! you can not be delayed !
        findViewById(R.id.cv_maybe_later).setVisibility(View.GONE);
    }
}
