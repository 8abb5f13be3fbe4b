package pelmelin.core.model;

/**
 * One comment under a photo or a video; the id is the one the delete request names.
 */
public interface IPhotoComment {

    String getId();

    void setId(String id);
}
