package pelmelin.core.model;

/**
 * One entry of a user's wall; the id is the entity the unshare request names.
 */
public interface IWallItem {

    String getId();
}
