package tr.com.pelmelin.jsoninflater.volleyviews;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.view.CircularNetworkImageView;

import java.util.Map;

import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;
import tr.com.pelmelin.jsoninflater.networkimageview.JSONNetworkImageViewInflater;

/**
 * Inflates a CircularNetworkImageView: a network image cut to a circle, e.g. a profile photo. It
 * takes the attributes of {@link JSONNetworkImageViewInflater}.
 */
public class JSONCircularNetworkImageViewInflater extends JSONNetworkImageViewInflater {

    public JSONCircularNetworkImageViewInflater(Map<String, ImageLoader> imageLoaders) {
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
     * Registered by class and by the short name "CircularNetworkImageView".
     */
    public static void initialize(JSONInflaterEngine jsonInflaterEngine, Map<String, ImageLoader> imageLoaders) {
        JSONCircularNetworkImageViewInflater inflater = new JSONCircularNetworkImageViewInflater(imageLoaders);
        jsonInflaterEngine.registerInflater(CircularNetworkImageView.class, inflater);
        jsonInflaterEngine.registerInflater("CircularNetworkImageView", inflater);
    }

    @Override
    protected NetworkImageView newNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        return new CircularNetworkImageView(context, attrs, defStyle);
    }
}
