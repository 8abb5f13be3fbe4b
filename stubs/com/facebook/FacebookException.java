// Stand-in for the Facebook SDK (core): an error of a Facebook call.
package com.facebook;

/**
 * Any Facebook SDK failure.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
