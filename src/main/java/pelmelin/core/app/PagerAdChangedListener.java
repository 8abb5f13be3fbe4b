package pelmelin.core.app;

/**
 * Told by a pager fragment whether the page now shown is an ad or one of the items.
 */
public interface PagerAdChangedListener {
    void onAdPageDisplayed();

    void onItemPageDisplayed();
}
