/*
 * A search scope whose members are files under any of a set of root folders, decided by comparing
 * paths only. contains tests VirtualFile paths, which use '/', while accept tests java.io.File
 * absolute paths with the platform separator. merge and subtract build new scopes from the union
 * or difference of the root sets and leave both inputs unchanged. Module content and libraries are
 * both included.
 */
package com.huawei.ohostest.testartifacts.scopes;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The files under a set of root folders.
 */
public class OhosFileRootSearchScope extends GlobalSearchScope {
    @NotNull
    private final Set<File> myRoots;

    public OhosFileRootSearchScope(@NotNull Project project, @NotNull Collection<File> roots) {
        super(project);
        // Copying the collection keeps later changes by the caller from changing this scope.
        myRoots = new HashSet<>(roots);
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
        String path = file.getPath();
        for (File root : myRoots) {
            // VirtualFile paths use '/', so backslashes in the root are converted first; a root of
            // C:\p\test then matches C:/p/test/A.java. The root path is not made absolute here.
            String rootPath = root.getPath().replace('\\', '/');
            // A separator is required after the root so that the root /p/test does not match
            // /p/tests/A.java. The root itself also counts as inside the scope.
            if (path.equals(rootPath) || path.startsWith(rootPath + "/")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSearchInModuleContent(@NotNull Module aModule) {
        // Returning true does not limit the scope by module; membership depends only on the path
        // test.
        return true;
    }

    @Override
    public boolean isSearchInLibraries() {
        return true;
    }

    /**
     * Whether the file lies under one of the roots.
     */
    public boolean accept(@NotNull File file) {
        // Both sides are made absolute, so a relative root is resolved against the working
        // directory. With root /p/test, /p/test/A.java is accepted and /p/tests/A.java is not.
        String path = file.getAbsolutePath();
        for (File root : myRoots) {
            String rootPath = root.getAbsolutePath();
            if (path.equals(rootPath) || path.startsWith(rootPath + File.separator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the scope of this scope's roots and the other's.
     */
    @NotNull
    public OhosFileRootSearchScope merge(@NotNull OhosFileRootSearchScope other) {
        // The union has no duplicate roots, because File equality compares path strings.
        Set<File> roots = new HashSet<>(myRoots);
        roots.addAll(other.myRoots);
        return new OhosFileRootSearchScope(getProject(), roots);
    }

    /**
     * Returns the scope of this scope's roots that the other does not have.
     */
    @NotNull
    public OhosFileRootSearchScope subtract(@NotNull OhosFileRootSearchScope other) {
        Set<File> roots = new HashSet<>(myRoots);
        // Only roots with equal paths are removed; a nested root is not. For example, {/a} minus
        // {/a/b} is still {/a}, which keeps /a/b/X.java inside the scope.
        roots.removeAll(other.myRoots);
        return new OhosFileRootSearchScope(getProject(), roots);
    }
}
