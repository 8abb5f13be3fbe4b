/*
 * Builds and applies the small dot or ring that marks a user as online. The get methods return a
 * mutated drawable sized in pixels, or null for the none type. The show methods set an ImageView's
 * visibility and resource, then tint the loaded GradientDrawable. An icon color of -1 means the
 * app's online color, and getIconColor turns a color string into the int these methods take.
 */
package com.obvaria.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obvaria.social.R;

public class OnlineIconUtils {

    /**
     * Icon type codes used by the type-based methods; any value other than none or circle is drawn
     * as a ring.
     */
    public static final int ONLINE_ICON_NONE = 0;
    public static final int ONLINE_ICON_CIRCLE = 1;
    public static final int ONLINE_ICON_RING = 2;

    public static Drawable getOnlineIconDrawableWithBorder(Context context, int iconType, int iconColor, float
            sizeInPixel) {
        if (iconType != ONLINE_ICON_NONE) {
            LayerDrawable background;

            if (iconType == ONLINE_ICON_CIRCLE) {
                background = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.layer_list_oval_with_border);
                // Only the circle swaps -1 for the online color; the ring branch keeps the
                // caller's value.
                if (iconColor == -1) {
                    iconColor = ContextCompat.getColor(context, R.color.online_color);
                }
            } else {
                background = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.layer_list_ring_with_border);
            }

            // mutate is called before the inner layer is changed, so the color and size do not
            // carry over to other drawables loaded from the same resource. The layer list must
            // hold a GradientDrawable with id item_online_icon for this cast and the setColor call
            // to work.
            GradientDrawable circle = (GradientDrawable) ((LayerDrawable) background.mutate()).findDrawableByLayerId(R
                    .id.item_online_icon);

            circle.setColor(iconColor);
            // The float is truncated, not rounded: 12.7 pixels gives a 12 by 12 icon.
            int size = (int) sizeInPixel;
            circle.setSize(size, size);

            return background;
        }

        return null;
    }

    public static Drawable getOnlineIconDrawable(Context context, int iconType, int iconColor, float sizeInPixel) {
        if (iconType != ONLINE_ICON_NONE) {
            GradientDrawable background;

            if (iconType == ONLINE_ICON_CIRCLE) {
                background = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_oval);
                if (iconColor == -1) {
                    iconColor = ContextCompat.getColor(context, R.color.online_color);
                }
            } else {
                background = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_ring);
            }

            background = (GradientDrawable) background.mutate();
            background.setColor(iconColor);
            int size = (int) sizeInPixel;
            background.setSize(size, size);

            return background;
        }

        return null;
    }

    public static Drawable getOnlineIconDrawable(Context context, boolean isOnline, float sizeInPixel) {
        Drawable drawable = null;
        if (isOnline) {
            // Always a filled circle in the online color; offline returns null, not an empty
            // drawable.
            GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_oval).mutate();
            background.setColor(ContextCompat.getColor(context, R.color.online_color));
            int size = (int) sizeInPixel;
            background.setSize(size, size);
            drawable = background;
        }
        return drawable;
    }

    public static int getIconColor(String onlineColor) {
        // Color.WHITE is the int -1, so when parsing fails (a bad or null string) the other
        // methods here read the result as the default online color.
        int iconColor = Color.WHITE;
        try {
            iconColor = Color.parseColor(onlineColor);
        } catch (Exception e) {
            // invalid color
        }
        return iconColor;
    }

    public static void showOnlineIconWithBorder(ImageView view, int iconType, int iconColor) {
        showOnlineIconWithBorder(view, iconType, iconColor, pelmelin.core.R.color.tw__solid_white, View.GONE);
    }

    public static void showOnlineIconWithBorder(ImageView view, int iconType, int iconColor, int borderColor) {
        showOnlineIconWithBorder(view, iconType, iconColor, borderColor, View.GONE);
    }

    public static void showOnlineIconWithBorder(ImageView view, int iconType, int iconColor, int borderColor, int iconNoneAvailableVisibility) {
        // For the none type the view takes whatever visibility the caller asks for, but the tint
        // below still runs on any drawable the view already holds.
        if (iconType == ONLINE_ICON_NONE) {
            view.setVisibility(iconNoneAvailableVisibility);
        } else {
            view.setVisibility(View.VISIBLE);
            // The bordered oval goes in the background, and the online dot or ring is the image
            // drawn over it.
            view.setBackgroundResource(R.drawable.layer_list_oval_with_border);
            if (iconType == ONLINE_ICON_CIRCLE) {
                view.setImageResource(R.drawable.online_user_circle);
            } else {
                view.setImageResource(R.drawable.online_user_ring);
            }
        }
        setImageResourceColor(view, iconColor);
    }

    public static void showOnlineIcon(ImageView view, int iconType, int iconColor, int iconNoneAvailableVisibility) {
        if (iconType == ONLINE_ICON_NONE) {
            view.setVisibility(iconNoneAvailableVisibility);
        } else {
            view.setVisibility(View.VISIBLE);
            if (iconType == ONLINE_ICON_CIRCLE) {
                view.setBackgroundResource(R.drawable.online_user_circle);
            } else {
                view.setBackgroundResource(R.drawable.online_user_ring);
            }
        }
        setBackground(view, iconColor);
    }

    private static void setBackground(ImageView view, int iconColor) {
        // The cast requires the background to be a GradientDrawable; with no background, nothing
        // is tinted.
        GradientDrawable background = (GradientDrawable) view.getBackground();
        if (background != null) {
            if (iconColor == -1) {
                iconColor = ContextCompat.getColor(view.getContext(), R.color.online_color);
            }
            background.setColor(iconColor);
        }
    }

    private static void setImageResourceColor(ImageView view, int iconColor) {
        // Works like setBackground but tints the foreground image.
        GradientDrawable background = (GradientDrawable) view.getDrawable();
        if (background != null) {
            if (iconColor == -1) {
                iconColor = ContextCompat.getColor(view.getContext(), R.color.online_color);
            }
            background.setColor(iconColor);
        }
    }
}
