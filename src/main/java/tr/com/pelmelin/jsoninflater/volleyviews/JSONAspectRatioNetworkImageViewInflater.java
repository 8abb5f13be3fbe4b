package tr.com.pelmelin.jsoninflater.volleyviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.Map;

import tr.com.pelmelin.jsoninflater.InvalidResourceException;
import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;
import tr.com.pelmelin.jsoninflater.networkimageview.JSONNetworkImageViewInflater;

/**
 * Inflates a network image whose height follows its width by "app:aspectRatio", width over
 * height: "16:9", or a number such as "1.5". It keeps its shape before the image arrives, so a
 * list or dialog does not jump when the image loads. The other attributes are those of
 * {@link JSONNetworkImageViewInflater}.
 */
public class JSONAspectRatioNetworkImageViewInflater extends JSONNetworkImageViewInflater {

    private static final String ATTR_ASPECT_RATIO = "app:aspectRatio";

    public JSONAspectRatioNetworkImageViewInflater(Map<String, ImageLoader> imageLoaders) {
        super(imageLoaders);
    }

    /**
     * Registers on the shared engine.
     */
    @Deprecated
    public static void initialize(Map<String, ImageLoader> imageLoaders) {
        initialize(JSONInflaterEngine.getInstance(), imageLoaders);
    }

    /**
     * Registered by class and by the short name "AspectRatioNetworkImageView".
     */
    public static void initialize(JSONInflaterEngine jsonInflaterEngine, Map<String, ImageLoader> imageLoaders) {
        JSONAspectRatioNetworkImageViewInflater inflater = new JSONAspectRatioNetworkImageViewInflater(imageLoaders);
        jsonInflaterEngine.registerInflater(AspectRatioNetworkImageView.class, inflater);
        jsonInflaterEngine.registerInflater("AspectRatioNetworkImageView", inflater);
    }

    @Override
    protected NetworkImageView newNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        return new AspectRatioNetworkImageView(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String key, String value) throws JSONInflaterException {
        switch (key) {
            case ATTR_ASPECT_RATIO:
                ((AspectRatioNetworkImageView) view).setAspectRatio(parseAspectRatio(context, value));
                break;
            default:
                super.applyAttribute(context, view, key, value);
                break;
        }
    }

    private static float parseAspectRatio(Context context, String value) {
        String[] parts = value.split(":");
        if (parts.length == 2) {
            float width = ResourceParser.parseFloat(context, parts[0]);
            float height = ResourceParser.parseFloat(context, parts[1]);
            if (height <= 0) {
                throw new InvalidResourceException("Not an aspect ratio: " + value);
            }
            return width / height;
        }
        return ResourceParser.parseFloat(context, value);
    }

    /**
     * A NetworkImageView measured to its aspect ratio: the width follows the layout, the height is
     * the width divided by the ratio. A ratio of 0 or less measures like a plain NetworkImageView.
     */
    public static class AspectRatioNetworkImageView extends NetworkImageView {

        private float mAspectRatio;

        public AspectRatioNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public void setAspectRatio(float aspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (mAspectRatio > 0) {
                int width = getMeasuredWidth();
                setMeasuredDimension(width, Math.round(width / mAspectRatio));
            }
        }
    }
}
