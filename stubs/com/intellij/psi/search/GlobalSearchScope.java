// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.search;
import java.util.Set;
import java.util.HashSet;
import java.util.Collection;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.module.Module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Predicate;

/** A scope given by a test on files: all files, or those under the project's base directory. */
public abstract class GlobalSearchScope extends SearchScope {
    private final Project project;

    protected GlobalSearchScope(Project project) {
        this.project = project;
    }

    protected GlobalSearchScope() {
        this(null);
    }

    public Project getProject() {
        return project;
    }

    public boolean accept(VirtualFile file) {
        return contains(file);
    }

    public boolean isSearchInLibraries() {
        // Fixed true for every scope in this stub; in IntelliJ each scope answers for itself, and
        // the project scope answers false.
        return true;
    }

    public boolean isSearchInModuleContent(Module aModule) {
        return true;
    }

    public static GlobalSearchScope of(Project project, Predicate<VirtualFile> test) {
        return new GlobalSearchScope(project) {
            @Override
            public boolean contains(VirtualFile file) {
                return file != null && test.test(file);
            }
        };
    }

    public static GlobalSearchScope allScope(Project project) {
        return of(project, file -> true);
    }

    public static GlobalSearchScope projectScope(Project project) {
        String base = project == null ? null : project.getBasePath();
        // Membership is a prefix test on the base path, and with no base path every file is in;
        // IntelliJ asks the project's file index instead.
        return of(project, file -> base == null || file.getPath().startsWith(base));
    }

    public static GlobalSearchScope notScope(GlobalSearchScope scope) {
        return of(scope.project, file -> !scope.contains(file));
    }

    public static GlobalSearchScope union(GlobalSearchScope[] scopes) {
        return of(scopes.length == 0 ? null : scopes[0].project, file -> {
            for (GlobalSearchScope scope : scopes) {
                if (scope.contains(file)) {
                    return true;
                }
            }
            return false;
        });
    }

    public GlobalSearchScope intersectWith(GlobalSearchScope scope) {
        return of(project, file -> contains(file) && scope.contains(file));
    }

    public GlobalSearchScope uniteWith(GlobalSearchScope scope) {
        return of(project, file -> contains(file) || scope.contains(file));
    }

    /** The files of the project that are not in libraries, and the given files. */
    public static GlobalSearchScope filesWithoutLibrariesScope(Project project, Collection<? extends VirtualFile> files) {
        Set<VirtualFile> set = new HashSet<>(files);
        return of(project, set::contains);
    }

    /** The files under the module's content roots. */
    public static GlobalSearchScope moduleScope(Module module) {
        return of(module.getProject(), file -> under(ModuleRootManager.getInstance(module).getContentRoots(), file));
    }

    /** Whether the file is one of the roots or lies under one. */
    private static boolean under(VirtualFile[] roots, VirtualFile file) {
        for (VirtualFile root : roots) {
            if (file.getPath().equals(root.getPath()) || file.getPath().startsWith(root.getPath() + "/")) {
                return true;
            }
        }
        return false;
    }

    public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module) {
        // Dependent modules are left out, so this is only the module plus its libraries and SDK;
        // IntelliJ also covers the modules this one depends on.
        return moduleWithLibrariesScope(module);
    }

    public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module, boolean includeTests) {
        // The includeTests flag is ignored.
        return moduleWithLibrariesScope(module);
    }

    /** The module's files and the class roots of its libraries and SDK. */
    public static GlobalSearchScope moduleWithLibrariesScope(Module module) {
        VirtualFile[] roots = ModuleRootManager.getInstance(module).orderEntries().getAllLibrariesAndSdkClassesRoots();
        return moduleScope(module).uniteWith(of(module.getProject(), file -> under(roots, file)));
    }

    public static GlobalSearchScope union(Collection<? extends GlobalSearchScope> scopes) {
        return union(scopes.toArray(new GlobalSearchScope[0]));
    }
}
