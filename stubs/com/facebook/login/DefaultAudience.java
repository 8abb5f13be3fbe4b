// Stand-in for the Facebook SDK (login): who sees what the app posts.
package com.facebook.login;

/**
 * Default audiences.
 */
public enum DefaultAudience {
    FRIENDS
}
