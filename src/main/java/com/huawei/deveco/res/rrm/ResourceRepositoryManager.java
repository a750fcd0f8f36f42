/*
 * Keeps one manager per module, stored in the module's user data and disposed with the module,
 * which lazily builds and caches three resource repositories: app resources, project resources and
 * the module's own resources. The app repository is built together with the Har resource
 * repositories found among the module's production library roots. Each repository has its own
 * lock, and creation follows the same pattern each time: an unlocked check of the field, then a
 * read action that checks again under the lock and creates the repository. When the module is
 * already disposed, an empty repository is returned instead of a cached one.
 * updateRootsAndLibraries refreshes only repositories that already exist.
 */
package com.huawei.deveco.res.rrm;

import com.huawei.deveco.res.har.HarSourceResourceRepository;
import com.huawei.deveco.res.har.LibraryManager;
import com.huawei.deveco.res.rrm.base.HarResourceRepository;
import com.huawei.deveco.res.rrm.listener.ProjectRootListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.jetbrains.annotations.NotNull;

/**
 * 用于管理本模块的有资源文件夹访问权限的资源仓库
 */
public final class ResourceRepositoryManager implements Disposable {
    private static final Logger LOG = Logger.getInstance(ResourceRepositoryManager.class);

    /**
     * Key under which the single manager for a module is stored in that module's user data.
     */
    private static final Key<ResourceRepositoryManager> KEY =
            Key.create(ResourceRepositoryManager.class.getName());
    /**
     * One static lock shared by every module, used only while creating a manager, so two threads
     * cannot both store a new manager for the same module.
     */
    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Separate locks let the app, project and module repositories be created independently, so
     * building one does not block readers of another.
     */
    private final Object appResourcesLock = new Object();
    private final Object projectResourcesLock = new Object();
    private final Object moduleResourcesLock = new Object();
    private final Module myModule;
    /**
     * Serializes computing the Har repository map, so two threads never build repositories for the
     * same library roots at the same time.
     */
    private final Object myLibraryLock = new Object();

    /**
     * app资源仓库，首次获取时创建
     */
    @GuardedBy("appResourcesLock")
    private AppResourceRepository myAppResources;

    /**
     * project资源仓库，首次获取时创建
     */
    @GuardedBy("projectResourcesLock")
    private ProjectResourceRepository myProjectResources;

    /**
     * 本模块资源仓库
     */
    @GuardedBy("moduleResourcesLock")
    private LocalResourceRepository myModuleResources;


    /**
     * 构造函数
     *
     * @param module 本模块
     */
    private ResourceRepositoryManager(Module module) {
        myModule = module;
    }

    /**
     * 获取资源仓库管理的实例
     */
    @NotNull
    public static ResourceRepositoryManager getInstance(@NotNull Module module) {
        // The first read takes no lock; the read is repeated inside the lock because another
        // thread may have stored a manager between the two reads.
        ResourceRepositoryManager instance = module.getUserData(KEY);
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                instance = module.getUserData(KEY);
                if (instance == null) {
                    instance = new ResourceRepositoryManager(module);
                    module.putUserData(KEY, instance);
                    // Registering with the module ties this manager's disposal to the module's
                    // lifetime, and through it the disposal of the app and project repositories
                    // registered below.
                    Disposer.register(module, instance);
                }
            }
        }
        return instance;
    }

    /**
     * 获取资源仓库管理的实例
     */
    @Nullable
    public static ResourceRepositoryManager getInstance(@NotNull PsiElement element) {
        Module module = ModuleUtilCore.findModuleForPsiElement(element);
        // An element outside any module has no manager, so null is returned instead of creating
        // one.
        if (module == null) return null;
        return getInstance(module);
    }

    /**
     * 获取app资源仓库
     */
    @NotNull
    public static LocalResourceRepository getAppResources(@NotNull Module module) {
        return getInstance(module).getAppResources();
    }

    /**
     * 获取project资源仓库
     */
    @NotNull
    public static LocalResourceRepository getProjectResources(@NotNull Module module) {
        ResourceRepositoryManager rrm = getInstance(module);
        return rrm.getProjectResources();
    }

    /**
     * 获取本module的资源仓库
     */
    @NotNull
    public static LocalResourceRepository getModuleResources(@NotNull Module module) {
        return getInstance(module).getModuleResources();
    }

    /**
     * 获取app资源仓库
     */
    private LocalResourceRepository getAppResources() {
        // Once the repository exists, later calls return here and skip the read action entirely.
        LocalResourceRepository appResources = getExistingAppResources();
        if (appResources != null) {
            return appResources;
        }
        return ApplicationManager.getApplication().runReadAction(
                (Computable<LocalResourceRepository>) () -> {
                    synchronized (appResourcesLock) {
                        if (myAppResources == null) {
                            // The empty repository is not stored in the field and not registered,
                            // so each call on a disposed module builds a new one.
                            if (myModule.isDisposed()) {
                                return new LocalResourceRepository.EmptyRepository();
                            }
                            // The Har repositories are computed while appResourcesLock is held, so
                            // myLibraryLock is taken inside it. updateRootsAndLibraries takes the
                            // two locks in the same order.
                            myAppResources = AppResourceRepository.create(myModule, getLibraryResources());
                            Disposer.register(this, myAppResources);
                        }
                        return myAppResources;
                    }
                }
        );
    }


    /**
     * 获取本模块依赖的Har包资源仓库
     */
    @NotNull
    private Collection<HarResourceRepository> getLibraryResources() {
        // Only the repositories are kept and the path keys are dropped. With no Har roots the
        // collection is empty.
        Map<String, HarResourceRepository> map = getLibraryResourceMap(myModule);
        return map.values();
    }

    /**
     * 获取依赖的Har包资源仓库，键为资源目录的路径
     */
    private Map<String, HarResourceRepository> getLibraryResourceMap(Module module) {
        synchronized (myLibraryLock) {
            return computeLibraryResourceMap(module);
        }
    }

    /**
     * 获取依赖库资源仓库的计算方法
     */
    private Map<String, HarResourceRepository> computeLibraryResourceMap(Module module) {
        // Get all libraries of the module.
        OrderEnumerator orderEnumerator = ModuleRootManager.getInstance(module).orderEntries().
                librariesOnly();
        // Ignore libraries used only by tests.
        @NotNull VirtualFile[] allLibrariesAndSdkClassesRoots = orderEnumerator.productionOnly().getAllLibrariesAndSdkClassesRoots();
        // Keep only the resource roots of Har packages.
        List<@NotNull VirtualFile> harVfs = Arrays.stream(allLibrariesAndSdkClassesRoots).filter(lib -> lib.getCanonicalPath().endsWith("resources")).collect(Collectors.toList());
        // Keys are canonical paths. For example, a root at /lib/x/resources passes the filter
        // above and a root at /lib/x/classes does not. A second root with the same path replaces
        // the first entry.
        Map<String, HarResourceRepository> resultLibMap = new HashMap<>();
        // Add to resource libraries found to our results.
        if (harVfs.size() > 0) {
            for (VirtualFile harVf : harVfs) {
                try {
                    // Each repository receives every library and SDK class root, not only its own.
                    HarSourceResourceRepository harResourceRepository = new HarSourceResourceRepository(harVf, module, allLibrariesAndSdkClassesRoots);
                    resultLibMap.put(harVf.getCanonicalPath(), harResourceRepository);
                } catch (Exception e) {
                    // A package that fails is logged and left out of the map, so the map holds
                    // only the packages that loaded.
                    LOG.warn("har package solve error!", e);
                    // While the listener still allows a retry, the retry is used up and a
                    // roots-changed notification is sent for the project, so the repositories are
                    // rebuilt one more time.
                    if (ProjectRootListener.getCanTryAgain()) {
                        LOG.info("Try to solve this Har package again!");
                        ProjectRootListener.haveTryAgain();
                        ProjectRootListener.moduleRootsOrDependenciesChanged(module.getProject());
                    }
                }
            }
        }
        return resultLibMap;
    }

    /**
     * 获取已存在的app资源仓库
     */
    @Nullable
    private LocalResourceRepository getExistingAppResources() {
        synchronized (appResourcesLock) {
            return myAppResources;
        }
    }

    /**
     * 获取自己create的项目资源仓库
     */
    @NotNull
    private LocalResourceRepository getProjectResources() {
        LocalResourceRepository rs = getExistingProjectResources();
        if (rs != null) {
            return rs;
        }
        rs = ApplicationManager.getApplication().runReadAction(
                (Computable<LocalResourceRepository>) () -> {
                    synchronized (projectResourcesLock) {
                        // Same double-checked creation as for app resources, but without library
                        // repositories.
                        if (myProjectResources == null) {
                            if (myModule.isDisposed()) {
                                return new LocalResourceRepository.EmptyRepository();
                            }
                            myProjectResources = ProjectResourceRepository.create(myModule);
                            // Disposed together with this manager.
                            Disposer.register(this, myProjectResources);
                        }
                        return myProjectResources;
                    }
                });
        return rs;
    }

    /**
     * 获取已存在的项目资源仓库
     */
    @Nullable
    private LocalResourceRepository getExistingProjectResources() {
        synchronized (projectResourcesLock) {
            return myProjectResources;
        }
    }

    /**
     * 获取本模块资源仓库
     */
    @NotNull
    private LocalResourceRepository getModuleResources() {
        LocalResourceRepository rs = getExistingModuleResources();
        if (rs != null) {
            return rs;

        } else {
            rs = ApplicationManager.getApplication().runReadAction(
                    (Computable<LocalResourceRepository>) () -> {
                        synchronized (moduleResourcesLock) {
                            // Unlike the app and project repositories, the module repository is
                            // not registered as a child of this manager.
                            if (myModuleResources == null) {
                                if (myModule.isDisposed()) {
                                    return new LocalResourceRepository.EmptyRepository();
                                }
                                // 在这里创建本模块的res资源仓库
                                myModuleResources = ModuleResourceRepository.forMainResources(myModule);
                            }
                            return myModuleResources;
                        }
                    });
        }
        return rs;
    }

    /**
     * 获取已存在的本模块资源仓库
     */
    @Nullable
    private LocalResourceRepository getExistingModuleResources() {
        synchronized (moduleResourcesLock) {
            return myModuleResources;
        }
    }

    /**
     * There is nothing to release here; Disposer disposes the registered app and project
     * repositories along with this manager.
     */
    @Override
    public void dispose() {
    }

    /**
     * 更新资源根目录和依赖库
     *
     * @param module 当前修改的模块
     */
    public void updateRootsAndLibraries(Module module) {
        // A null field means that repository was never requested, so there is nothing to update.
        // It will be built from the current roots on first use.
        ProjectResourceRepository projectResources =
                (ProjectResourceRepository) getExistingProjectResources();
        AppResourceRepository appResources = (AppResourceRepository) getExistingAppResources();
        if (projectResources != null) {
            projectResources.updateRoots(module);
        }
        if (appResources != null) {
            // 包含读写操作，需要读写锁来保证其同步性
            ApplicationManager.getApplication().runReadAction(
                    () -> {
                        synchronized (appResourcesLock) {
                            LibraryManager libraryManager = LibraryManager.getInstance(module.getProject());
                            // The library cache entry is reset to an empty list only when the
                            // module already has one. The Har map is then recomputed and handed to
                            // the app repository while appResourcesLock is held.
                            if (libraryManager.getModuleLibCache().containsKey(module)) {
                                libraryManager.getModuleLibCache().put(module, new ArrayList<>(100));
                            }
                            appResources.updateRoots(getLibraryResources(), module);
                        }
                    });
        }
    }
}
