// Stand-in for the Fabric Answers SDK: a custom event with its attributes.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

/**
 * A named event and its string attributes.
 */
public class CustomEvent {

    private final String mEventName;
    private final Map<String, String> mAttributes = new HashMap<>();

    public CustomEvent(String eventName) {
        mEventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        mAttributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return mEventName + mAttributes;
    }
}
