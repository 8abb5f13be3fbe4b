package pelmelin.core.model;

/**
 * One photo of the nearby or popular photo stream.
 */
public interface IPhotoStreamPhoto {

    String getId();

    boolean isPhotoLiked();

    void setPhotoLiked(boolean liked);

    int getLikeCount();

    void setLikeCount(int likeCount);

    int getCommentCount();

    void setCommentCount(int commentCount);
}
