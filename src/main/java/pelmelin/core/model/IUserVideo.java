package pelmelin.core.model;

/**
 * One video of a user, with the like and comment state shown under it.
 */
public interface IUserVideo {

    String getId();

    boolean isLiked();

    void setLiked(boolean liked);

    int getLikeCount();

    void setLikeCount(int likeCount);

    int getCommentCount();

    void setCommentCount(int commentCount);
}
