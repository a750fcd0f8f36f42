/*
 * Static helpers that find resource directories for the creation dialogs. getResourceDirectory
 * resolves the module's src/<provider>/resources folder under a write action, creating it if
 * absent. findResourceDirectory maps the selected file in a data context to its enclosing resource
 * directory, using LocalResourceManager, and resolves it to a PSI directory under a read action.
 * Both return null when a needed piece cannot be found.
 */
package com.huawei.deveco.res.actions;

import com.huawei.deveco.res.rrm.LocalResourceManager;
import com.huawei.deveco.res.utils.ProjectRootUtil;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 创建文件工具类
 *
 */
public final class CreateResourceDialogUtils {
    private static final Logger LOG = Logger.getInstance(CreateResourceDialogUtils.class);

    /**
     * Private constructor keeps this class static-only.
     */
    private CreateResourceDialogUtils() {
    }

    /**
     * 获取模块 src/{sourceProvider}/resources 资源目录，不存在时创建。
     *
     * @param sourceProvider {@link String}，src下的目录名称
     * @param module         {@link Module}
     * @return {@link PsiDirectory}
     */
    @Nullable
    public static PsiDirectory getResourceDirectory(@NotNull String sourceProvider, @NotNull Module module) {
        // The VFS and PSI lookups and the directory creation below run inside a write action.
        return ApplicationManager.getApplication().runWriteAction((Computable<PsiDirectory>) () -> {
            // A module without a directory path yields null and nothing is created.
            String modulePath = ProjectRootUtil.getModuleDirPath(module);
            if (modulePath != null) {
                // Take modulePath "/work/app" and sourceProvider "main" on Unix. Paths.get gives
                // "/src/main/resources", so the full path is "/work/app/src/main/resources". On
                // Windows the appended part uses backslashes.
                String directoryPath = modulePath + Paths.get(File.separator + "src", sourceProvider, "resources")
                    .toString();
                // Converts any backslashes to '/', the separator used by VFS URLs and VfsUtil.
                String absolutePath = PathUtil.toSystemIndependentName(directoryPath);
                PsiManager manager = PsiManager.getInstance(module.getProject());
                // findFileByUrl takes a URL, so the path is turned into one first.
                VirtualFile virtualFile =
                    VirtualFileManager.getInstance().findFileByUrl(VfsUtilCore.pathToUrl(absolutePath));
                if (virtualFile == null) {
                    try {
                        // Creates every missing directory along the path, not just the last one.
                        virtualFile = VfsUtil.createDirectories(absolutePath);
                    } catch (IOException exception) {
                        // A failed creation is only logged. virtualFile stays null, so the method
                        // returns null.
                        LOG.warn(exception.getMessage());
                    }
                }
                // An existing directory is returned as well as a newly created one.
                if (virtualFile != null) {
                    return manager.findDirectory(virtualFile);
                }
            }
            return null;
        });
    }

    /**
     * 获取虚拟文件的资源目录。
     *
     * @param manager    {@link LocalResourceManager} 资源管理器
     * @param virtualFile {@link VirtualFile}
     * @return VirtualFile
     */
    @Nullable
    private static VirtualFile getResFolderParent(@NotNull LocalResourceManager manager, @NotNull VirtualFile virtualFile) {
        // The selection itself is accepted if it is a resource directory. Otherwise only its
        // immediate parent is tried. A file two levels below a resource directory therefore gives
        // null.
        if (virtualFile.isDirectory() && manager.isResourceDir(virtualFile)) {
            return virtualFile;
        } else {
            VirtualFile parent = virtualFile.getParent();
            if (parent.isDirectory() && manager.isResourceDir(parent)) {
                return parent;
            }
        }
        return null;
    }

    /**
     * 获取资源文件目录
     *
     * @param dataContext {@link DataContext}
     * @return PsiDirectory
     */
    @Nullable
    public static PsiDirectory findResourceDirectory(@NotNull DataContext dataContext) {
        // Without a selected file in the context there is nothing to resolve.
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
        if (virtualFile == null) {
            return null;
        }

        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (module == null) {
            return null;
        }

        // A new manager is built for the module on each call to test resource directories.
        final LocalResourceManager resManager = new LocalResourceManager(module);

        VirtualFile resFoldParent = getResFolderParent(resManager, virtualFile);
        if (resFoldParent == null) {
            return null;
        }

        // The PSI lookup runs inside a read action. A disposed project returns null instead of
        // reaching its PsiManager.
        return ApplicationManager.getApplication().runReadAction((Computable<PsiDirectory>) () -> {
            if (module.getProject()
                .isDisposed()) {
                return null;
            }

            return PsiManager.getInstance(module.getProject())
                .findDirectory(resFoldParent);
        });
    }
}
