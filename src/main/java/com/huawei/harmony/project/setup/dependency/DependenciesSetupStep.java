/*
 * Adds the library and module dependencies of a Harmony module to its IntelliJ root model during
 * Gradle sync. doSetUpModule stores the context's ModuleFinder in a field and calls setupModule.
 * setupModule builds three dependency sets, from the selected variant and the two test variants,
 * and passes each one to setupDependencies. That method handles HAR libraries, then Java jar
 * libraries, then module libraries. The libraries are reused or recreated by name through the
 * models provider and attached by addDependency, while module libraries become module order
 * entries. A dependency already present by name is left untouched, so the first scope it is given
 * stays.
 */
package com.huawei.harmony.project.setup.dependency;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.android.tools.idea.gradle.project.sync.setup.module.ModuleFinder;
import com.huawei.harmony.project.gradle.model.impl.IdeDependenciesImpl;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.huawei.harmony.project.setup.HarmonyModuleSetupStep;
import com.huawei.ohos.zbuild.model.DependenciesModel;
import com.huawei.ohos.zbuild.model.HarmonyLibraryModel;
import com.huawei.ohos.zbuild.model.JavaLibraryModel;
import com.huawei.ohos.zbuild.model.ModuleLibraryModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleOrderEntry;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.util.GradleConstants;

/**
 * This class is used to add library files to the Module dependencies
 *
 */
public class DependenciesSetupStep extends HarmonyModuleSetupStep {
    /**
     * toIdeaUrl appends this to jar URLs so that they point at the archive root.
     */
    public static final String JAR_SEPARATOR = "!/";

    /**
     * Set in doSetUpModule and read in setUpModuleLibrary, so it must be set before setupModule
     * handles any module library.
     */
    private ModuleFinder moduleFinder;

    @Override
    protected void doSetUpModule(@NotNull ModuleSetupContext context, @NotNull HarmonyModuleModel harmonyModuleModel) {
        moduleFinder = context.getModuleFinder();
        // This is checked only when assertions are enabled; otherwise a null finder goes on into
        // setupModule.
        assert moduleFinder != null;
        setupModule(context.getModule(), harmonyModuleModel, context.getIdeModelsProvider());
    }

    public void setupModule(Module module, HarmonyModuleModel moduleModel, @NotNull IdeModifiableModelsProvider modelsProvider) {
        // The main compile dependencies go in first with COMPILE scope. Because addDependency
        // skips names already present, a library that a test variant also lists keeps COMPILE
        // scope. All three passes set exported to true.
        DependenciesModel mainCompileDependencies = new IdeDependenciesImpl(moduleModel.getSelectedVariant().getMainHarmonyArtifacts().getCompileDependencies());
        setupDependencies(module, mainCompileDependencies, modelsProvider, DependencyScope.COMPILE, true);

        // The ohosTest and unitTest sets both map to TEST scope, so a library shared by the two is
        // added once, by the ohosTest pass.
        DependenciesModel ohosTestCompileDependencies =
            new IdeDependenciesImpl(moduleModel.getSelectedTestVariant("_ohosTest_").getMainHarmonyArtifacts().getCompileDependencies());
        setupDependencies(module, ohosTestCompileDependencies, modelsProvider, DependencyScope.TEST, true);

        DependenciesModel unitTestCompileDependencies =
            new IdeDependenciesImpl(moduleModel.getSelectedTestVariant("_unitTest_").getMainHarmonyArtifacts().getCompileDependencies());
        setupDependencies(module, unitTestCompileDependencies, modelsProvider, DependencyScope.TEST, true);
    }

    private void setupDependencies(Module module, DependenciesModel compileDependencies, IdeModifiableModelsProvider modelsProvider, DependencyScope scope, boolean exported) {
        for (HarmonyLibraryModel harmonyLibrary : compileDependencies.getHarmonyLibraries()) {
            setupHarmonyLibrary(module, modelsProvider, harmonyLibrary, scope, exported);
        }
        for (JavaLibraryModel javaLibrary : compileDependencies.getJavaLibraries()) {
            setupJavaLibrary(module, modelsProvider, javaLibrary, scope, exported);
        }
        for (ModuleLibraryModel moduleLibrary : compileDependencies.getModuleLibraries()) {
            setUpModuleLibrary(module, modelsProvider, moduleLibrary, scope, exported);
        }
    }

    private void setUpModuleLibrary(Module module, IdeModifiableModelsProvider modelsProvider, ModuleLibraryModel moduleLibrary, DependencyScope scope, boolean exported) {
        // The module library's name is used as a Gradle path. An unknown path, or a module that
        // already has an order entry, leaves the root model unchanged, so a repeated sync adds no
        // duplicate.
        Module moduleDependency = moduleFinder.findModuleByGradlePath(moduleLibrary.getName());
        ModifiableRootModel modifiableRootModel = modelsProvider.getModifiableRootModel(module);
        if (moduleDependency != null && modifiableRootModel.findModuleOrderEntry(moduleDependency) == null) {
            ModuleOrderEntry moduleOrderEntry = modifiableRootModel.addModuleOrderEntry(moduleDependency);
            moduleOrderEntry.setScope(scope);
            moduleOrderEntry.setExported(exported);
        }
    }

    private void setupJavaLibrary(Module module, IdeModifiableModelsProvider modelsProvider, JavaLibraryModel javaLibrary, DependencyScope scope, boolean exported) {
        // Library names start with the Gradle system's readable name and ": ", and
        // getLibraryByName finds them again by that full name.
        String prefix = GradleConstants.SYSTEM_ID.getReadableName() + ": ";
        String libraryName = prefix + javaLibrary.getName();
        Library library = modelsProvider.getLibraryByName(libraryName);
        // An existing library is kept only when isValidLibrary returns false. Otherwise it is
        // removed and rebuilt with the jar as its single CLASSES root.
        if (library == null || isValidLibrary(modelsProvider.getModifiableLibraryModel(library), new File[] {javaLibrary.getJarFile()})) {
            if (library != null) {
                modelsProvider.removeLibrary(library);
            }
            library = modelsProvider.createLibrary(libraryName);
            Library.ModifiableModel libraryModel = modelsProvider.getModifiableLibraryModel(library);
            libraryModel.addRoot(toIdeaUrl(javaLibrary.getJarFile().getPath()), OrderRootType.CLASSES);
        }
        addDependency(module, modelsProvider, library, scope, exported, libraryName);
    }

    private void setupHarmonyLibrary(Module module, IdeModifiableModelsProvider modelsProvider, HarmonyLibraryModel harmonyLibrary, DependencyScope scope, boolean exported) {
        String prefix = GradleConstants.SYSTEM_ID.getReadableName() + ": ";
        //this suffix is added to distinguish between java and HAR packages with the same name
        String libraryName = prefix + harmonyLibrary.getName() + "@har";
        Library library = modelsProvider.getLibraryByName(libraryName);

        // A HAR library built by updateLibraryRootPath holds three CLASSES roots, while only one
        // path is compared here. So isValidLibrary sees unequal counts and returns true unless the
        // model has pending changes, and the library is removed and recreated.
        if (library == null || isValidLibrary(modelsProvider.getModifiableLibraryModel(library), new File[] {harmonyLibrary.getHarFile()})) {
            if (library != null) {
                modelsProvider.removeLibrary(library);
            }
            library = modelsProvider.createLibrary(libraryName);
            updateLibraryRootPath(modelsProvider, library, harmonyLibrary);
        }

        addDependency(module, modelsProvider, library, scope, exported, libraryName);
    }

    /**
     * Returns true when the named library should be rebuilt and false when it should be kept. A
     * model with pending changes is kept. Otherwise it is kept only if the cached root count
     * equals the number of new paths and either both counts are zero or some cached URL equals the
     * root URL VfsUtil gives for the first new path. For example, one cached root matching the one
     * new jar returns false, while two cached roots against one new path return true.
     */
    private boolean isValidLibrary(Library.ModifiableModel modifiableLibraryModel, File[] newPaths) {
        if (modifiableLibraryModel.isChanged()) {
            return false;
        }
        String[] cachedUrls = modifiableLibraryModel.getUrls(OrderRootType.CLASSES);

        if (cachedUrls.length == newPaths.length) {
            if (newPaths.length == 0) {
                return false;
            }
            String newLibraryFileUrl = VfsUtil.getUrlForLibraryRoot(newPaths[0]);
            for (String url : cachedUrls) {
                if (url.equals(newLibraryFileUrl)) {
                    return false;
                }
            }
        }

        return true;
    }

    private void updateLibraryRootPath(IdeModifiableModelsProvider modelsProvider, Library library, HarmonyLibraryModel harmonyLibrary) {
        Library.ModifiableModel libraryModel = modelsProvider.getModifiableLibraryModel(library);
        // The HAR path is treated as a directory. classes.jar becomes a jar URL ending in "!/",
        // while resources and config.json become file URLs, and all three are registered as
        // CLASSES roots.
        libraryModel.addRoot(toIdeaUrl(harmonyLibrary.getHarFile() + File.separator + "classes.jar"), OrderRootType.CLASSES);
        libraryModel.addRoot(toIdeaUrl(harmonyLibrary.getHarFile() + File.separator + "resources"), OrderRootType.CLASSES);
        libraryModel.addRoot(toIdeaUrl(harmonyLibrary.getHarFile() + File.separator + "config.json"), OrderRootType.CLASSES);
    }

    private void addDependency(Module module, IdeModifiableModelsProvider modelsProvider, Library library, DependencyScope scope, boolean exported, String libraryName) {
        // Existing library entries are matched by name only. A match logs a warning and returns,
        // so the existing entry keeps its scope and export flag.
        for (OrderEntry orderEntry : modelsProvider.getModifiableRootModel(module).getOrderEntries()) {
            if (orderEntry instanceof LibraryOrderEntry) {
                LibraryOrderEntry libraryOrderEntry = (LibraryOrderEntry)orderEntry;
                Library entryLibrary = libraryOrderEntry.getLibrary();
                if (entryLibrary != null && libraryName.equals(entryLibrary.getName())) {
                    LOG.warn(String.format(Locale.ENGLISH, "%s is already exists", libraryName));
                    return;
                }
            }
        }
        LibraryOrderEntry orderEntry = modelsProvider.getModifiableRootModel(module).addLibraryEntry(library);
        orderEntry.setScope(scope);
        orderEntry.setExported(exported);
        // Only newly added entries reach this VFS lookup.
        updateLibraryRootsInFileSystem(orderEntry);
    }

    /**
     * Looks up every URL of every root type in the virtual file system and refreshes when the
     * first lookup finds nothing. A URL that still cannot be found is only logged at debug level,
     * and the entry stays in place.
     */
    private static void updateLibraryRootsInFileSystem(@NotNull LibraryOrderEntry orderEntry) {
        VirtualFileManager manager = VirtualFileManager.getInstance();
        if (OrderRootType.getAllTypes() != null) {
            for (OrderRootType type : OrderRootType.getAllTypes()) {
                for (String url : orderEntry.getUrls(type)) {
                    VirtualFile file = manager.findFileByUrl(url);
                    if (file == null) {
                        file = manager.refreshAndFindFileByUrl(url);
                    }
                    if (file == null) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug(String.format(Locale.ENGLISH, "Can't find %s of the library '%s' at path '%s'", type, orderEntry.getLibraryName(), url));
                        }
                    }
                }
            }
        }
    }

    @NotNull
    private String toIdeaUrl(String libPath) {
        boolean isJar = FileUtilRt.extensionEquals(libPath, "jar");
        String protocol = isJar ? JarFileSystem.PROTOCOL : StandardFileSystems.FILE_PROTOCOL;
        String url = VirtualFileManager.constructUrl(protocol, FileUtil.toSystemIndependentName(libPath));
        if (isJar) {
            url += JAR_SEPARATOR;
        }
        return url;
    }

    /**
     * Used by addDependency and updateLibraryRootsInFileSystem. Being static, it is set up when
     * the class loads, even though it is declared last.
     */
    @NotNull
    private static final Logger LOG = Logger.getInstance(DependenciesSetupStep.class);
}
