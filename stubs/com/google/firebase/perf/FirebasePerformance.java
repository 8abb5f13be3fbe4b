// Stand-in for the Firebase Performance Monitoring SDK: keeps nothing and sends nothing.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

/**
 * Starts traces that measure nothing.
 */
public class FirebasePerformance {

    private FirebasePerformance() {
    }

    public static Trace startTrace(String traceName) {
        return new Trace(traceName);
    }
}
