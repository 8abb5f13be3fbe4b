/*
 * Keeps explicitly set raw positions as ad slots and returns those that fit the current list.
 */
package pelmelin.core.advertisement.nativead.strategy;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.adconfig.nativead.strategy.AdStrategyConfiguration;

/**
 * Slots at the raw positions its list adds one by one, as the list grows.
 */
public class IncrementalAdPositionStrategy<T> extends SlotAdStrategy<T> {
    /**
     * Sorted and free of duplicates, so setting a position twice adds one slot.
     */
    private final TreeSet<Integer> mAdPositions = new TreeSet<>();

    public IncrementalAdPositionStrategy(List<T> items, ISequentialNotifiable notifiable, AdStrategyConfiguration configuration) {
        super(items, notifiable, configuration);
    }

    public void setAdPosition(int rawPosition) {
        if (rawPosition >= 0) {
            mAdPositions.add(rawPosition);
        }
    }

    @Override
    protected List<Integer> getSlotRawPositions(int rawCount) {
        // Inclusive bound, so a slot right after the last item counts: positions {2, 5, 9} with
        // five items give [2, 5].
        return new ArrayList<>(mAdPositions.headSet(rawCount, true));
    }
}
