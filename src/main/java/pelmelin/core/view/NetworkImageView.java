package pelmelin.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * Volley's NetworkImageView that also tells a listener about each bitmap it shows, e.g. to fit
 * the image matrix to the loaded picture.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    /**
     * Called with every bitmap set on the view, loaded or not.
     */
    public interface ImageLoaderListener {
        void onImageBitmapSet(Bitmap bitmap);
    }

    private ImageLoaderListener mImageLoaderListener;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageLoaderListener(ImageLoaderListener imageLoaderListener) {
        mImageLoaderListener = imageLoaderListener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (mImageLoaderListener != null) {
            mImageLoaderListener.onImageBitmapSet(bitmap);
        }
    }
}
