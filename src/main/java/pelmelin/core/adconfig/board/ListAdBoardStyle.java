package pelmelin.core.adconfig.board;

/**
 * Layout of the native ad items a list board adds: sized like the list's rows, full width, as a
 * pager page, or as a plain native row.
 */
public enum ListAdBoardStyle {
    DEFAULT,
    NATIVE,
    FULL_WIDTH,
    PAGER
}
