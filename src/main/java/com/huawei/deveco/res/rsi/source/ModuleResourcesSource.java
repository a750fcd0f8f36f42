/*
 * Ties one module to a package name so a resource table light class can get that module's app
 * resource repository, which is looked up from the module on each request rather than held here.
 */
package com.huawei.deveco.res.rsi.source;

import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Obtain the current module
 * and provide resource repository
 */
public class ModuleResourcesSource implements HosResourceSource {
    private final Module module;
    private final String packageName;

    public ModuleResourcesSource(Module module, String packageName, SourceSet sourceSet) {
        super();
        this.module = module;
        this.packageName = packageName;
    }

    @Override
    @Nullable
    public String getPackageName() {
        return packageName;
    }

    @Override
    @NotNull
    public LocalResourceRepository getResourceRepository() {
        // Asked of the manager on every call, so no repository reference is kept between calls.
        return ResourceRepositoryManager.getAppResources(module);
    }

    public Module getModule() {
        return module;
    }
}
