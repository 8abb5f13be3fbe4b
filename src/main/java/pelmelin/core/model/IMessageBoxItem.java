package pelmelin.core.model;

/**
 * One conversation of the message box, identified by its conversation id.
 */
public interface IMessageBoxItem {

    long getConversationId();

    void setMessageRead(boolean messageRead);
}
