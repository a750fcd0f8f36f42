/*
 * Pairs a resource item with the element file that declares it and with the project, so the
 * declaring PSI element can be looked up later, on demand.
 */
package com.huawei.deveco.res.common.item.wrapper;

import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource declared in an element file, with the file that declares it.
 */
public class ElementResourceInfo {
    @NotNull
    private final HosResourceItem item;

    @NotNull
    private final VirtualFile file;

    @NotNull
    private final Project project;

    public ElementResourceInfo(@NotNull HosResourceItem item, @NotNull VirtualFile file, @NotNull Project project) {
        this.item = item;
        this.file = file;
        this.project = project;
    }

    @NotNull
    public HosResourceItem getItem() {
        return item;
    }

    @NotNull
    public VirtualFile getFile() {
        return file;
    }

    /**
     * The "name" property declaring the resource, else the file itself; null when the file is gone.
     */
    @Nullable
    public PsiElement getDeclaration() {
        // PSI may only be read under a read action. Wrapping the lookup lets callers that do not
        // hold one use this method.
        return ApplicationManager.getApplication().runReadAction((Computable<PsiElement>) () -> {
            PsiElement property = HosResourceUtil.getJsonProperty(project, item);
            // When no JSON property is found, this falls back to the PSI file for the virtual
            // file. The result is null when findFile finds none.
            return property != null ? property : PsiManager.getInstance(project).findFile(file);
        });
    }
}
