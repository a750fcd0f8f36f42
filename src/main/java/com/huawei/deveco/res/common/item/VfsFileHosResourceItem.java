/*
 * Describes a file-based resource item that also keeps the VirtualFile it was found at, or null if
 * none was found. The shorter constructor resolves the relative path against the resource
 * directory of the configuration's repository, which it casts to ResourceFolderRepository.
 * Equality and hashing add validity, meaning whether a file was found, to the base class's
 * comparison.
 */
package com.huawei.deveco.res.common.item;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VfsFileHosResourceItem extends BasicFileHosResourceItem {

    @Nullable
    private final VirtualFile myVirtualFile;

    public VfsFileHosResourceItem(@NotNull ResourceType type, @NotNull String name,
                                  @NotNull RepositoryConfiguration configuration,
                                  @NotNull String relativePath) {
        // The cast throws ClassCastException if the configuration holds another kind of
        // repository; findFileByRelativePath yields null when nothing exists at the path.
        this(type, name, configuration, relativePath,
                ((ResourceFolderRepository) configuration.getRepository()).getResourceDir()
                        .findFileByRelativePath(relativePath));
    }

    public VfsFileHosResourceItem(@NotNull ResourceType type, @NotNull String name,
                                  @NotNull RepositoryConfiguration configuration,
                                  @NotNull String relativePath, @Nullable VirtualFile virtualFile) {
        super(type, name, configuration, relativePath);

        myVirtualFile = virtualFile;
    }

    @Override
    public boolean equals(@Nullable Object ob) {
        if (this == ob) return true;
        if (!super.equals(ob)) return false;

        VfsFileHosResourceItem that = (VfsFileHosResourceItem) ob;
        // Two items equal in the base class still differ when only one of them resolved a file.
        return this.isValid() == that.isValid();
    }

    @Override
    public int hashCode() {
        // Mixes validity into the base hash so that items equal by equals also hash alike.
        return Objects.hash(super.hashCode(), isValid());
    }

    @Nullable
    public VirtualFile getVirtualFile() {
        return myVirtualFile;
    }

    public boolean isValid() {
        return myVirtualFile != null;
    }
}
