// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * The project's modules. Standing in for the host's Gradle import, it starts with one module for each folder right
 * under the project folder that holds a build.gradle.
 */
public class ModuleManager {
    private static final Key<ModuleManager> KEY = Key.create("ModuleManager");

    private final Project project;
    private final List<Module> modules = new CopyOnWriteArrayList<>();

    private ModuleManager(Project project) {
        this.project = project;
        if (project.getBasePath() == null) {
            return;
        }
        try (Stream<Path> children = Files.list(Paths.get(project.getBasePath()))) {
            children.filter(dir -> Files.isRegularFile(dir.resolve("build.gradle"))).sorted().forEach(
                    dir -> modules.add(new ModuleImpl(dir.getFileName().toString(),
                            dir.resolve(dir.getFileName() + ".iml"), project)));
            modules.forEach(module -> ((ModuleImpl) module).saveModuleFile());
        } catch (IOException ignored) {
            // no folder, no modules
        }
    }

    public static ModuleManager getInstance(Project project) {
        synchronized (KEY) {
            ModuleManager manager = project.getUserData(KEY);
            if (manager == null) {
                manager = new ModuleManager(project);
                project.putUserData(KEY, manager);
            }
            return manager;
        }
    }

    public Module[] getModules() {
        return modules.toArray(new Module[0]);
    }

    public Module findModuleByName(String name) {
        for (Module module : modules) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        return null;
    }

    public ModifiableModuleModel getModifiableModel() {
        return new ModifiableModuleModel(this);
    }

    Project getProject() {
        return project;
    }

    /** The added modules' files are kept and, once the project is open, they get their components. */
    void apply(List<Module> added, List<Module> removed) {
        modules.removeAll(removed);
        modules.addAll(added);
        for (Module module : added) {
            ((ModuleImpl) module).saveModuleFile();
            PluginDescriptorLoader.onModuleAdded(module);
        }
    }
}
