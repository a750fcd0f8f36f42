// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.util.Key;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public class ModuleRootManager {
    private final Module module;

    protected ModuleRootManager(Module module) {
        this.module = module;
    }

    public static ModuleRootManager getInstance(Module module) {
        return new ModuleRootManager(module);
    }

    /** The files of the module's content entries; without any, the module's folder: where its NAME.iml file lies. */
    public VirtualFile[] getContentRoots() {
        List<VirtualFile> roots = new ArrayList<>();
        for (ContentEntry entry : getContentEntries()) {
            if (entry.getFile() != null) {
                roots.add(entry.getFile());
            }
        }
        if (!roots.isEmpty()) {
            return roots.toArray(VirtualFile.EMPTY_ARRAY);
        }
        // With no content entry that exists on disk, this falls back to the folder of the module
        // file, where the IDE returns an empty array.
        VirtualFile moduleFolder = LocalFileSystem.getInstance().findFileByPath(
            Paths.get(module.getModuleFilePath()).getParent().toString());
        return moduleFolder == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[] {moduleFolder};
    }

    /** The modules of the module's module dependencies. */
    public Module[] getDependencies() {
        List<Module> modules = new ArrayList<>();
        for (OrderEntry entry : getOrderEntries()) {
            if (entry instanceof ModuleOrderEntry) {
                modules.add(((ModuleOrderEntry) entry).getModule());
            }
        }
        return modules.toArray(new Module[0]);
    }

    /** The module's roots as last committed, kept with the module. */
    static final class RootState {
        final List<ContentEntry> contentEntries = new ArrayList<>();
        final List<OrderEntry> orderEntries = new ArrayList<>();
        final Map<Class<?>, Object> extensions = new HashMap<>();
        final LibraryTable moduleLibraryTable = new LibraryTable();
        Sdk sdk;
    }

    private static final Key<RootState> ROOT_STATE = Key.create("ModuleRootManager.state");

    private RootState state() {
        synchronized (ROOT_STATE) {
            RootState state = module.getUserData(ROOT_STATE);
            if (state == null) {
                state = new RootState();
                module.putUserData(ROOT_STATE, state);
            }
            return state;
        }
    }

    public Module getModule() {
        return module;
    }

    public ModifiableRootModel getModifiableModel() {
        return new ModifiableRootModel(module, state());
    }

    public ContentEntry[] getContentEntries() {
        RootState state = state();
        synchronized (state) {
            return state.contentEntries.toArray(new ContentEntry[0]);
        }
    }

    public OrderEntry[] getOrderEntries() {
        RootState state = state();
        synchronized (state) {
            return state.orderEntries.toArray(new OrderEntry[0]);
        }
    }

    public Sdk getSdk() {
        // Gives only the SDK set through this module's models, null if none, with no fallback to
        // the project SDK as in the IDE.
        return state().sdk;
    }

    /** The files of the module's source folders of the given kind. */
    public List<VirtualFile> getSourceRoots(JpsModuleSourceRootType<?> rootType) {
        List<VirtualFile> roots = new ArrayList<>();
        for (ContentEntry entry : getContentEntries()) {
            for (SourceFolder folder : entry.getSourceFolders(rootType)) {
                if (folder.getFile() != null) {
                    roots.add(folder.getFile());
                }
            }
        }
        return roots;
    }

    public OrderEnumerator orderEntries() {
        return new OrderEnumerator(module);
    }
}
