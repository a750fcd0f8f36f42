/*
 * Merges several child repositories into per-type multimaps that are built on first request and
 * cached. setChildren replaces the three child lists and registers this object as parent of each
 * local child, so their changes reach invalidateCache. getMap also rebuilds the cache when the
 * summed modification counts of the local children differ from those seen at the last build. Local
 * children come first in getChildren, then libraries, then others, so items sharing a name keep
 * that order in the merged list. Only local children are tracked for changes; libraries and others
 * are read as they are whenever a type is rebuilt.
 */
package com.huawei.deveco.res.rrm;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.base.HarResourceRepository;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.ResourceRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Merges the items of several repositories: the local ones first, then the libraries, then the
 * others. Merged items are kept per type until a child changes.
 */
public abstract class MultiResourceRepository extends LocalResourceRepository {
    private List<LocalResourceRepository> localResources = ImmutableList.of();

    private List<HarResourceRepository> libraryResources = ImmutableList.of();

    private List<ResourceRepository> otherResources = ImmutableList.of();

    private final Map<ResourceType, ListMultimap<String, HosResourceItem>> cache = new EnumMap<>(ResourceType.class);

    /**
     * Starts at -1 so the first getMap call always records the current sum, since modification
     * counts start at zero and only grow.
     */
    private long cachedChildrenCount = -1;

    protected synchronized void setChildren(@NotNull List<? extends LocalResourceRepository> local,
        @NotNull Collection<? extends HarResourceRepository> libraries,
        @NotNull Collection<? extends ResourceRepository> others) {
        // Unlinks from the old local children first, so they stop reporting their changes to this
        // repository.
        for (LocalResourceRepository child : localResources) {
            child.removeParent(this);
        }
        localResources = ImmutableList.copyOf(local);
        libraryResources = ImmutableList.copyOf(libraries);
        otherResources = ImmutableList.copyOf(others);
        for (LocalResourceRepository child : localResources) {
            child.addParent(this);
        }
        // Clears every merged type and counts a change, because the set of children has changed.
        invalidateCache();
    }

    @NotNull
    public List<LocalResourceRepository> getLocalResources() {
        return localResources;
    }

    @NotNull
    public List<HarResourceRepository> getLibraryResources() {
        return libraryResources;
    }

    /**
     * Drops all merged items.
     */
    public synchronized void invalidateCache() {
        cache.clear();
        // Raising the own count makes this change visible through getModificationCount to anything
        // tracking this repository.
        setModificationChange();
    }

    /**
     * Drops the merged items of the given types after they changed in a child.
     */
    synchronized void invalidateCache(@NotNull LocalResourceRepository repository, @NotNull ResourceType... types) {
        // Only the listed types are dropped; other types stay cached unless getMap later sees a
        // different sum of child counts.
        for (ResourceType type : types) {
            cache.remove(type);
        }
        setModificationChange();
    }

    private List<ResourceRepository> getChildren() {
        List<ResourceRepository> children = new ArrayList<>(localResources);
        children.addAll(libraryResources);
        children.addAll(otherResources);
        return children;
    }

    /**
     * Sums the counts of local children only; a nested multi repository's count already includes
     * its own children, so a change deep down still raises the sum. Example: children at 3 and 5
     * give 8; one change in either gives 9.
     */
    private long getChildrenModificationCount() {
        long count = 0;
        for (LocalResourceRepository child : localResources) {
            count += child.getModificationCount();
        }
        return count;
    }

    @Override
    public long getModificationCount() {
        // Own count plus the children's sum, so a change in any local child also shows as a change
        // of this repository.
        return super.getModificationCount() + getChildrenModificationCount();
    }

    @Override
    protected synchronized ListMultimap<String, HosResourceItem> getMap(@NotNull ResourceType type) {
        long childrenCount = getChildrenModificationCount();
        // A change in a local child that never called invalidateCache still clears every cached
        // type here.
        if (childrenCount != cachedChildrenCount) {
            cache.clear();
            cachedChildrenCount = childrenCount;
        }
        ListMultimap<String, HosResourceItem> map = cache.get(type);
        if (map == null) {
            // ArrayListMultimap keeps duplicates, so a name defined by several children keeps one
            // entry per child, in child order.
            map = ArrayListMultimap.create();
            for (ResourceRepository child : getChildren()) {
                map.putAll(child.getResources(type));
            }
            cache.put(type, map);
        }
        return map;
    }

    @NotNull
    @Override
    public Collection<LoadableResourceRepository> getLeafResourceRepositories() {
        // The LinkedHashSet drops a leaf reached through two children and keeps the order of first
        // appearance.
        Set<LoadableResourceRepository> leaves = new LinkedHashSet<>();
        for (ResourceRepository child : getChildren()) {
            leaves.addAll(child.getLeafResourceRepositories());
        }
        return new ArrayList<>(leaves);
    }

    @Override
    public void dispose() {
        // Unlinks from the children before clearing this repository's own parent list.
        for (LocalResourceRepository child : localResources) {
            child.removeParent(this);
        }
        super.dispose();
    }
}
