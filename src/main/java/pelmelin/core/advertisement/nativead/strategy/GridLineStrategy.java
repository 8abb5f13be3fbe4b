/*
 * Places ad slots between full blocks of grid lines.
 */
package pelmelin.core.advertisement.nativead.strategy;

import java.util.ArrayList;
import java.util.List;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.adconfig.nativead.strategy.GridLineStrategyConfiguration;

/**
 * For grids: a slot after every lineFrequency full lines of columnCount items.
 */
public class GridLineStrategy<T> extends SlotAdStrategy<T> {
    private final int mBlockSize;

    public GridLineStrategy(List<T> items, ISequentialNotifiable notifiable, GridLineStrategyConfiguration configuration) {
        super(items, notifiable, configuration);
        // Columns times lines, at least 1 so the loop always advances: 3 columns and 2 lines give
        // 6.
        mBlockSize = Math.max(configuration.columnCount * configuration.lineFrequency, 1);
    }

    @Override
    protected List<Integer> getSlotRawPositions(int rawCount) {
        List<Integer> positions = new ArrayList<>();
        // Strict < keeps a slot off the end: 14 items give [6, 12], and 12 items give only [6].
        for (int position = mBlockSize; position < rawCount; position += mBlockSize) {
            positions.add(position);
        }
        return positions;
    }
}
