// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.module.impl.ModuleImpl;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Changes to the modules, applied on commit. */
public class ModifiableModuleModel {
    private final ModuleManager manager;
    private final List<Module> added = new ArrayList<>();
    private final List<Module> removed = new ArrayList<>();

    ModifiableModuleModel(ModuleManager manager) {
        this.manager = manager;
    }

    public Module[] getModules() {
        List<Module> result = new ArrayList<>(Arrays.asList(manager.getModules()));
        result.removeAll(removed);
        result.addAll(added);
        return result.toArray(new Module[0]);
    }

    /** A new module of the type whose file is the given NAME.iml path. */
    public Module newModule(String filePath, String moduleTypeId) {
        String fileName = Paths.get(filePath).getFileName().toString();
        String name = fileName.endsWith(".iml") ? fileName.substring(0, fileName.length() - 4) : fileName;
        Module module = new ModuleImpl(name, Paths.get(filePath), manager.getProject(), moduleTypeId);
        added.add(module);
        return module;
    }

    public void disposeModule(Module module) {
        if (!added.remove(module)) {
            removed.add(module);
        }
        module.dispose();
    }

    public void commit() {
        manager.apply(new ArrayList<>(added), new ArrayList<>(removed));
        added.clear();
        removed.clear();
    }
}
