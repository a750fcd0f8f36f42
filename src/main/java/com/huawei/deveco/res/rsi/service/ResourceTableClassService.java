package com.huawei.deveco.res.rsi.service;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.huawei.deveco.res.har.HarSourceResourceRepository;
import com.huawei.deveco.res.har.LibraryManager;
import com.huawei.deveco.res.rsi.light.LibraryResourceTableLightClass;
import com.huawei.deveco.res.rsi.light.ResourceTableLightClass;
import com.huawei.deveco.res.rsi.light.base.LightPackage;
import com.huawei.deveco.res.rsi.source.HosResourceSource;
import com.huawei.deveco.res.rsi.source.ModuleResourcesSource;
import com.huawei.deveco.res.utils.CacheUtils;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchScopeUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provide light resource table classes
 */
public class ResourceTableClassService {
    /**
     * Logger of this service
     */
    private static final Logger LOG = Logger.getInstance(ResourceTableClassService.class);
    /**
     * module class cache
     */
    private final Cache<Module, List<ResourceTableLightClass>> moduleClassesCache = CacheBuilder.newBuilder().weakKeys()
            .build();
    /**
     * lib class cache
     */
    private final Cache<String, List<LibraryResourceTableLightClass>> libraryClassesCache = CacheBuilder.newBuilder().weakKeys()
            .build();
    /**
     * maps a library package name to the key used in the lib class cache
     */
    private final Map<String, String> packageAdapter = new HashMap<>();
    /**
     * Current project
     */
    private final Project project;

    /**
     * Constructor of the service for the current project.
     * @param project current project
     */
    public ResourceTableClassService(Project project) {
        this.project = project;
    }

    /**
     * get service of current project
     * @param project project current
     * @return ResourceTableClassService current project service
     */
    public static ResourceTableClassService getInstance(Project project) {
        return ServiceManager.getService(project, ResourceTableClassService.class);
    }

    /**
     * Return the resource table class with matching qualified name that is in scope as defined by {@code scope} param.
     * @param qualifiedName resource table qualified name
     * @param scope global search scope
     * @return ResourceTableClass in scope
     */
    @NotNull
    public Collection<? extends PsiClass> getLightClasses(@NotNull String qualifiedName,
                                                          @NotNull GlobalSearchScope scope) {
        // Strips the trailing ".ResourceTable" (13 characters plus the dot) to get the package:
        // "com.example.app.ResourceTable" gives "com.example.app". Names shorter than 14
        // characters make substring throw.
        String packageName = qualifiedName.substring(0, qualifiedName.length() - ("ResourceTable".length() + 1));

        // Only modules declaring exactly this package are loaded; each gives at most one class,
        // kept only if its qualified name matches and it lies in the scope.
        List<PsiClass> moduleClasses = findModuleWithPackageName(packageName).stream()
                .flatMap(module -> getModuleLightClasses(module).stream())
                .filter(lightClass -> Objects.equals(lightClass.getQualifiedName(), qualifiedName)
                        && PsiSearchScopeUtil.isInScope(scope, lightClass))
                .collect(Collectors.toList());

        // Every known library is checked, not just the scope's dependencies; the scope filter
        // alone decides. The key set is copied to an array before streaming.
        List<PsiClass> libraryClasses = Arrays.stream(LibraryManager.getInstance(project).getAllLib().keySet().toArray(new String[0]))
                .flatMap(thisPackageName -> getLibraryLightClasses(thisPackageName).stream())
                .filter(lightClass -> Objects.equals(lightClass.getQualifiedName(), qualifiedName)
                && PsiSearchScopeUtil.isInScope(scope, lightClass))
                .collect(Collectors.toList());

        // Module classes always come before library classes in the result.
        List<PsiClass> all = new LinkedList<>();
        all.addAll(moduleClasses);
        all.addAll(libraryClasses);
        return all;
    }

    /**
     * Return the resource table classes that are accessible from a given module.
     * @param module may be used to find accessible resource table classes
     * @param includeTestClasses specifies if test classes should be included
     * @return list of resource table classes
     */
    @NotNull
    public Collection<? extends PsiClass> getLightClassesAccessibleFromModule(@NotNull Module module,
                                                                              boolean includeTestClasses) {
        HarmonyProjectService harmonyProjectService = HarmonyProjectService.getInstance(project);
        Module[] dependencyModules = harmonyProjectService.getModuleDependency(module);
        List<Module> allModules = Lists.newLinkedList();
        allModules.add(module);

        String currentPackageName = harmonyProjectService.getModulePackageName(module);
        if (dependencyModules != null) {
            for (Module dependency : dependencyModules) {
                // A dependency with the same package name as the requesting module is skipped, so
                // the module's own class is the only one for that package.
                if (!Objects.equals(harmonyProjectService.getModulePackageName(dependency), currentPackageName)) {
                    allModules.add(dependency);
                }
            }
        }

        List<PsiClass> vfs = allModules.stream()
                .flatMap(eachModule -> getModuleLightClasses(eachModule).stream())
                .collect(Collectors.toList());

        LibraryManager libraryManager = LibraryManager.getInstance(project);
        // Libraries count only when this module has an entry in the library cache; each
        // contributes the first class of its list.
        if (libraryManager.getModuleLibCache().containsKey(module)) {
            List<String> libPackageNames = libraryManager.getModuleLibCache().get(module);
            for (String lib : libPackageNames) {
                vfs.add(getLibraryLightClasses(lib).get(0));
            }
        }

        return vfs;
    }

    /**
     * Return the resource table classes that contain any resource files in the passed module or its dependencies.
     * Currently always empty.
     * @param module may be used to find accessible resource table classes
     * @return list of resource table classes
     */
    @NotNull
    public Collection<? extends PsiClass> getLightClassesContainingModuleResources(@NotNull Module module) {
        // Always an empty list.
        return Collections.emptyList();
    }

    /**
     * Search the package info from the package name
     * @param packageName package name
     * @return package info
     */
    @Nullable
    public PsiPackage findClassPackage(@NotNull String packageName) {
        // Only module package names are consulted; a package known only from a library gives null.
        if (!findModuleWithPackageName(packageName).isEmpty()) {
            return LightPackage.withName(packageName, project);
        }
        return null;
    }

    /**
     * The method obtains module and lib resource class.
     * @return ResourceClass in scope
     */
    @NotNull
    public Collection<? extends PsiClass> getAllLightClasses() {
        // Modules without a package name are skipped; loading them would give an empty list
        // anyway.
        List<PsiClass> moduleClasses = Arrays.stream(ModuleManager.getInstance(project).getModules())
                .filter(module -> HarmonyProjectService.getInstance(project).getModulePackageName(module) != null)
                .flatMap(module -> getModuleLightClasses(module).stream())
                .collect(Collectors.toList());
        List<PsiClass> libraryClasses = Arrays.stream(
                LibraryManager.getInstance(project).getAllLib().keySet().toArray(new String[0]))
                .flatMap(packageName -> getLibraryLightClasses(packageName).stream())
                .collect(Collectors.toList());
        List<PsiClass> all = new LinkedList<>();
        all.addAll(moduleClasses);
        all.addAll(libraryClasses);
        return all;
    }

    private List<Module> findModuleWithPackageName(String packageName) {
        return Arrays.stream(ModuleManager.getInstance(project).getModules())
                .filter(module -> Objects.equals(HarmonyProjectService.getInstance(project).getModulePackageName(module),
                        packageName)).collect(Collectors.toList());
    }

    private List<ResourceTableLightClass> getModuleLightClasses(Module module) {
        // Loaded once per module and kept until refresh or until the module is collected; weak
        // keys compare by identity.
        return CacheUtils.getAndUnwrap(moduleClassesCache, module, () -> loadLightClasses(module));
    }

    private List<LibraryResourceTableLightClass> getLibraryLightClasses(String packageName) {

        // The cache has weak keys, which match by identity and can be collected. Storing the first
        // String instance seen gives equal names the same key object on later calls, and the map
        // keeps it reachable.
        if (!packageAdapter.containsKey(packageName)) {
            packageAdapter.put(packageName, packageName);
        }
        String packageNameAdapter = packageAdapter.get(packageName);
        return CacheUtils.getAndUnwrap(libraryClassesCache, packageNameAdapter,
                () -> loadLibraryLightClasses(packageNameAdapter));
    }

    private List<LibraryResourceTableLightClass> loadLibraryLightClasses(String packageName) {
        LOG.info(String.format(Locale.ENGLISH, "Loading resource table light classes for %s", packageName));
        // A null name gives an empty list, which is then cached under that key.
        if (packageName == null) {
            LOG.info("module package name is null!");
            return Collections.emptyList();
        }
        // The library entry must be a HarSourceResourceRepository, or the cast throws
        // ClassCastException.
        return Collections.singletonList(new LibraryResourceTableLightClass(PsiManager.getInstance(project),
                (HarSourceResourceRepository) LibraryManager.getInstance(project).getAllLib().get(packageName)));
    }

    private List<ResourceTableLightClass> loadLightClasses(Module module) {
        LOG.info(String.format(Locale.ENGLISH, "Loading resource table light classes for %s", module.getName()));
        // A module without a package name gets an empty list, cached until refresh.
        String packageName = HarmonyProjectService.getInstance(project).getModulePackageName(module);
        if (packageName == null) {
            LOG.info("module package name is null!");
            return Collections.emptyList();
        }
        return Collections.singletonList(
                new ResourceTableLightClass(PsiManager.getInstance(project),
                        new ModuleResourcesSource(module, packageName, HosResourceSource.SourceSet.MAIN)));
    }

    /**
     * refresh status of temporary class.
     * @param module selected module
     */
    public void refresh(Module module) {
        // The class is reloaded eagerly, so the next lookup finds it without loading.
        moduleClassesCache.invalidate(module);
        moduleClassesCache.put(module, loadLightClasses(module));
    }
}
