// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots.libraries;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Libraries by name. */
public class LibraryTable {
    private final List<Library> libraries = new CopyOnWriteArrayList<>();

    /**
     * The library is added at once; the IDE's table needs a write action for this, which this stub
     * does not check.
     */
    public Library createLibrary(String name) {
        Library library = new com.intellij.openapi.roots.impl.libraries.LibraryEx(name);
        libraries.add(library);
        return library;
    }

    public Library[] getLibraries() {
        return libraries.toArray(new Library[0]);
    }

    public Library getLibraryByName(String name) {
        for (Library library : libraries) {
            if (name.equals(library.getName())) {
                return library;
            }
        }
        return null;
    }

    public void removeLibrary(Library library) {
        libraries.remove(library);
    }
}
