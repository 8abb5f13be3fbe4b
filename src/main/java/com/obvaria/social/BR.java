/*
 * Holds one int id per name, with _all as 0 and the other names numbered 1 to 23 in alphabetical
 * order.
 */
package com.obvaria.social;

public class BR {
    /**
     * Every id is distinct and consecutive; for example, comment is 1 and visitor is 23.
     */
    public static final int _all = 0;

    public static final int comment = 1;
    public static final int friend = 2;

    public static final int friendRequest = 3;
    public static final int listener = 4;

    public static final int message = 5;

    public static final int person = 6;
    public static final int photo = 7;

    public static final int preview = 8;

    public static final int progress = 9;

    public static final int searchCriteria = 10;
    public static final int state = 11;

    public static final int subscription = 12;

    public static final int unread = 13;
    public static final int updateItem = 14;
    public static final int uploadProgress = 15;

    public static final int user = 16;
    public static final int userPhoto = 17;

    public static final int videoBufferPercentage = 18;
    public static final int videoCurrentPercentage = 19;
    public static final int videoLoading = 20;
    public static final int videoUrl = 21;
    public static final int viewModel = 22;
    public static final int visitor = 23;
}
