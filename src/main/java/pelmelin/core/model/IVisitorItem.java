package pelmelin.core.model;

/**
 * One entry of the visitors list: a user who visited the session user's profile.
 */
public interface IVisitorItem extends IUserItem {
}
