package tr.com.pelmelin.jsoninflater;

import android.view.View;

/**
 * Receives the events that inflated views fire, such as a click on a view whose JSON carries
 * "android:onClick". The engine adds the root of the inflated tree to what the view reports.
 *
 * @see EventHandlerInternal
 */
public interface EventHandler {

    /**
     * @param rootView   root of the inflated tree, or null while the tree is still being inflated
     * @param sourceView the view that fired the event
     * @param eventName  the event kind, for example {@link JSONViewInflater#EVENT_CLICK}
     * @param eventValue the action text the JSON gave for this event
     * @return true if the event was handled
     */
    boolean onEvent(View rootView, View sourceView, String eventName, String eventValue);

}
