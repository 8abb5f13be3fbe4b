package tr.com.pelmelin.jsoninflater;

import android.view.View;

/**
 * Event callback the view inflaters use. It carries only the view that fired the event; the
 * engine wraps it to reach an {@link EventHandler} with the tree's root.
 */
public interface EventHandlerInternal {

    /**
     * @param targetView the view that fired the event
     * @param action     the event kind, for example {@link JSONViewInflater#EVENT_CLICK}
     * @param extra      the action text the JSON gave for this event
     * @return true if the event was handled
     */
    boolean onEvent(View targetView, String action, String extra);

}
