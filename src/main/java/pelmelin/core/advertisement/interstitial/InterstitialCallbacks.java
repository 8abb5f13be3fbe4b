package pelmelin.core.advertisement.interstitial;

/**
 * Told by an interstitial how its load ended.
 */
public interface InterstitialCallbacks {
    void onError();

    void onSuccess();
}
