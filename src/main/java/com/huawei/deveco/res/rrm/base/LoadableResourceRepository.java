package com.huawei.deveco.res.rrm.base;

import com.huawei.deveco.res.utils.PathString;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** <p>Resource repository loaded from an origin path. */
public interface LoadableResourceRepository extends ResourceRepository {

    /**
     * RepositoryConfiguration compares this path by identity, so the same instance must be
     * returned on every call.
     */
    @NotNull Path getOrigin();

    @Override
    default Collection<LoadableResourceRepository> getLeafResourceRepositories() {
        // A loadable repository is a leaf and reports itself as its only leaf.
        return Collections.singletonList(this);
    }

    /**
     * <p>Return the source file that contains the resource with the given relative resource path.
     *
     * @param relativeResourcePath relative path to resource, which might be real file or just a resource lacking
     *                             of a source file for saving the resource value
     * @param forFileResource      If {@code true}, the relative path is model to a real file
     * @return a {@link PathString} pointing to the source file
     */
    @Nullable
    default PathString getOriginalSourceFile(@NotNull String relativeResourcePath, boolean forFileResource) {
        // By default the original source is the same file getSourceFile returns. Implementations
        // may override this to point somewhere else.
        return getSourceFile(relativeResourcePath, forFileResource);
    }

    /** <p>Return the source file for the given relative resource path. */
    @NotNull
    PathString getSourceFile(@NotNull String relativeResourcePath, boolean isFileResource);

    @NotNull
    String getResourceUrl(@NotNull String relativeResourcePath);
}
