/*
 * Keeps at most capacity key-value pairs in a queue ordered from least to most recently put or
 * read, and evicts from the head when full. Each lookup, put and remove scans the queue and
 * compares keys with equals. For example, with capacity 2, putting a and b, reading a and then
 * putting c evicts b, because reading a moved it behind b.
 */
package com.huawei.ideacpp.utils;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class PooledMap<Key, Value> extends AbstractMap<Key, Value> {

    private class Entry implements java.util.Map.Entry<Key,Value> {
        private Key key;
        private Value value;

        public Entry (Key key, Value value) {
            this.key = key;
            this.value = value;
        }


        public String toString() {
            return key+"="+value;
        }

        @Override
        public Key getKey() {
            return key;
        }

        @Override
        public Value getValue() {
            return value;
        }

        @Override
        public Value setValue(Value value) {
            Value old = this.value;
            this.value = value;
            return old;
        }
    }

    private int capacity = 100;
    private Queue<Entry> entries = new LinkedList<>();

    public PooledMap(int size) {
        capacity = size;
    }

    @Override
    public Value put(Key key, Value value) {
        // Removing the old entry first keeps an update from counting twice toward capacity, and
        // the key is re-added at the most recent end.
        Value old = remove(key);
        while (entries.size() >= capacity) entries.remove();
        entries.add(new Entry(key, value));
        return old;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Value get(Object key) {
        Iterator<Entry> iter = entries.iterator();
        while(iter.hasNext()) {
            Entry e = iter.next();
            if(e.key.equals(key)) {

                //LRU
                entries.remove(e);
                // Moving the hit to the tail makes it the last entry that put will evict.
                entries.add(e);

                return e.value;
            }
        }
        return null;
    }

    @Override
    public Set<java.util.Map.Entry<Key, Value>> entrySet() {
        // Builds a fresh set over the live Entry objects. Adding to or removing from the set
        // leaves the map unchanged, but setValue on an entry changes it.
        Set<java.util.Map.Entry<Key, Value>> set = new HashSet<>();
        set.addAll(entries);
        return set;
    }


    @Override
    public void clear() {
        entries.clear();
    }

    @Override
    public Set<Key> keySet() {
        Set<Key> set = new HashSet<>();
        for (Entry e : entries) {
            set.add(e.getKey());
        }
        return set;
    }

    @Override
    public Value remove(Object key) {
        Iterator<Entry> iter = entries.iterator();
        while(iter.hasNext()) {
            Entry e = iter.next();
            if(e.getKey().equals(key)) {
                entries.remove(e);
                return e.getValue();
            }
        }
        return null;
    }
}
