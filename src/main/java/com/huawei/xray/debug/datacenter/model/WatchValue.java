package com.huawei.xray.debug.datacenter.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * This class stores a variable's change over time, and express current value through getNewestValue().
 */
public class WatchValue {
    /**
     * Store variable values by clock, key is clock, value is variable value
     */
    private final Map<Integer, ValueElem> valueElemMap;

    /**
     * occur error.
     */
    private boolean occurError = false;

    /**
     * Constructor.
     */
    public WatchValue() {
        // The concurrent map lets values be put and read from different threads. It rejects nulls,
        // so putValue with a null elem throws.
        this.valueElemMap = new ConcurrentHashMap<>();
    }

    /**
     * Get the occurError bound.
     *
     * @return occurError value
     */
    public boolean isOccurError() {
        return occurError;
    }

    /**
     * Set the occurError bound.
     *
     * @param occurError occurError value
     */
    public void setOccurError(boolean occurError) {
        this.occurError = occurError;
    }

    /**
     * Get all value-elems in current watch value.
     *
     * @return value-elems.
     */
    public List<ValueElem> getValueElemList() {
        // Elems are sorted by clock ascending on every call into a new list, so the last element
        // is always the newest.
        return valueElemMap.values().stream()
                .sorted(Comparator.comparingInt(ValueElem::getClock))
                .collect(Collectors.toList());
    }

    /**
     * Get value-elem by clock.
     *
     * @param clock clock
     * @return value-elem
     */
    public Optional<ValueElem> getValueElemByClock(int clock) {
        if (valueElemMap.containsKey(clock)) {
            return Optional.of(valueElemMap.get(clock));
        }
        return Optional.empty();
    }

    /**
     * Put a new valueElem into current watch value.
     *
     * @param clock     clock
     * @param valueElem valueElem
     */
    public void putValue(int clock, ValueElem valueElem) {
        this.valueElemMap.put(clock, valueElem);
    }

    /**
     * Check WatchValue is empty or not.
     *
     * @return whether WatchValue is empty
     */
    public boolean isEmpty() {
        return valueElemMap.isEmpty();
    }

    /**
     * Calculates the current value of the variable.
     *
     * @return value
     */
    public ValueElem getNewestValue() {
        List<ValueElem> valueElemList = getValueElemList();
        if (valueElemList.isEmpty()) {
            // With no values, a placeholder elem built from null and -1 arguments is returned
            // instead of null.
            return new ValueElem("type", null, -1, -1, new ArrayList<>());
        }
        // The highest clock wins, e.g. elems at clocks 0, 2 and 5 give the one at 5.
        return valueElemList.get(valueElemList.size() - 1);
    }
}
