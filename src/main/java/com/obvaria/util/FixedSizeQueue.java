/*
 * A bounded queue that drops its oldest element to make room instead of rejecting add() when full,
 * and that can read an element by position. Only add() evicts; offer() and put() keep the base
 * class behavior.
 */
package com.obvaria.util;

import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;

public class FixedSizeQueue<T> extends ArrayBlockingQueue<T> {

    private static final long serialVersionUID = -7772085623838075506L;
    private int size;
    public FixedSizeQueue(int capacity) {
        super( capacity);
        size= capacity;
    }
    public FixedSizeQueue(int capacity, boolean fair) {
        super( capacity, fair);
        size= capacity;
    }
    public FixedSizeQueue(int capacity, boolean fair, Collection<? extends T> c) {
        super( capacity, fair,c);
        size= capacity;
    }
    @Override
    synchronized public boolean add(T t)
    {
        // When the queue is full, the head is removed first: with capacity 3 holding a, b, c,
        // adding d leaves b, c, d.
        if (super.size() == size){
            remove();
        }
        return super.add(t);
    }

    public T getElementAtPosition(int position) throws Exception {
        if (position < 0 || position >= size()) {
            throw new Exception("Invalid position " + position);
        }
        // The array follows head-to-tail order, so position 0 is the oldest element.
        Object[] array = toArray();
        return (T) array[position];
    }

}
