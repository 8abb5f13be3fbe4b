package pelmelin.core.model;

/**
 * An item shown as one image, for example a page of an image pager.
 */
public interface IImageResource {

    String getImageUrl();
}
