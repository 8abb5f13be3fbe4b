package pelmelin.core.model;

/**
 * A user as the lists show it: the id the server requests are built on, the username and the name
 * displayed in its place.
 */
public interface IUserItem {

    String getUserId();

    void setUserId(String userId);

    String getUsername();

    void setUsername(String username);

    String getDisplayName();

    void setDisplayName(String displayName);
}
