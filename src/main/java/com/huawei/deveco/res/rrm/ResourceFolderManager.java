/*
 * Keeps one manager per module that looks up the module's src/main/resources folder and caches it
 * as the main folder list in the module's user data. getInstance creates the manager lazily,
 * stores it on the module and registers it with Disposer under the module. getFolders recomputes
 * the folder on every call and replaces the cached Folders only when the main list differs. Each
 * replacement bumps a counter that getModificationCount exposes, so callers can detect the change.
 * The test list is always empty.
 */
package com.huawei.deveco.res.rrm;

import com.huawei.deveco.res.utils.ProjectRootUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 资源目录管理器
 */
public final class ResourceFolderManager implements ModificationTracker, Disposable {
    /**
     * Message bus topic named after this class's canonical name; subscribers receive
     * ResourceFolderListener callbacks.
     */
    public static final Topic<ResourceFolderListener> TOPIC =
            Topic.create(ResourceFolderManager.class.getCanonicalName(), ResourceFolderListener.class);

    /**
     * Listens to changes of the module's main and test resource folders
     */
    public interface ResourceFolderListener {
        void mainResourceFoldersChanged(Module module,
                                        List<? extends VirtualFile> added,
                                        Collection<? extends VirtualFile> removed,
                                        Collection<? extends VirtualFile> changed);

        void testResourceFoldersChanged(Module module,
                                        List<? extends VirtualFile> added,
                                        Collection<? extends VirtualFile> removed,
                                        Collection<? extends VirtualFile> changed);
    }

    /**
     * Module user-data key holding the cached Folders; the key is static, but each module stores
     * its own value.
     */
    private static final Key<Folders> FOLDERS_KEY = Key.create(ResourceFolderManager.class.getCanonicalName());
    private static final Folders EMPTY_FOLDERS = new Folders(Collections.emptyList(), Collections.emptyList());
    /**
     * The "$INSTANCE" suffix gives this key a name distinct from FOLDERS_KEY, which would
     * otherwise share the class name.
     */
    private static final Key<ResourceFolderManager> INSTANCE_KEY = Key.create(ResourceFolderManager.class.getName() + "$INSTANCE");
    /**
     * Counts how many times a new Folders has been stored for this module.
     */
    private final AtomicLong generation = new AtomicLong();
    private final Module module;

    public ResourceFolderManager(Module module) {
        this.module = module;
    }

    /**
     * The unsynchronized read serves the common case. The second read inside the lock stops two
     * threads that both saw null from creating and registering two managers for one module. The
     * lock is the static key, so creation is serialized across all modules.
     */
    public static ResourceFolderManager getInstance(Module forModule) {
        ResourceFolderManager mgr = forModule.getUserData(INSTANCE_KEY);
        if (mgr == null) {
            synchronized (INSTANCE_KEY) {
                mgr = forModule.getUserData(INSTANCE_KEY);
                if (mgr == null) {
                    mgr = new ResourceFolderManager(forModule);
                    forModule.putUserData(INSTANCE_KEY, mgr);
                    // Ties this manager's disposal to the module's.
                    Disposer.register(forModule, mgr);
                }
            }
        }
        return mgr;
    }

    @Override
    public void dispose() {

    }

    @Override
    public long getModificationCount() {
        // Starts at 0 and rises by one per stored Folders, so a caller that saved the count can
        // compare it later to learn whether the folder list was replaced.
        return generation.get();
    }

    /**
     * FOLDERS_KEY is private to this class. The folders are looked up again on every call and the
     * cached result is replaced, and the generation advanced, whenever the main folders differ.
     */
    private Folders getMainAndTestFolders() {
        Folders folders = module.getUserData(FOLDERS_KEY);
        // Computed even when a cached value exists, because the comparison needs it; only the main
        // lists are compared, so test folders never affect whether the cache is replaced.
        Folders current = computeFolders();
        if (folders != null && folders.getMain().equals(current.getMain())) {
            return folders;
        }

        // The lookup is repeated under the lock so two racing threads store and count only once.
        // Example: the first call finds null, stores [resources] and moves generation from 0 to 1.
        // A later call with the same folder returns the cached object. Once the folder is gone,
        // main is empty, differs from [resources], and generation goes to 2.
        synchronized (FOLDERS_KEY) {
            folders = module.getUserData(FOLDERS_KEY);
            if (folders == null || !folders.getMain().equals(current.getMain())) {
                folders = current;
                module.putUserData(FOLDERS_KEY, folders);
                generation.incrementAndGet();
            }

            return folders;
        }
    }

    private Folders computeFolders() {
        // Builds the relative path with the platform separator, so the leading separator and joins
        // are backslashes on Windows.
        VirtualFile mainFile = ProjectRootUtil.getFileByRelativeModulePath(module,
                Paths.get(File.separator + "src", "main", "resources").toString(), true);

        if (mainFile == null) {
            // A shared result with immutable empty lists; it equals any other empty main list, so
            // repeated misses do not advance the generation.
            return EMPTY_FOLDERS;
        }

        return new Folders(Arrays.asList(mainFile), Collections.emptyList());
    }

    public List<VirtualFile> getFolders() {
        // Triggers a fresh lookup each time and yields an empty list when the folder does not
        // exist.
        return getMainAndTestFolders().getMain();
    }

    /**
     * Immutable pair of main and test folder lists, stored in module user data.
     */
    private static class Folders {
        private final List<VirtualFile> main;
        private final List<VirtualFile> test;

        Folders(List<VirtualFile> main, List<VirtualFile> test) {
            this.main = main;
            this.test = test;
        }

        List<VirtualFile> getMain() {
            return main;
        }

        List<VirtualFile> getTest() {
            return test;
        }
    }
}
