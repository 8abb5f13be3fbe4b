// Stand-in for the Fabric Answers SDK: keeps nothing and sends nothing.
package com.crashlytics.android.answers;

/**
 * Accepts custom events and drops them.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }
}
