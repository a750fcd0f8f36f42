package com.huawei.deveco.res.har;

import com.huawei.deveco.res.rrm.base.HarResourceRepository;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The HAR libraries of a project: their resource repositories by package name, and the package
 * names each module uses.
 */
public final class LibraryManager {
    private static final Key<LibraryManager> KEY = Key.create(LibraryManager.class.getName());

    private static volatile boolean anyLib;

    private final Map<String, HarResourceRepository> allLib = new ConcurrentHashMap<>();

    private final Map<Module, List<String>> moduleLibCache = new ConcurrentHashMap<>();

    private LibraryManager() {
    }

    @NotNull
    public static synchronized LibraryManager getInstance(@NotNull Project project) {
        LibraryManager manager = project.getUserData(KEY);
        if (manager == null) {
            manager = new LibraryManager();
            project.putUserData(KEY, manager);
        }
        return manager;
    }

    /**
     * True once a HAR library of any project was loaded.
     */
    public static boolean hasAnyLib() {
        return anyLib;
    }

    /**
     * The HAR repositories by package name.
     */
    @NotNull
    public Map<String, HarResourceRepository> getAllLib() {
        return allLib;
    }

    /**
     * The package names of the HAR libraries each module uses.
     */
    @NotNull
    public Map<Module, List<String>> getModuleLibCache() {
        return moduleLibCache;
    }

    void addLib(@NotNull String packageName, @NotNull HarResourceRepository repository) {
        allLib.put(packageName, repository);
        anyLib = true;
    }
}
