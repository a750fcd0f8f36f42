package com.huawei.deveco.res.rrm;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.ResourceRepository;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.ModificationTracker;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * A repository of the project's own resources, which change while the project is edited. Its
 * modification count grows with each change; the repositories that merge it are told to drop what
 * they computed from it.
 */
public abstract class LocalResourceRepository implements ResourceRepository, ModificationTracker, Disposable {
    private final AtomicLong generation = new AtomicLong();

    private final List<MultiResourceRepository> parents = new CopyOnWriteArrayList<>();

    /**
     * The items of one type, or null when there are none.
     */
    protected abstract ListMultimap<String, HosResourceItem> getMap(@NotNull ResourceType type);

    @NotNull
    @Override
    public ListMultimap<String, HosResourceItem> getResources(@NotNull ResourceType type) {
        ListMultimap<String, HosResourceItem> map = getMap(type);
        return map == null ? ImmutableListMultimap.of() : map;
    }

    @NotNull
    @Override
    public Set<ResourceType> getResourceTypes() {
        Set<ResourceType> types = EnumSet.noneOf(ResourceType.class);
        for (ResourceType type : ResourceType.values()) {
            if (hasResources(type)) {
                types.add(type);
            }
        }
        return types;
    }

    @Override
    public long getModificationCount() {
        return generation.get();
    }

    /**
     * Counts one change of this repository.
     */
    public void setModificationChange() {
        generation.incrementAndGet();
    }

    void addParent(@NotNull MultiResourceRepository parent) {
        if (!parents.contains(parent)) {
            parents.add(parent);
        }
    }

    void removeParent(@NotNull MultiResourceRepository parent) {
        parents.remove(parent);
    }

    /**
     * Tells every repository that merges this one, directly or not, that the items of the given
     * types changed in the given repository.
     */
    public void invalidateParentCaches(@NotNull LocalResourceRepository repository, @NotNull ResourceType... types) {
        for (MultiResourceRepository parent : parents) {
            parent.invalidateCache(repository, types);
            parent.invalidateParentCaches(repository, types);
        }
    }

    @Override
    public void dispose() {
        parents.clear();
    }

    /**
     * A repository without resources, for a module that is already disposed.
     */
    public static class EmptyRepository extends LocalResourceRepository {
        @Override
        protected ListMultimap<String, HosResourceItem> getMap(@NotNull ResourceType type) {
            return null;
        }

        @NotNull
        @Override
        public Collection<LoadableResourceRepository> getLeafResourceRepositories() {
            return Collections.emptyList();
        }
    }
}
