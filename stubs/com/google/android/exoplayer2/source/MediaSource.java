// Working replacement for ExoPlayer 2 (com.google.android.exoplayer2, 2.9 API), which no registry serves:
// the media source interface.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.Map;

/**
 * Media that a player can prepare. Here a source is a uri that android.media.MediaPlayer opens
 * with the given request headers.
 */
public interface MediaSource {

    Uri getUri();

    Map<String, String> getRequestHeaders();
}
