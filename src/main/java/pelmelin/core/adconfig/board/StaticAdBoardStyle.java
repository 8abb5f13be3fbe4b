package pelmelin.core.adconfig.board;

/**
 * What a fixed screen board holds: a banner, or nothing.
 */
public enum StaticAdBoardStyle {
    BANNER,
    BLANK
}
