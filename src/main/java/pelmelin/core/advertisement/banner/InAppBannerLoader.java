/*
 * Contract for building an in-app banner view from a publisher id inside a given container.
 */
package pelmelin.core.advertisement.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface InAppBannerLoader {
    View loadInAppBanner(Context context, String publisherId, ViewGroup containerView);
}
