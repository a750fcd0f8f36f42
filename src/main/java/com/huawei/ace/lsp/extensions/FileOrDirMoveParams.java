/*
 * Holds the old path, new path and kind of a file move, and builds these values for moving one PSI
 * file into a directory.
 */
package com.huawei.ace.lsp.extensions;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * 统计文件移动前后的结构
 */
public class FileOrDirMoveParams {
    public static final String FILE = "File";
    /**
     * 移动文件的旧地址
     */
    private String oldUri;
    /**
     * 移动文件的新地址
     */
    private String newUri;
    /**
     * 类型: file or directory
     */
    private String type;

    public String getOldUri() {
        return oldUri;
    }

    public void setOldUri(String oldUri) {
        this.oldUri = oldUri;
    }

    public String getNewUri() {
        return newUri;
    }

    public void setNewUri(String newUri) {
        this.newUri = newUri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The new path is the canonical path of the target directory plus the last segment of the old
     * path, so "/p/a/x.hml" moved to "/p/b" gives "/p/b/x.hml". The type is always File here.
     */
    public static FileOrDirMoveParams getFileOrDirMoveParams(@NotNull PsiFile element, @NotNull PsiDirectory directory) {
        FileOrDirMoveParams fileOrDirMoveParams = new FileOrDirMoveParams();
        fileOrDirMoveParams.setType(FILE);
        String path = element.getContainingFile().getVirtualFile().getCanonicalPath();
        // This is checked only when assertions are enabled. Without them, a null path or one
        // without '/' throws at the substring call below.
        assert path != null && path.lastIndexOf('/') != -1;
        fileOrDirMoveParams.setOldUri(path);
        fileOrDirMoveParams.setNewUri(directory.getVirtualFile().getCanonicalPath() + path.substring(path.lastIndexOf('/')));
        return fileOrDirMoveParams;
    }
}
