package pelmelin.core.adconfig.nativead.strategy;

/**
 * How a list board places native ads among its items.
 */
public enum StrategyType {
    NO_AD,
    FREQUENCY,
    END,
    GRID_LINE,
    BOUNDARY,
    CONDITIONAL,
    SERVER_NAVIGATED
}
