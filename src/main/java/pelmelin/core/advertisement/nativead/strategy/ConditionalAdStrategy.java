/*
 * Picks the strategy a list gets by checking the configured condition placements, in order, for a
 * ready ad.
 */
package pelmelin.core.advertisement.nativead.strategy;

import java.util.List;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.adconfig.nativead.strategy.ConditionalAdStrategyConfiguration;
import pelmelin.core.app.VLCoreApplication;

/**
 * Makes the strategy of the first condition whose placement has an ad ready, else the default.
 */
public final class ConditionalAdStrategy {

    private ConditionalAdStrategy() {
    }

    public static <T> AdStrategy<T> instantiate(List<T> items, ISequentialNotifiable notifiable, ConditionalAdStrategyConfiguration configuration) {
        for (int i = 0; i < configuration.conditionPlacementIds.size(); ++i) {
            // Conditions are checked once, at creation; the first ready placement wins, and its
            // strategy is taken from the same index of conditionStrategies.
            if (VLCoreApplication.getInstance().getNativeAdProvider().isNativeAdAvailable(configuration.conditionPlacementIds.get(i))) {
                return AdStrategy.fromConfiguration(items, notifiable, configuration.conditionStrategies.get(i));
            }
        }
        return AdStrategy.fromConfiguration(items, notifiable, configuration.defaultStrategy);
    }
}
