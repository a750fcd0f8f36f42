package com.huawei.deveco.res.rrm.base;

import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A set of resource items, looked up by type and display name.
 */
public interface ResourceRepository {
    /**
     * The items of one type, keyed by display name.
     */
    @NotNull
    ListMultimap<String, HosResourceItem> getResources(@NotNull ResourceType type);

    /**
     * The items of one type with one display name, such as "String_app_name".
     */
    @NotNull
    default List<HosResourceItem> getResources(@NotNull ResourceType type, @NotNull String name) {
        return getResources(type).get(name);
    }

    default boolean hasResources(@NotNull ResourceType type) {
        return !getResources(type).isEmpty();
    }

    /**
     * The types that have at least one item.
     */
    @NotNull
    Set<ResourceType> getResourceTypes();

    /**
     * The repositories that read the items themselves.
     */
    @NotNull
    Collection<LoadableResourceRepository> getLeafResourceRepositories();
}
