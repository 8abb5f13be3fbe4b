package com.obvaria.util;

import android.text.TextWatcher;

/**
 * TextWatcher for callers that only react once the text has changed; the two earlier callbacks
 * have nothing to do.
 */
public abstract class AbstractTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // only afterTextChanged matters to the subclasses
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // only afterTextChanged matters to the subclasses
    }
}
