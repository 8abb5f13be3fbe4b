package pelmelin.core.adconfig.banner;

/**
 * How a banner placement is shown: a network's own web view, or a native ad drawn in the banner
 * slot.
 */
public enum BannerStyle {
    WEB,
    NATIVE
}
