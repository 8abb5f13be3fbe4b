/*
 * Exposes the id and URL of a story's video to callers.
 */
package com.obvaria.story;

public interface IStoryResource {

    String getStoryVideoId();

    String getStoryVideoUrl();

}
