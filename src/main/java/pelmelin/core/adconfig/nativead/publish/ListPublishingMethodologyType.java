/*
 * Enumerates the types a native ad list publishing methodology can have.
 */
package pelmelin.core.adconfig.nativead.publish;

public enum ListPublishingMethodologyType {
    PAGINATED,
    INDEXED,
    DEFAULT,
    PATTERN,
    BACKED_UP,
    WEIGHTED,
    WEIGHTED_RANDOM
}
