package pelmelin.core.model;

/**
 * A user the session user can like. ProfileLikeHelper flips the flag and sends the matching
 * request.
 */
public interface ILikeable {

    boolean isLiked();

    void setLiked(boolean liked);
}
