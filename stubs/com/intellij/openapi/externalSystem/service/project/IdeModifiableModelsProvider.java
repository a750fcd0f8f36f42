// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.facet.FacetManager;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.util.Key;

import java.util.HashMap;
import java.util.Map;

/** The models an import changes: each module's roots and facets, and the project's libraries; applied on commit. */
public class IdeModifiableModelsProvider {
    /**
     * Project libraries live in the project's user data here, not in the platform's library table
     * registry.
     */
    private static final Key<LibraryTable> PROJECT_LIBRARIES = Key.create("project.libraries");

    private final Project project;
    private final Map<Module, ModifiableRootModel> rootModels = new HashMap<>();
    private final Map<Module, ModifiableFacetModel> facetModels = new HashMap<>();
    private final Map<Library, Library.ModifiableModel> libraryModels = new HashMap<>();

    public IdeModifiableModelsProvider(Project project) {
        this.project = project;
    }

    public Module[] getModules() {
        return ModuleManager.getInstance(project).getModules();
    }

    public Module findIdeModule(com.intellij.openapi.externalSystem.model.project.ModuleData moduleData) {
        return findIdeModule(moduleData.getExternalName());
    }

    public Module findIdeModule(String moduleName) {
        return ModuleManager.getInstance(project).findModuleByName(moduleName);
    }

    public synchronized ModifiableRootModel getModifiableRootModel(Module module) {
        return rootModels.computeIfAbsent(module, m -> ModuleRootManager.getInstance(m).getModifiableModel());
    }

    public synchronized ModifiableFacetModel getModifiableFacetModel(Module module) {
        return facetModels.computeIfAbsent(module, m -> FacetManager.getInstance(m).createModifiableModel());
    }

    private LibraryTable projectLibraries() {
        synchronized (PROJECT_LIBRARIES) {
            LibraryTable table = project.getUserData(PROJECT_LIBRARIES);
            if (table == null) {
                table = new LibraryTable();
                project.putUserData(PROJECT_LIBRARIES, table);
            }
            return table;
        }
    }

    public Library[] getAllLibraries() {
        return projectLibraries().getLibraries();
    }

    public Library getLibraryByName(String name) {
        return projectLibraries().getLibraryByName(name);
    }

    /**
     * This adds the library to the project's table at once. The platform keeps new libraries in a
     * modifiable model until commit.
     */
    public Library createLibrary(String name) {
        return projectLibraries().createLibrary(name);
    }

    public void removeLibrary(Library library) {
        projectLibraries().removeLibrary(library);
    }

    public synchronized Library.ModifiableModel getModifiableLibraryModel(Library library) {
        return libraryModels.computeIfAbsent(library, Library::getModifiableModel);
    }

    public synchronized void commit() {
        libraryModels.values().forEach(Library.ModifiableModel::commit);
        rootModels.values().forEach(ModifiableRootModel::commit);
        facetModels.values().forEach(ModifiableFacetModel::commit);
        libraryModels.clear();
        rootModels.clear();
        facetModels.clear();
    }
}
