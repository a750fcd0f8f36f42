package com.huawei.codecomplete.app.buildpath;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The project's build path as the suggestion service indexes it.
 */
public class BuildPathUtil {
    /**
     * The paths of the class roots of every library that a module of the project depends on.
     */
    public static Set<String> getLibraries(Project project) {
        Set<String> libraries = new LinkedHashSet<>();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            for (OrderEntry entry : ModuleRootManager.getInstance(module).getOrderEntries()) {
                if (entry instanceof LibraryOrderEntry) {
                    for (VirtualFile root : ((LibraryOrderEntry) entry).getRootFiles(OrderRootType.CLASSES)) {
                        libraries.add(root.getPath());
                    }
                }
            }
        }
        return libraries;
    }
}
