/*
 * Maps view type names to JSONViewInflater instances and turns JSON descriptions into view trees;
 * the JSON can come from an asset file or be passed in directly. The singleton registry is filled
 * at construction under both short names and fully qualified class names. inflate looks up the
 * object's class entry and has that inflater build the view; then the parent's registered inflater
 * supplies layout parameters. bindData walks an existing tree and hands each view to the inflater
 * registered for its runtime class. inflateAsync runs inflation on the inflater thread and
 * delivers the view or the error to a listener on the main thread.
 */
package tr.com.pelmelin.jsoninflater.engine;

import android.content.Context;
import android.inputmethodservice.ExtractEditText;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ContentFrameLayout;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.EventHandler;
import tr.com.pelmelin.jsoninflater.EventHandlerInternal;
import tr.com.pelmelin.jsoninflater.JSONButtonInflater;
import tr.com.pelmelin.jsoninflater.JSONCheckboxInflater;
import tr.com.pelmelin.jsoninflater.JSONCompatLinearLayoutInflater;
import tr.com.pelmelin.jsoninflater.JSONContentFrameLayoutInflater;
import tr.com.pelmelin.jsoninflater.JSONEditTextInflater;
import tr.com.pelmelin.jsoninflater.JSONExtractEditTextInflater;
import tr.com.pelmelin.jsoninflater.JSONFrameLayoutInflater;
import tr.com.pelmelin.jsoninflater.JSONImageViewInflater;
import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.JSONLinearLayoutInflater;
import tr.com.pelmelin.jsoninflater.JSONProgressBarInflater;
import tr.com.pelmelin.jsoninflater.JSONRadioButtonInflater;
import tr.com.pelmelin.jsoninflater.JSONRadioGroupInflater;
import tr.com.pelmelin.jsoninflater.JSONRelativeLayoutInflater;
import tr.com.pelmelin.jsoninflater.JSONScrollViewInflater;
import tr.com.pelmelin.jsoninflater.JSONSpinnerInflater;
import tr.com.pelmelin.jsoninflater.JSONSwitchInflater;
import tr.com.pelmelin.jsoninflater.JSONTextViewInflater;
import tr.com.pelmelin.jsoninflater.JSONViewGroupInflater;
import tr.com.pelmelin.jsoninflater.JSONViewInflater;
import tr.com.pelmelin.jsoninflater.JSONViewPagerInflater;
import tr.com.pelmelin.jsoninflater.JSONWebViewInflater;

/**
 * Inflater Engine
 * @see JSONInflaterException
 * @see EventHandler
 * @see JSONViewInflater
 */
public class JSONInflaterEngine {

    /**
     * Keys are either short tag names or Class.getName() values. A later put with the same key
     * replaces the earlier one, which is how registerInflater can override a built-in mapping.
     */
    private final HashMap<String, JSONViewInflater> mRegisteredInflaters = new HashMap<>();
    private static JSONInflaterEngine sInstance;

    /**
     * Created on the first call. The constructor fills the registry, so every caller shares the
     * same mappings, including any added through registerInflater.
     */
    public static JSONInflaterEngine getInstance() {
        if (sInstance == null) {
            sInstance = new JSONInflaterEngine();
        }
        return sInstance;
    }

    private JSONInflaterEngine() {
        initialize();
    }

    private void initialize() {
        // One instance serves all three keys, so a JSON class of TextView, its platform qualified
        // name or the AppCompat name all inflate the same way.
        JSONTextViewInflater textViewInflater = new JSONTextViewInflater();
        mRegisteredInflaters.put("TextView", textViewInflater);
        mRegisteredInflaters.put(TextView.class.getName(), textViewInflater);
        mRegisteredInflaters.put(AppCompatTextView.class.getName(), textViewInflater);

        JSONFrameLayoutInflater frameLayoutInflater = new JSONFrameLayoutInflater();
        mRegisteredInflaters.put("FrameLayout", frameLayoutInflater);
        mRegisteredInflaters.put(FrameLayout.class.getName(), frameLayoutInflater);

        JSONViewInflater viewInflater = new JSONViewInflater();
        mRegisteredInflaters.put("View", viewInflater);
        mRegisteredInflaters.put(View.class.getName(), viewInflater);

        JSONCompatLinearLayoutInflater compatLinearLayoutInflater = new JSONCompatLinearLayoutInflater();
        mRegisteredInflaters.put("LinearLayoutCompat", compatLinearLayoutInflater);
        mRegisteredInflaters.put(LinearLayoutCompat.class.getName(), compatLinearLayoutInflater);

        JSONLinearLayoutInflater linearLayoutInflater = new JSONLinearLayoutInflater();
        mRegisteredInflaters.put("LinearLayout", linearLayoutInflater);
        mRegisteredInflaters.put(LinearLayout.class.getName(), linearLayoutInflater);

        JSONRelativeLayoutInflater relativeLayoutInflater = new JSONRelativeLayoutInflater();
        mRegisteredInflaters.put("RelativeLayout", relativeLayoutInflater);
        mRegisteredInflaters.put(RelativeLayout.class.getName(), relativeLayoutInflater);

        // Unlike the other groups, each Button key gets its own JSONButtonInflater instance.
        mRegisteredInflaters.put("Button", new JSONButtonInflater());
        mRegisteredInflaters.put(Button.class.getName(), new JSONButtonInflater());
        mRegisteredInflaters.put(AppCompatButton.class.getName(), new JSONButtonInflater());

        JSONImageViewInflater imageViewInflater = new JSONImageViewInflater();
        mRegisteredInflaters.put("ImageView", imageViewInflater);
        mRegisteredInflaters.put(ImageView.class.getName(), imageViewInflater);
        mRegisteredInflaters.put(AppCompatImageView.class.getName(), imageViewInflater);

        JSONCheckboxInflater checkboxInflater = new JSONCheckboxInflater();
        mRegisteredInflaters.put("CheckBox", checkboxInflater);
        mRegisteredInflaters.put(CheckBox.class.getName(), checkboxInflater);
        mRegisteredInflaters.put(AppCompatCheckBox.class.getName(), checkboxInflater);

        JSONRadioButtonInflater radioButtonInflater = new JSONRadioButtonInflater();
        mRegisteredInflaters.put("RadioButton", radioButtonInflater);
        mRegisteredInflaters.put(RadioButton.class.getName(), radioButtonInflater);
        mRegisteredInflaters.put(AppCompatRadioButton.class.getName(), radioButtonInflater);

        JSONRadioGroupInflater radioGroupInflater = new JSONRadioGroupInflater();
        mRegisteredInflaters.put("RadioGroup", radioGroupInflater);
        mRegisteredInflaters.put(RadioGroup.class.getName(), radioGroupInflater);

        JSONEditTextInflater editTextInflater = new JSONEditTextInflater();
        mRegisteredInflaters.put("EditText", editTextInflater);
        mRegisteredInflaters.put(EditText.class.getName(), editTextInflater);
        mRegisteredInflaters.put(AppCompatEditText.class.getName(), editTextInflater);

        JSONExtractEditTextInflater extractEditTextInflater = new JSONExtractEditTextInflater();
        mRegisteredInflaters.put("ExtractEditText", extractEditTextInflater);
        mRegisteredInflaters.put(ExtractEditText.class.getName(), extractEditTextInflater);

        JSONScrollViewInflater scrollViewInflater = new JSONScrollViewInflater();
        mRegisteredInflaters.put(ScrollView.class.getName(), scrollViewInflater);
        mRegisteredInflaters.put("ScrollView", scrollViewInflater);

        JSONProgressBarInflater progressBarInflater = new JSONProgressBarInflater();
        mRegisteredInflaters.put(ProgressBar.class.getName(), progressBarInflater);
        mRegisteredInflaters.put("ProgressBar", progressBarInflater);

        JSONSpinnerInflater spinnerInflater = new JSONSpinnerInflater();
        mRegisteredInflaters.put(Spinner.class.getName(), spinnerInflater);
        mRegisteredInflaters.put("Spinner", spinnerInflater);
        mRegisteredInflaters.put(AppCompatSpinner.class.getName(), spinnerInflater);

        JSONSwitchInflater switchInflater = new JSONSwitchInflater();
        // Both branches produce the same key; the literal avoids referring to the Switch class on
        // SDK levels below 14.
        mRegisteredInflaters.put(Build.VERSION.SDK_INT >= 14 ? Switch.class.getName() : "android.widget.Switch", switchInflater);
        mRegisteredInflaters.put("Switch", switchInflater);
        mRegisteredInflaters.put(SwitchCompat.class.getName(), switchInflater);

        JSONWebViewInflater webViewInflater = new JSONWebViewInflater();
        mRegisteredInflaters.put(WebView.class.getName(), webViewInflater);
        mRegisteredInflaters.put("WebView", webViewInflater);

        JSONViewPagerInflater viewPagerInflater = new JSONViewPagerInflater();
        // ViewPager and ContentFrameLayout can be reached only by their fully qualified names,
        // with no short alias.
        mRegisteredInflaters.put(ViewPager.class.getName(), viewPagerInflater);

        JSONContentFrameLayoutInflater contentFrameLayoutInflater = new JSONContentFrameLayoutInflater();
        mRegisteredInflaters.put(ContentFrameLayout.class.getName(), contentFrameLayoutInflater);
    }

    /**
     * Keyed by viewClass.getName(), so JSON must use the fully qualified name to reach this
     * inflater; any existing mapping for that name is replaced.
     */
    public void registerInflater(Class<? extends View> viewClass, JSONViewInflater viewInflater) {
        mRegisteredInflaters.put(viewClass.getName(), viewInflater);
    }

    /**
     * Any string can be the key, including a short alias that will be matched against the JSON
     * class field.
     */
    public void registerInflater(String viewClassName, JSONViewInflater viewInflater) {
        mRegisteredInflaters.put(viewClassName, viewInflater);
    }

    public View inflate(Context context, String dataFile, ViewGroup parent, boolean attachToRoot,
                        EventHandler eventHandler) throws JSONInflaterException {
        JSONObject data;
        try {
            // The asset is copied in 4096-byte chunks until read returns -1. The bytes are then
            // decoded with the platform default charset and parsed as a single JSON object.
            InputStream inputStream = context.getAssets().open(dataFile);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int count;
            while ((count = inputStream.read(chunk)) != -1) {
                outputStream.write(chunk, 0, count);
            }
            inputStream.close();
            byte[] buffer = outputStream.toByteArray();
            String dataString = new String(buffer);
            data = new JSONObject(dataString);
        } catch (Exception e) {
            // A missing asset, a read error or malformed JSON all surface as a
            // JSONInflaterException that wraps the cause.
            throw new JSONInflaterException(e);
        }
        // From here the parsed object takes the EventHandler overload, which adds the root view to
        // every event.
        return inflate(context, data, parent, attachToRoot, eventHandler);
    }

    /**
     * Inflates and returns the view tree described by a JSONObject.
     *
     * @param context       Context
     * @param data          JSONObject that describes the view to be inflated
     * @param parent        parent ViewGroup where the inflated view will be added to
     * @param attachToRoot  set true to add the view to the parent; if false the returned view
     *                      can be added manually.
     * @param eventHandler  callback EventHandler
     * @return              inflated view
     * @throws              JSONInflaterException
     * @see                 EventHandler
     */
    public View inflate(final Context context, JSONObject data, final ViewGroup parent, final boolean attachToRoot,
                        final EventHandler eventHandler) throws JSONInflaterException {
        // A one-slot array lets the anonymous handler read the root view, which exists only after
        // the inner inflate returns. An event fired during inflation would see null as the root.
        final View[] viewReferences = new View[1];
        viewReferences[0] = inflate(context, data, parent, attachToRoot, new EventHandlerInternal() {
            @Override
            public boolean onEvent(View targetView, String action, String extra) {
                // When no EventHandler is given, every event returns false.
                return eventHandler != null && eventHandler.onEvent(viewReferences[0], targetView, action, extra);
            }
        });
        return viewReferences[0];
    }

    /**
     * Same Inflate method but uses an internal EventHandler
     *
     * @param context       Context
     * @param data          JSONObject that describes the view to be inflated
     * @param parent        parent ViewGroup where the inflated view will be added to
     * @param attachToRoot  set true to add the view to the parent; if false the returned view
     *                      can be added manually.
     * @param eventHandler  callback EventHandlerInternal
     * @return              inflated view
     * @throws              JSONInflaterException
     * @see                 EventHandlerInternal
     */
    public View inflate(Context context, JSONObject data, ViewGroup parent, boolean attachToRoot,
                        EventHandlerInternal eventHandler) throws JSONInflaterException {
        try {
            // An absent or unregistered class name leaves inflater null; the call below then
            // throws, and the outer catch wraps that exception.
            String className = data.optString("class");
            JSONViewInflater inflater = mRegisteredInflaters.get(className);
            View view = inflater.inflate(context, this, data, eventHandler);
            if (parent != null) {
                try {
                    // Layout parameters come from the inflater registered for the parent's exact
                    // runtime class. That inflater must be a JSONViewGroupInflater, otherwise the
                    // cast fails.
                    JSONViewGroupInflater viewGroupInflater = (JSONViewGroupInflater) mRegisteredInflaters.get(parent.getClass().getName());
                    // This runs even when attachToRoot is false, so the returned view already
                    // carries parameters built for this parent.
                    viewGroupInflater.applyLayoutParameters(context, view, data);
                } catch (ClassCastException cce) {
                    throw new JSONInflaterException(cce);
                }
                // With attachToRoot false the caller adds the view itself; inflateAsync relies on
                // this to attach the view on the main thread.
                if (attachToRoot) {
                    parent.addView(view);
                }
            }
            return view;
        } catch (Exception e) {
            // Any failure during lookup, inflation or layout is rethrown as a
            // JSONInflaterException.
            throw new JSONInflaterException(e);
        }
    }

    public void bindData(View view, JSONObject extra) throws JSONInflaterException {
        // Binds without callbacks, so every event raised during binding returns false.
        bindData(view, extra, (EventHandler) null);
    }

    public void bindData(View view, final JSONObject context, final EventHandler eventHandler) throws JSONInflaterException {
        // The view passed in becomes the root that is reported with every event from anywhere in
        // its subtree.
        bindData(view, view, context, eventHandler);
    }

    private void bindData(View root, View view, JSONObject context, final EventHandler eventHandler) throws JSONInflaterException {
        // Lookup uses the exact runtime class name, so short keys such as TextView never match
        // here. Every view in the tree, containers included, needs its qualified class name
        // registered.
        String className = view.getClass().getName();
        JSONViewInflater viewInflater = mRegisteredInflaters.get(className);
        // Each view gets a new internal handler that forwards to eventHandler with the original
        // root added as the first argument.
        viewInflater.setBinding(this, view.getContext(), view, context, new EventHandlerInternal() {
            @Override
            public boolean onEvent(View view0, String action, String data) {
                return eventHandler != null && eventHandler.onEvent(root, view0, action, data);
            }
        });
        // Recursion is depth first in child index order, and every descendant gets the same data
        // object and root.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View viewChild = viewGroup.getChildAt(i);
                bindData(root, viewChild, context, eventHandler);
            }
        }
    }

    /**
     * Callbacks used by inflateAsync, and both are posted to the main thread.
     */
    public interface JSONInflaterListener {

        void onViewInflated(View view);

        void onInflationError(JSONInflaterException error);

    }

    /**
     * Inflation runs on the inflater thread with attachToRoot false. Only addView and the listener
     * call are posted to the main thread, where the view hierarchy must be changed.
     */
    public void inflateAsync(final Context context, final String assetFileName, final ViewGroup parent,
                             final boolean attachToParent, final EventHandler eventHandler, final JSONInflaterListener listener) {
        JSONInflaterExecutors.runOnInflaterThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Layout parameters for parent are still applied during this call, even though
                    // attaching the view waits for the main thread.
                    final View inflatedView = inflate(context, assetFileName, parent, false, eventHandler);
                    JSONInflaterExecutors.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (parent != null && attachToParent) {
                                parent.addView(inflatedView);
                            }
                            // Called after the optional addView, so when attachToParent is true
                            // the view is already in parent.
                            listener.onViewInflated(inflatedView);
                        }
                    });
                } catch (final JSONInflaterException e) {
                    // Only JSONInflaterException is caught; both inflate paths wrap any Exception
                    // they meet in that type.
                    JSONInflaterExecutors.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInflationError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as the asset overload, but it starts from an already parsed JSONObject and skips
     * reading a file.
     */
    public void inflateAsync(final Context context, final JSONObject source, final ViewGroup parent,
                             final boolean attachToParent, final EventHandler eventHandler, final JSONInflaterListener listener) {
        JSONInflaterExecutors.runOnInflaterThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // attachToRoot is forced to false here for the same reason as in the asset
                    // overload.
                    final View inflatedView = inflate(context, source, parent, false, eventHandler);
                    JSONInflaterExecutors.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (parent != null && attachToParent) {
                                parent.addView(inflatedView);
                            }
                            listener.onViewInflated(inflatedView);
                        }
                    });
                } catch (final JSONInflaterException e) {
                    JSONInflaterExecutors.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInflationError(e);
                        }
                    });
                }
            }
        });
    }
}
