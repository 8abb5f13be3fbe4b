/*
 * Places one ad slot after the last item once the list reaches a minimum size.
 */
package pelmelin.core.advertisement.nativead.strategy;

import java.util.ArrayList;
import java.util.List;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.adconfig.nativead.strategy.EndAdStrategyConfiguration;

/**
 * One slot after the last item, once the list holds enough items.
 */
public class EndAdStrategy<T> extends SlotAdStrategy<T> {
    private final int mMinItemCount;

    public EndAdStrategy(List<T> items, ISequentialNotifiable notifiable, EndAdStrategyConfiguration configuration) {
        super(items, notifiable, configuration);
        // Clamped to at least 1 so an empty list never gets a slot; with minItemCount 3, two items
        // give none and three give [3].
        mMinItemCount = Math.max(configuration.minItemCount, 1);
    }

    @Override
    protected List<Integer> getSlotRawPositions(int rawCount) {
        List<Integer> positions = new ArrayList<>();
        if (rawCount >= mMinItemCount) {
            positions.add(rawCount);
        }
        return positions;
    }
}
