// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A directory. */
public interface PsiDirectory extends PsiFileSystemItem {

    PsiDirectory[] EMPTY_ARRAY = new PsiDirectory[0];

    @Override
    PsiDirectory getParent();

    default PsiDirectory getParentDirectory() {
        return getParent();
    }

    /** The file of the name in this directory, or null. */
    default PsiFile findFile(String name) {
        com.intellij.openapi.vfs.VirtualFile child = getVirtualFile().findChild(name);
        return child == null || child.isDirectory() ? null : getManager().findFile(child);
    }

    default PsiDirectory findSubdirectory(String name) {
        com.intellij.openapi.vfs.VirtualFile child = getVirtualFile().findChild(name);
        return child == null || !child.isDirectory() ? null : getManager().findDirectory(child);
    }

    default PsiDirectory[] getSubdirectories() {
        java.util.List<PsiDirectory> result = new java.util.ArrayList<>();
        for (com.intellij.openapi.vfs.VirtualFile child : getVirtualFile().getChildren()) {
            if (child.isDirectory()) {
                result.add(getManager().findDirectory(child));
            }
        }
        return result.toArray(EMPTY_ARRAY);
    }

    default PsiFile[] getFiles() {
        java.util.List<PsiFile> result = new java.util.ArrayList<>();
        for (com.intellij.openapi.vfs.VirtualFile child : getVirtualFile().getChildren()) {
            PsiFile file = child.isDirectory() ? null : getManager().findFile(child);
            if (file != null) {
                result.add(file);
            }
        }
        return result.toArray(PsiFile.EMPTY_ARRAY);
    }

    /** Creates the folder on disk; throws when it exists or can't be made. */
    default PsiDirectory createSubdirectory(String name) {
        try {
            com.intellij.openapi.vfs.VirtualFile created = getVirtualFile().createChildDirectory(this, name);
            return getManager().findDirectory(created);
        } catch (java.io.IOException e) {
            throw new com.intellij.util.IncorrectOperationException(e.getMessage());
        }
    }

    /** Creates an empty file on disk; throws when it exists or can't be made. */
    default PsiFile createFile(String name) {
        try {
            com.intellij.openapi.vfs.VirtualFile created = getVirtualFile().createChildData(this, name);
            return getManager().findFile(created);
        } catch (java.io.IOException e) {
            throw new com.intellij.util.IncorrectOperationException(e.getMessage());
        }
    }
}
