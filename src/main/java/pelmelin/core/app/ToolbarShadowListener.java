package pelmelin.core.app;

/**
 * An activity whose toolbar shadow the shown fragment switches on or off.
 */
public interface ToolbarShadowListener {
    void setShadowVisibility(boolean visible);
}
