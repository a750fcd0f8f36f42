package com.huawei.harmony.project;

import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The modules of a HarmonyOS project that build a package, found after each sync.
 */
public class OhosProjectModules {
    private final Project myProject;
    private final Map<String, Module> myAssembleModules = new LinkedHashMap<>();

    public OhosProjectModules(Project project) {
        myProject = project;
    }

    public static OhosProjectModules getInstance(Project project) {
        return ServiceManager.getService(project, OhosProjectModules.class);
    }

    /**
     * Finds again the modules whose HarmonyOS facet names an assemble task, by module name.
     */
    public synchronized void analyzeProjectStructure() {
        myAssembleModules.clear();
        for (Module module : ModuleManager.getInstance(myProject).getModules()) {
            HarmonyFacet facet = HarmonyFacet.getInstance(module);
            if (facet != null && !facet.getFacetProperties().ASSEMBLE_TASK_NAME.isEmpty()) {
                myAssembleModules.put(module.getName(), module);
            }
        }
    }

    /**
     * Returns the modules that build a package, by module name, as the last analysis found them.
     */
    public synchronized Map<String, Module> getAssembleModules() {
        return new LinkedHashMap<>(myAssembleModules);
    }
}
