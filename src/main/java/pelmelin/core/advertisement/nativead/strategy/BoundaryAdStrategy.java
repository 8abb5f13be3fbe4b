/*
 * Places ad slots at the list's edges, as the configuration's top and bottom flags say.
 */
package pelmelin.core.advertisement.nativead.strategy;

import java.util.ArrayList;
import java.util.List;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.adconfig.nativead.strategy.BoundaryAdStrategyConfiguration;

/**
 * Slots at the list's edges: before the first item and/or after the last one.
 */
public class BoundaryAdStrategy<T> extends SlotAdStrategy<T> {
    private final boolean mTop;
    private final boolean mBottom;

    public BoundaryAdStrategy(List<T> items, ISequentialNotifiable notifiable, BoundaryAdStrategyConfiguration configuration) {
        super(items, notifiable, configuration);
        mTop = configuration.top;
        mBottom = configuration.bottom;
    }

    @Override
    protected List<Integer> getSlotRawPositions(int rawCount) {
        List<Integer> positions = new ArrayList<>();
        // An empty list gets no slot, even with both flags set.
        if (rawCount == 0) {
            return positions;
        }
        if (mTop) {
            positions.add(0);
        }
        // Top is added before bottom so the positions stay ascending: five items with both flags
        // give [0, 5].
        if (mBottom) {
            positions.add(rawCount);
        }
        return positions;
    }
}
