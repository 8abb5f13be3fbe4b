package pelmelin.core.advertisement.model;

/**
 * Follows the screen that shows the ad.
 */
public interface AdLifecycle {
    void pause();

    void resume();

    void destroy();
}
