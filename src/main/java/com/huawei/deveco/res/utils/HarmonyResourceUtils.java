/*
 * Static helpers that decide whether PSI files and directories belong to a Harmony module's
 * resource tree. A directory counts as a resource root only when it equals one of its module's
 * Java resource source roots and the module passes HarmonyModuleUtil.isHarmonyModule. Type checks
 * climb from a file to its type-named folder and then to that root. isResourceOfType and
 * isElementResourceFile run their PSI access inside a read action. Other helpers turn resource
 * names into field names, strip extensions and map resource folders to modules.
 */
package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.rrm.ResourceFolderManager;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JavaResourceRootType;

public class HarmonyResourceUtils {

    /**
     * Wraps the check in a deferred Computable so it can run under a read action; a disposed
     * project yields false before any PSI is touched.
     */
    @NotNull
    private static Computable<Boolean> newResourceTypeVerifier(@NotNull PsiFile file, @NotNull ResourceFolderType folderType) {
        return () -> {
            if (file.getProject().isDisposed()) {
                return false;
            } else {
                return isInResourceSubdirectory(file, folderType.getName());
            }
        };

    }

    public static boolean isInResourceSubdirectory(@NotNull PsiFile file, @Nullable String resourceType) {
        // Taking the original file lets a non-physical copy resolve to the directory of the file
        // it came from.
        PsiDirectory dir = file.getOriginalFile().getContainingDirectory();
        if (dir == null) {
            return false;
        } else {
            return isResourceSubdirectory(dir, resourceType);
        }
    }

    // True when the directory is named after the resource type and its grandparent is a resource root.
    public static boolean isResourceSubdirectory(@NotNull PsiDirectory directory, @Nullable String resourceType) {
        // Any empty step gives false: a null type, a name mismatch, or a missing parent or
        // grandparent; e.g. resources/base/layout with type "layout" passes when resources is a
        // resource root.
        return Optional
                .ofNullable(resourceType).filter(directory.getName()::equals)
                .map(s -> directory.getParent())
                .map(PsiDirectory::getParent)
                .filter(HarmonyResourceUtils::isResourceDirectory)
                .isPresent();
    }

    public static boolean isResourceDirectory(@NotNull PsiDirectory directory) {
        return isLocalResourceDirectory(directory.getVirtualFile(), directory.getProject());
    }

    // True when the file lies three directory levels below a resource root.
    public static boolean isResourceDirectory(@NotNull PsiFile psiFile) {
        // Directories are rejected first; for resources/base/layout/main.xml the walk goes layout,
        // base, resources, and resources must be the root.
        return Optional.of(psiFile)
                .filter(psiFile1 -> !psiFile1.isDirectory())
                .map(PsiFile::getParent)
                .map(PsiDirectory::getParent)
                .map(PsiDirectory::getParent)
                .map(PsiDirectory::getVirtualFile)
                .filter(directory -> isLocalResourceDirectory(directory, psiFile.getProject()))
                .isPresent();
    }

    public static boolean isLocalResourceDirectory(@NotNull VirtualFile dir, @NotNull Module module) {
        if (!HarmonyModuleUtil.isHarmonyModule(module)) {
            return false;
        }

        // Only roots of type RESOURCE count, compared by equality, so a folder nested inside a
        // root returns false.
        List<VirtualFile> resourceRoots = ModuleRootManager.getInstance(module).getSourceRoots(JavaResourceRootType.RESOURCE);

        return resourceRoots.stream().anyMatch(dir::equals);
    }

    public static boolean isLocalResourceDirectory(@NotNull VirtualFile dir, @NotNull Project project) {
        // A file that belongs to no module of the project is never a resource root.
        Module module = ModuleUtilCore.findModuleForFile(dir, project);
        if (module == null) {
            return false;
        } else {
            return isLocalResourceDirectory(dir, module);
        }
    }

    public static boolean isResourceOfType(@NotNull PsiFile file, @NotNull ResourceFolderType folderType) {
        // The read action returns the Boolean from the verifier, which is unboxed here.
        return ApplicationManager.getApplication().runReadAction(newResourceTypeVerifier(file, folderType));
    }

    private static boolean containsHarmonyOSJar(@NotNull PsiDirectory psiDirectory) {
        return psiDirectory.findFile("ohos.jar") != null;
    }

    public static boolean isLayoutResourceFile(XmlFile file) {
        return isResourceOfType(file, ResourceFolderType.LAYOUT);
    }

    public static boolean matchedAnyResourceType(PsiDirectory dir) {
        // getFolderType returns null for a name that matches no known resource folder type.
        return ResourceFolderType.getFolderType(dir.getName()) != null;
    }

    public static boolean matchedAnyResourceType(VirtualFile dir) {
        return ResourceFolderType.getFolderType(dir.getName()) != null;
    }

    public static boolean isElementResourceFile(Project project, VirtualFile file) {
        // Null comes back for a disposed project or an invalid file, so neither is resolved to PSI
        // and the instanceof check then gives false.
        PsiFile psiFile = (PsiFile)ApplicationManager.getApplication().runReadAction((Computable) () -> {
            if (project.isDisposed()) {
                return null;
            } else {
                return file.isValid() ? PsiManager.getInstance(project).findFile(file) : null;
            }
        });
        return psiFile instanceof JsonFile && isResourceOfType(psiFile, ResourceFolderType.ELEMENT);
    }

    @NotNull
    public static String getFieldNameByResName(@NotNull String styleName) {
        // The scan runs first so a name without separators is returned as is; e.g.
        // "Theme.Dark-x:y" becomes "Theme_Dark_x_y".
        for(int i = 0; i < styleName.length(); ++i) {
            char c = styleName.charAt(i);
            if (c == '.' || c == '-' || c == ':') {
                return styleName.replace('.', '_').replace('-', '_').replace(':', '_');
            }
        }
        return styleName;
    }

    @NotNull
    public static Map<VirtualFile, Module> getResourceDirectoriesForModules(@NotNull Module[] modules) {
        Map<VirtualFile, Module> resDirectories = new HashMap<VirtualFile, Module>();
        for (Module module : modules) {
            for (VirtualFile resourceDir : ResourceFolderManager.getInstance(module).getFolders()) {
                // The first module wins, so a folder shared by several modules maps to the
                // earliest one in the array.
                if (!resDirectories.containsKey(resourceDir)) {
                    resDirectories.put(resourceDir, module);
                }
            }
        }
        return resDirectories;
    }

    public static String getBaseName(@NotNull String fileName) {
        // Cuts at the first dot, so "icon.9.png" gives "icon"; with no dot, or a dot at index 0 as
        // in ".hidden", the name comes back whole.
        int extension = fileName.indexOf('.');
        if (extension > 0) {
            return fileName.substring(0, extension);
        }
        return fileName;
    }
}
