// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.module.impl;

import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** The stand-in module: a name, a type, a folder on disk and its NAME.iml file, with services under the project's. */
public class ModuleImpl extends ComponentManagerImpl implements Module {
    private final String name;
    private final Path moduleFile;
    private final Project project;
    private final String moduleTypeName;
    private final UserDataHolderBase userData = new UserDataHolderBase();

    public ModuleImpl(String name, Path moduleFile, Project project) {
        this(name, moduleFile, project, JavaModuleType.JAVA_MODULE);
    }

    public ModuleImpl(String name, Path moduleFile, Project project, String moduleTypeName) {
        super(project instanceof ComponentManagerImpl ? (ComponentManagerImpl) project : null);
        this.name = name;
        this.moduleFile = moduleFile.toAbsolutePath().normalize();
        this.project = project;
        this.moduleTypeName = moduleTypeName;
    }

    /** Writes the module's file with its type, as the host keeps it, unless it is on disk already or can't be. */
    public void saveModuleFile() {
        try {
            if (!Files.exists(moduleFile)) {
                Files.createDirectories(moduleFile.getParent());
                Files.write(moduleFile, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<module type=\"" + moduleTypeName
                    + "\" version=\"4\" />\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // a folder that can't be written keeps no module file
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public String getModuleFilePath() {
        return moduleFile.toString().replace('\\', '/');
    }

    @Override
    public VirtualFile getModuleFile() {
        return LocalFileSystem.getInstance().findFileByPath(getModuleFilePath());
    }

    @Override
    public String getModuleTypeName() {
        return moduleTypeName;
    }

    @Override
    public <T> T getUserData(Key<T> key) {
        return userData.getUserData(key);
    }

    @Override
    public <T> void putUserData(Key<T> key, T value) {
        userData.putUserData(key, value);
    }

    @Override
    public String toString() {
        return "Module: '" + name + "'";
    }

    /** The module services plugin.xml registers (moduleService); every module creates its own on first use. */
    private static final java.util.Map<String, String> PLUGIN_SERVICES = new java.util.LinkedHashMap<>();

    public static void registerPluginService(String interfaceName, String implementationName) {
        synchronized (PLUGIN_SERVICES) {
            PLUGIN_SERVICES.put(interfaceName, implementationName);
        }
    }

    public static java.util.Map<String, String> getPluginServices() {
        synchronized (PLUGIN_SERVICES) {
            return new java.util.LinkedHashMap<>(PLUGIN_SERVICES);
        }
    }

    @Override
    public Object getOrCreate(String interfaceName) throws ReflectiveOperationException {
        String implementation = getPluginServices().get(interfaceName);
        if (implementation != null && !getRegisteredServices().containsKey(interfaceName)) {
            registerService(interfaceName, implementation);
        }
        return super.getOrCreate(interfaceName);
    }
}
