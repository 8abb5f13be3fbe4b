package pelmelin.core.advertisement.nativead.strategy;

import java.util.ArrayList;
import java.util.List;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.adconfig.nativead.strategy.FrequencyAdStrategyConfiguration;

/**
 * A slot before the item at the offset and then before every frequency-th item.
 */
public class FrequencyAdStrategy<T> extends SlotAdStrategy<T> {
    private final int mFrequency;
    private int mOffset;

    public FrequencyAdStrategy(List<T> items, ISequentialNotifiable notifiable, FrequencyAdStrategyConfiguration configuration) {
        super(items, notifiable, configuration);
        mFrequency = Math.max(configuration.frequency, 1);
        mOffset = configuration.offset;
    }

    /**
     * Moves the first slot, for pagers that open at a later item.
     */
    public void setOffset(int offset) {
        mOffset = Math.max(offset, 0);
    }

    @Override
    protected List<Integer> getSlotRawPositions(int rawCount) {
        List<Integer> positions = new ArrayList<>();
        for (int position = mOffset; position < rawCount; position += mFrequency) {
            positions.add(position);
        }
        return positions;
    }
}
