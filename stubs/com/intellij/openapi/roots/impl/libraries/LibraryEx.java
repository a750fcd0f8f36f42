// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots.impl.libraries;

import com.intellij.openapi.roots.libraries.Library;

public class LibraryEx extends Library {
    public LibraryEx(String name) {
        super(name);
    }

    private volatile com.intellij.openapi.roots.libraries.PersistentLibraryKind<?> kind;

    /** The library's kind; null for a plain library. */
    public com.intellij.openapi.roots.libraries.PersistentLibraryKind<?> getKind() {
        return kind;
    }

    /** A model whose changes, the kind included, reach the library on commit. */
    @Override
    public ModifiableModelEx getModifiableModel() {
        Library.ModifiableModel roots = super.getModifiableModel();
        return new ModifiableModelEx() {
            private com.intellij.openapi.roots.libraries.PersistentLibraryKind<?> newKind = kind;

            @Override
            public void setKind(com.intellij.openapi.roots.libraries.PersistentLibraryKind<?> type) {
                newKind = type;
            }

            @Override
            public void addRoot(String url, com.intellij.openapi.roots.OrderRootType rootType) {
                roots.addRoot(url, rootType);
            }

            @Override
            public String[] getUrls(com.intellij.openapi.roots.OrderRootType rootType) {
                return roots.getUrls(rootType);
            }

            @Override
            public boolean isChanged() {
                return roots.isChanged() || newKind != kind;
            }

            @Override
            public void commit() {
                roots.commit();
                kind = newKind;
            }
        };
    }

    public interface ModifiableModelEx extends Library.ModifiableModel {
        void setKind(com.intellij.openapi.roots.libraries.PersistentLibraryKind<?> type);
    }
}
