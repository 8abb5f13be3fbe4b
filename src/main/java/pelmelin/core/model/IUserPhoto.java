package pelmelin.core.model;

/**
 * One photo of a user's album, with the like and comment state shown under it.
 */
public interface IUserPhoto {

    String getId();

    boolean isLiked();

    void setLiked(boolean liked);

    int getLikeCount();

    void setLikeCount(int likeCount);

    int getCommentCount();

    void setCommentCount(int commentCount);
}
