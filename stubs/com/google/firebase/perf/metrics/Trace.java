// Stand-in for the Firebase Performance Monitoring SDK: a trace that records nothing.
package com.google.firebase.perf.metrics;

/**
 * A named trace; stopping it sends nothing.
 */
public class Trace {

    public Trace(String name) {
    }

    public void stop() {
    }
}
