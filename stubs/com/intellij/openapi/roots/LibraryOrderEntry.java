// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.Library;

/** A dependency on a library. */
public class LibraryOrderEntry implements OrderEntry {
    private final Library library;
    private DependencyScope scope = DependencyScope.COMPILE;
    private boolean exported;

    public LibraryOrderEntry(Library library) {
        this.library = library;
    }

    public Library getLibrary() {
        return library;
    }

    public String getLibraryName() {
        return library.getName();
    }

    public String[] getUrls(OrderRootType rootType) {
        return library.getUrls(rootType);
    }

    /** The files of the library's roots of that kind that exist on disk. */
    public com.intellij.openapi.vfs.VirtualFile[] getRootFiles(OrderRootType rootType) {
        java.util.List<com.intellij.openapi.vfs.VirtualFile> files = new java.util.ArrayList<>();
        for (String url : getUrls(rootType)) {
            // Strips the scheme and a trailing !/ and finds the path on local disk, so a jar root
            // yields the jar file, not the IDE's root inside the archive.
            String path = url.replaceFirst("^[a-z]+://", "").replaceFirst("!/$", "");
            com.intellij.openapi.vfs.VirtualFile file =
                com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(path);
            if (file != null) {
                files.add(file);
            }
        }
        return files.toArray(com.intellij.openapi.vfs.VirtualFile.EMPTY_ARRAY);
    }

    @Override
    public String getPresentableName() {
        return library.getName();
    }

    @Override
    public DependencyScope getScope() {
        return scope;
    }

    @Override
    public void setScope(DependencyScope scope) {
        this.scope = scope;
    }

    @Override
    public boolean isExported() {
        return exported;
    }

    @Override
    public void setExported(boolean value) {
        exported = value;
    }
}
