/*
 * Project service that maps a resource directory to its ResourceFolderRepository, creating each
 * repository on first request and keeping it in a Guava cache keyed by the directory. get and
 * justGet both load through CacheUtils.getAndUnwrap, and get also asserts that the directory
 * belongs to the given module. deleteOne drops one entry so the next request rebuilds it, while
 * getIfPresent and getCached only read the cache.
 */
package com.huawei.deveco.res.rrm;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.huawei.deveco.res.utils.CacheUtils;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 管理 module、资源目录 到 ResourceFolderRepository 的映射
 */
public class ResourceFolderRegistry implements Disposable {
    private final Project project;
    /**
     * Built with no size limit or expiry, so entries stay until deleteOne invalidates them. The
     * key is the directory alone, so once an entry exists the module passed on later calls has no
     * effect.
     */
    @NotNull
    private final Cache<VirtualFile, ResourceFolderRepository> myCache = CacheBuilder.newBuilder().build();

    public ResourceFolderRegistry(Project project) {
        this.project = project;
    }

    @NotNull
    public static ResourceFolderRegistry getInstance(@NotNull Project project) {
        // Resolved through the project's service container, so one registry serves the whole
        // project.
        return ServiceManager.getService(project, ResourceFolderRegistry.class);
    }

    @Override
    public void dispose() {

    }

    @NotNull
    public ResourceFolderRepository get(@NotNull Module module, @NotNull VirtualFile dir) {
        // Checked only when the JVM runs with assertions enabled; justGet performs the same lookup
        // without this check.
        assert ModuleUtil.findModuleForFile(dir, project) == module;
        return CacheUtils.getAndUnwrap(myCache, dir, () -> doComputeRepository(module, dir));
    }

    /**
     * @param module 模块
     * @param dir    目录
     * @return 获取指定目录下的资源文件
     */
    @NotNull
    public ResourceFolderRepository justGet(@NotNull Module module, @NotNull VirtualFile dir) {
        return CacheUtils.getAndUnwrap(myCache, dir, () -> doComputeRepository(module, dir));
    }

    public void deleteOne(@NotNull VirtualFile dir) {
        // Removes the entry so the next get or justGet builds a new repository for this directory.
        myCache.invalidate(dir);
    }

    public ResourceFolderRepository getIfPresent(@NotNull VirtualFile dir) {
        // Never triggers creation; returns null when the directory has not been loaded.
        return myCache.getIfPresent(dir);
    }

    private ResourceFolderRepository doComputeRepository(@NotNull Module module, @NotNull VirtualFile dir) {
        return ResourceFolderRepository.create(module, dir, null);
    }

    @Nullable
    public CachedRepositories getCached(@NotNull VirtualFile directory) {
        ResourceFolderRepository repository = myCache.getIfPresent(directory);
        // Returns null instead of a wrapper around null, so a non-null result always carries a
        // non-null namespaced repository.
        return repository == null ? null : new CachedRepositories(repository);
    }

    public static final class CachedRepositories {
        @Nullable
        public final ResourceFolderRepository namespaced;

        public CachedRepositories(@Nullable ResourceFolderRepository namespaced) {
            this.namespaced = namespaced;
        }
    }
}
