// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;

/** The module's libraries seen through a root model: a library made here gets an order entry in the model. */
public class ModuleLibraryTable extends LibraryTable {
    private final LibraryTable libraries;
    private final ModifiableRootModel model;

    public ModuleLibraryTable(LibraryTable libraries, ModifiableRootModel model) {
        this.libraries = libraries;
        this.model = model;
    }

    @Override
    public Library createLibrary(String name) {
        Library library = libraries.createLibrary(name);
        model.addLibraryEntry(library);
        return library;
    }

    @Override
    public Library[] getLibraries() {
        return libraries.getLibraries();
    }

    @Override
    public Library getLibraryByName(String name) {
        return libraries.getLibraryByName(name);
    }

    @Override
    public void removeLibrary(Library library) {
        libraries.removeLibrary(library);
    }
}
