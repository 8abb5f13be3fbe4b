/*
 * Callback with two hooks, told when content scrolls up or down.
 */
package com.obvaria.util;

public interface OnScrollCallback {

    void onScrolledUp();

    void onScrolledDown();
}
