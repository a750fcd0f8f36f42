package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.common.item.PsiHosResourceItem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the folder type and the source of resources.
 */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    /**
     * The folder type from the name of the directory holding the file, or null.
     */
    @Nullable
    public static ResourceFolderType getFolderType(@Nullable PsiFile file) {
        if (file == null) {
            return null;
        }
        PsiDirectory parent = file.getParent();
        return parent == null ? null : ResourceFolderType.getFolderType(parent.getName());
    }

    /**
     * The file that declares the item, or null when it is gone.
     */
    @Nullable
    public static VirtualFile getSourceAsVirtualFile(@NotNull HosResourceItem item) {
        if (item instanceof PsiHosResourceItem) {
            PsiFile psiFile = ((PsiHosResourceItem) item).getPsiFile();
            return psiFile == null ? null : psiFile.getVirtualFile();
        }
        return FileExtensions.toVirtualFile(item.getSource());
    }

    /**
     * True for an id declared by a "$+id:" attribute in an XML file, rather than in an element
     * file.
     */
    public static boolean isInlineIdDeclaration(@NotNull HosResourceItem item) {
        if (item.getType() != ResourceType.ID || item.isFileBased()) {
            return false;
        }
        PathString source = item.getSource();
        return source != null && source.getFileName().endsWith(".xml");
    }
}
