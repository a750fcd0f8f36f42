/*
 * Pairs the device futures from a DeviceFutures with a list of modules by position, so device and
 * module can be walked together. Each call to iterator() makes a new cursor over the two lists
 * held here.
 */
package com.huawei.harmony.run.deployment;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.DeviceFutures;
import com.google.common.util.concurrent.ListenableFuture;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CrossDeviceFuturesWithModule implements Iterable<Pair<ListenableFuture<IDevice>, Module>> {
    private final List<ListenableFuture<IDevice>> myDeviceFutures;
    private final List<Module> myModules;

    public CrossDeviceFuturesWithModule(DeviceFutures deviceFutures, List<Module> modules) {
        myDeviceFutures = deviceFutures.get();
        myModules = modules;
    }

    public List<ListenableFuture<IDevice>> getDeviceFutures() {
        return myDeviceFutures;
    }

    public List<Module> getModules() {
        return myModules;
    }

    /**
     * Counts device futures only; a shorter module list yields fewer pairs than this value.
     */
    public int size() {
        return myDeviceFutures.size();
    }

    @Override
    @NotNull
    public Iterator<Pair<ListenableFuture<IDevice>, Module>> iterator() {
        return new CrossIterator();
    }

    private class CrossIterator implements Iterator<Pair<ListenableFuture<IDevice>, Module>> {
        private int current = 0;

        @Override
        public boolean hasNext() {
            // Stops at the shorter of the device and module lists.
            return current < myDeviceFutures.size() && current < myModules.size();
        }

        @Override
        public Pair<ListenableFuture<IDevice>, Module> next() {
            if (current < myDeviceFutures.size() && current < myModules.size()) {
                // Both gets see the same index because Java evaluates arguments left to right: at
                // current 0 it pairs element 0 of each list, then current becomes 1.
                return Pair.create(myDeviceFutures.get(current), myModules.get(current++));
            }
            // Past the end it returns null instead of throwing.
            return null;
        }
    }
}
