/*
 * Pairs a loadable repository with the folder property it was loaded for, serving as a key whose
 * equality depends on the repository's origin path and the folder property.
 */
package com.huawei.deveco.res.rrm.base;

import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.utils.HashCodes;

import java.nio.file.Path;

public class RepositoryConfiguration {

    private LoadableResourceRepository repository;
    private FolderProperty folderProperty;

    public RepositoryConfiguration(LoadableResourceRepository repository, FolderProperty folderProperty) {
        this.repository = repository;
        this.folderProperty = folderProperty;
    }

    public LoadableResourceRepository getRepository() {
        return repository;
    }

    public void setRepository(LoadableResourceRepository repository) {
        this.repository = repository;
    }

    public FolderProperty getFolderConfiguration() {
        return folderProperty;
    }

    public void setFolderConfiguration(FolderProperty folderProperty) {
        this.folderProperty = folderProperty;
    }

    /**
     * Two configurations are equal only when their origin Path objects and folder properties are
     * the same instances; distinct but equal Path values count as different, while different
     * repositories sharing one origin instance count as equal.
     */
    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        if (another == null || getClass() != another.getClass()) return false;
        RepositoryConfiguration that = (RepositoryConfiguration) another;
        // Origins and folder properties are compared by identity
        //noinspection ObjectEquality
        if (repository.getOrigin() != that.repository.getOrigin()) return false;
        //noinspection ObjectEquality
        return folderProperty == that.folderProperty;
    }

    @Override
    public int hashCode() {
        // Combines the hashcode of the origin and the hashcode of the folder property
        Path origin = repository.getOrigin();
        // A null origin yields hash 0; otherwise the origin and folder property hashes are mixed,
        // and identical instances give identical hash codes, so configurations equal under equals
        // share a hash.
        if (origin == null) {
            return 0;
        } else {
            return HashCodes.mix(origin.hashCode(),
                    folderProperty.hashCode());
        }
    }
}
