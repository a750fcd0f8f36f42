/*
 * Supplies the type and name that every loaded item has, and derives the rest from the subclass's
 * getRepositoryConfiguration: the repository, the folder configuration, and part of equality.
 * Equality needs the same concrete class, type, name and configuration. The hash uses only type
 * and name, which stays consistent with equals.
 */
package com.huawei.deveco.res.common.item.base;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.BasicHosResourceItem;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The type and name shared by the items a loader reads; the repository and configuration come
 * from the subclass's {@link #getRepositoryConfiguration()}.
 */
public abstract class BasicHosResourceItemBase implements BasicHosResourceItem {
    @NotNull
    private final ResourceType type;

    @NotNull
    private final String name;

    protected BasicHosResourceItemBase(@NotNull ResourceType type, @NotNull String name) {
        this.type = type;
        this.name = name;
    }

    @NotNull
    @Override
    public ResourceType getType() {
        return type;
    }

    @Override
    public String getOriginalName() {
        return name;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        // For a type whose display name is "String" and the name "app_name", this gives
        // "String_app_name".
        return type.getDisplayName() + '_' + name;
    }

    @NotNull
    @Override
    public LoadableResourceRepository getRepository() {
        // Reads through the configuration on each call instead of storing the repository.
        return getRepositoryConfiguration().getRepository();
    }

    @NotNull
    @Override
    public FolderProperty getConfiguration() {
        return getRepositoryConfiguration().getFolderConfiguration();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        BasicHosResourceItemBase that = (BasicHosResourceItemBase) other;
        return type == that.type && name.equals(that.name)
            && getRepositoryConfiguration().equals(that.getRepositoryConfiguration());
    }

    @Override
    public int hashCode() {
        // The configuration is left out, so items with one type and name in different folders
        // share a hash but stay unequal.
        return Objects.hash(type, name);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '(' + getKey() + ')';
    }
}
