package pelmelin.core.model;

/**
 * A user the session user can befriend. The friendship status is the server's code: 0 no
 * friendship, 1 friends, 2 a request from that user waiting for an answer, 3 a request sent to that
 * user.
 */
public interface IFriendable {

    int FRIENDSHIP_NONE = 0;
    int FRIENDSHIP_FRIENDS = 1;
    int FRIENDSHIP_REQUEST_RECEIVED = 2;
    int FRIENDSHIP_REQUEST_SENT = 3;

    int getFriendCount();

    void setFriendCount(int friendCount);

    int getFriendshipStatus();

    void setFriendshipStatus(int friendshipStatus);
}
