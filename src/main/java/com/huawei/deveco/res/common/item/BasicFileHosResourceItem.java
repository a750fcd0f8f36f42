/*
 * Represents a resource that is a whole file, keeping its repository configuration and its path
 * relative to the resource folder. The source path and the resource value are both derived from
 * that relative path through the owning repository. Equality adds the path to the base check on
 * class, type, name and configuration.
 */
package com.huawei.deveco.res.common.item;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.item.base.BasicHosResourceItemBase;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.utils.PathString;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A resource that is a whole file, such as a layout or a media file. Its value is the file's path
 * relative to the resource folder.
 */
public class BasicFileHosResourceItem extends BasicHosResourceItemBase {
    @NotNull
    private final RepositoryConfiguration configuration;

    @NotNull
    private final String relativePath;

    public BasicFileHosResourceItem(@NotNull ResourceType type, @NotNull String name,
        @NotNull RepositoryConfiguration configuration, @NotNull String relativePath) {
        super(type, name);
        this.configuration = configuration;
        this.relativePath = relativePath;
    }

    @NotNull
    @Override
    public RepositoryConfiguration getRepositoryConfiguration() {
        return configuration;
    }

    @NotNull
    public String getRelativePath() {
        return relativePath;
    }

    @Override
    public boolean isFileBased() {
        return true;
    }

    @NotNull
    @Override
    public PathString getSource() {
        // The flag is true here, and false where items declared inside a file look up their
        // source.
        return getRepository().getSourceFile(relativePath, true);
    }

    @NotNull
    @Override
    public ResourceValue getResourceValue() {
        return new ResourceValueImpl(getType(), getOriginalName(), getRepository().getResourceUrl(relativePath));
    }

    @Override
    public boolean equals(Object other) {
        // The cast holds because super.equals has already required the same concrete class.
        return super.equals(other) && relativePath.equals(((BasicFileHosResourceItem) other).relativePath);
    }

    @Override
    public int hashCode() {
        // The path is hashed along with the base hash, as equals compares it, so equal items hash
        // alike.
        return Objects.hash(super.hashCode(), relativePath);
    }
}
