// Stand-in for the Facebook SDK (login): how the login screen is shown.
package com.facebook.login;

/**
 * Login screen kinds.
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
