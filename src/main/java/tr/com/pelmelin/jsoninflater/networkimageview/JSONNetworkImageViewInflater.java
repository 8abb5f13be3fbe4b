package tr.com.pelmelin.jsoninflater.networkimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.Map;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONImageViewInflater;
import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.R;
import tr.com.pelmelin.jsoninflater.ResourceParser;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterExecutors;

/**
 * Inflates a Volley NetworkImageView that loads "app:imageUrl" (often bound, e.g.
 * "@{user.photoUrl}") with one of the image loaders given at registration, chosen by
 * "app:imageLoader" ("default" when absent). "app:defaultImage" shows while loading and
 * "app:errorImage" when loading fails.
 */
public class JSONNetworkImageViewInflater extends JSONImageViewInflater {

    private static final String ATTR_IMAGE_URL = "app:imageUrl";
    private static final String ATTR_IMAGE_LOADER = "app:imageLoader";
    private static final String ATTR_DEFAULT_IMAGE = "app:defaultImage";
    private static final String ATTR_ERROR_IMAGE = "app:errorImage";

    private static final String DEFAULT_IMAGE_LOADER = "default";

    private final Map<String, ImageLoader> mImageLoaders;

    public JSONNetworkImageViewInflater(Map<String, ImageLoader> imageLoaders) {
        mImageLoaders = imageLoaders;
    }

    /**
     * Registers on the shared engine.
     */
    @Deprecated
    public static void initialize(Map<String, ImageLoader> imageLoaders) {
        initialize(JSONInflaterEngine.getInstance(), imageLoaders);
    }

    /**
     * Registered by class and by the short name "NetworkImageView".
     *
     * @param imageLoaders loaders by name; "default" serves nodes that name none
     */
    public static void initialize(JSONInflaterEngine jsonInflaterEngine, Map<String, ImageLoader> imageLoaders) {
        JSONNetworkImageViewInflater inflater = new JSONNetworkImageViewInflater(imageLoaders);
        jsonInflaterEngine.registerInflater(NetworkImageView.class, inflater);
        jsonInflaterEngine.registerInflater("NetworkImageView", inflater);
    }

    /**
     * The loader name is stored on the view before any attribute is applied, so the url, bound or
     * not, is loaded with it.
     */
    @Override
    protected ImageView newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        NetworkImageView imageView = newNetworkImageView(context, attrs, defStyle);
        imageView.setTag(R.id.jsoninflater__image_loader, json.optString(ATTR_IMAGE_LOADER, DEFAULT_IMAGE_LOADER));
        return imageView;
    }

    /**
     * Subclasses give their kind of NetworkImageView here.
     */
    protected NetworkImageView newNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        return new NetworkImageView(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String key, String value) throws JSONInflaterException {
        final NetworkImageView imageView = (NetworkImageView) view;
        switch (key) {
            case ATTR_IMAGE_URL:
                final String url = ResourceParser.parseString(context, value);
                final ImageLoader imageLoader = imageLoaderOf(imageView);
                // Volley's ImageLoader works on the main thread only.
                JSONInflaterExecutors.syncRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageUrl(url, imageLoader);
                    }
                });
                break;
            case ATTR_IMAGE_LOADER:
                imageView.setTag(R.id.jsoninflater__image_loader, value);
                break;
            case ATTR_DEFAULT_IMAGE:
                imageView.setDefaultImageResId(ResourceParser.parseDrawableResource(context, value));
                break;
            case ATTR_ERROR_IMAGE:
                imageView.setErrorImageResId(ResourceParser.parseDrawableResource(context, value));
                break;
            default:
                super.applyAttribute(context, view, key, value);
                break;
        }
    }

    private ImageLoader imageLoaderOf(View view) throws JSONInflaterException {
        Object name = view.getTag(R.id.jsoninflater__image_loader);
        ImageLoader imageLoader = mImageLoaders.get(name == null ? DEFAULT_IMAGE_LOADER : String.valueOf(name));
        if (imageLoader == null) {
            throw new JSONInflaterException("No image loader named " + name);
        }
        return imageLoader;
    }
}
