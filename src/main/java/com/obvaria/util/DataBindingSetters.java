/*
 * Binding adapters that data binding calls when a layout sets the matching attributes. They load a
 * remote image into a NetworkImageView through the application's shared image loader, set its
 * fallback image, and apply margins, a typeface or a fixed height. Each adapter is stateless and
 * changes only the view it is given.
 */
package com.obvaria.util;

import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.app.ObvaRiaApplication;

public class DataBindingSetters {

    @BindingAdapter("app:jmatchApi_url")
    public static void setNetworkImageViewUrl(NetworkImageView view, String url) {
        // Clears the current image before the new URL is set, so a reused view does not keep
        // showing its previous picture while the new one loads.
        view.setImageURI(null);
        view.setImageUrl(url, ObvaRiaApplication.getInstance().getImageLoader());
    }

    @BindingAdapter("app:defaultImageResource")
    public static void setNetworkImageViewDefaultImageResource(NetworkImageView view, int resourceId) {
        view.setDefaultImageResId(resourceId);
    }

    @BindingAdapter({"layout_marginLeft", "layout_marginTop", "layout_marginRight", "layout_marginBottom", "layout_marginStart", "layout_marginEnd"})
    public static void setMargins(View v, float marginLeft, float marginTop, float marginRight, float marginBottom, float marginStart, float marginEnd) {
        // Views whose layout params carry no margins are left unchanged.
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // A zero argument counts as unset and keeps the margin already there, so this adapter
        // cannot set a margin back to 0. Non-zero values are truncated, so 12.7 becomes 12.
        if (marginLeft != 0) {
            p.leftMargin = (int) marginLeft;
        }
        if (marginTop != 0) {
            p.topMargin = (int) marginTop;
        }
        if (marginRight != 0) {
            p.rightMargin = (int) marginRight;
        }
        if (marginBottom != 0) {
            p.bottomMargin = (int) marginBottom;
        }
        // Start and end margins exist only from API 17, so older devices get only left, top, right
        // and bottom.
        if (Build.VERSION.SDK_INT >= 17) {
            if (marginStart != 0) {
                p.setMarginStart((int) marginStart);
            }
            if (marginEnd != 0) {
                p.setMarginEnd((int) marginEnd);
            }
        }

        v.setLayoutParams(p);
    }

    @BindingAdapter("android:textStyle")
    public static void setTextViewTextStyle(TextView textView, Typeface typeface) {
        textView.setTypeface(typeface);
    }

    @BindingAdapter("android:layout_height")
    public static void setLayoutHeight(View view, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The float is truncated to whole pixels, so 48.9 becomes 48.
        layoutParams.height = (int) height;
        view.setLayoutParams(layoutParams);
    }
}
