package com.obvaria.util;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * Implemented by activities that show server-described JSON dialogs and views for their fragments,
 * usually through a {@link JSONInflaterInterceptor}.
 */
public interface IJSONInflaterHost {

    /**
     * Shows a JSON dialog, binding its "@{...}" values from binding when that is not null.
     *
     * @return false when no dialog was shown, e.g. because another one is visible
     */
    boolean showJSONDialog(JSONObject jsonDialog, JSONObject binding);

    /**
     * Inflates a JSON view tree into container, binding its values from binding when that is not
     * null.
     *
     * @return the inflated view, or null when the JSON could not be inflated
     */
    View inflateJSONView(JSONObject jsonView, JSONObject binding, ViewGroup container, boolean attachToContainer);

}
