package pelmelin.core.app;

/**
 * A warehouse listener that can show the server's "intellinotif" message of a list response. It
 * throws IllegalStateException when it cannot show a dialog right now, so the next one is tried.
 */
public interface IIntelliNotif {
    void displayIntelliNotifDialog(String message);
}
