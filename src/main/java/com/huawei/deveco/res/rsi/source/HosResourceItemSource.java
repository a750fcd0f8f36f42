package com.huawei.deveco.res.rsi.source;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Resource item source
 * responsible for managing resource item under individual
 * directory of resources
 *
 * @param <T> type of resource item
 */
public abstract class HosResourceItemSource<T extends HosResourceItem> implements Iterable<T> {
    /**
     * current virtual file
     */
    protected VirtualFile virtualFile;
    /**
     * configuration of repository
     */
    @NotNull
    protected RepositoryConfiguration configuration;

    /**
     * Not assigned in this class; getFolderType returns null unless a subclass sets it.
     */
    protected ResourceFolderType folderType;

    /**
     * construction method
     *
     * @param virtualFile current virtual file
     * @param configuration configuration of repository
     */
    public HosResourceItemSource(VirtualFile virtualFile, @NotNull RepositoryConfiguration configuration) {
        this.virtualFile = virtualFile;
        this.configuration = configuration;
    }

    /**
     * resource repository in current configuration
     * @return resource repository
     */
    public ResourceFolderRepository getRepository() {
        // The configuration's repository must be a ResourceFolderRepository, or this cast throws
        // ClassCastException.
        return (ResourceFolderRepository) configuration.getRepository();
    }

    /**
     * get current configuration
     *
     * @return configuration
     */
    @NotNull
    public RepositoryConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * get current folder configuration
     *
     * @return folder configuration
     */
    public FolderProperty getFolderConfiguration() {

        return configuration.getFolderConfiguration();
    }

    /**
     * get current virtual file
     *
     * @return virtual file
     */
    public VirtualFile getVirtualFile() {

        return virtualFile;
    }
    /**
     * get current folder type
     *
     * @return folder type
     */
    public ResourceFolderType getFolderType() {
        return folderType;
    }

    /**
     * add resource item function
     * @param item resource item
     */
    public abstract void addItem(T item);
}
