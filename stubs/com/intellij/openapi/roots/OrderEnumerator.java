// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.util.Processor;
import com.intellij.openapi.roots.libraries.Library;import java.util.List;
import java.util.ArrayList;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.module.Module;

public class OrderEnumerator {

    private final Module module;

    private boolean librariesOnly;

    public OrderEnumerator(Module module) {
        this.module = module;
    }

    public OrderEnumerator librariesOnly() {
        librariesOnly = true;
        return this;
    }

    public OrderEnumerator productionOnly() {
        return this;
    }

    /** The class roots of the module's library entries, then those of its SDK unless only libraries are asked for. */
    public VirtualFile[] getAllLibrariesAndSdkClassesRoots() {
        List<VirtualFile> roots = new ArrayList<>();
        com.intellij.openapi.projectRoots.Sdk sdk = librariesOnly ? null : ModuleRootManager.getInstance(module).getSdk();
        for (OrderEntry entry : ModuleRootManager.getInstance(module).getOrderEntries()) {
            if (entry instanceof LibraryOrderEntry) {
                for (VirtualFile root : ((LibraryOrderEntry) entry).getRootFiles(com.intellij.openapi.roots.OrderRootType.CLASSES)) {
                    roots.add(root);
                }
            }
        }
        if (sdk != null) {
            roots.addAll(java.util.Arrays.asList(sdk.getRootProvider().getFiles(OrderRootType.CLASSES)));
        }
        return roots.toArray(VirtualFile.EMPTY_ARRAY);
    }

    /** Hands the library of each library entry to the processor until it returns false. */
    public void forEachLibrary(Processor<? super Library> processor) {
        for (OrderEntry entry : ModuleRootManager.getInstance(module).getOrderEntries()) {
            if (entry instanceof LibraryOrderEntry && !processor.process(((LibraryOrderEntry) entry).getLibrary())) {
                return;
            }
        }
    }
}
