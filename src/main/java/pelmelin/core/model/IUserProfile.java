package pelmelin.core.model;

/**
 * The full profile of one user. The owner flag tells whether it is the session user's own
 * profile; the blocked flag is the session user's block on that user.
 */
public interface IUserProfile extends IUserItem, ILikeable, IFriendable {

    boolean isOwner();

    void setOwner(boolean owner);

    boolean isBlocked();

    void setBlocked(boolean blocked);
}
