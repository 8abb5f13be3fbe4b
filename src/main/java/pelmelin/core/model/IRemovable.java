package pelmelin.core.model;

/**
 * A list item that can be marked for removal before the removal is sent, so the list can show it
 * as selected.
 */
public interface IRemovable {

    boolean isRemoving();

    void setRemoving(boolean removing);
}
