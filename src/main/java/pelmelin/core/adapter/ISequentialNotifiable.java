package pelmelin.core.adapter;

/**
 * A notifiable that can take a batch of changes: the calls between startNotify and endNotify
 * belong together and describe one update of the list.
 */
public interface ISequentialNotifiable extends INotifiable {
    void startNotify();

    void endNotify();
}
