// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.project.impl;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.nio.file.Path;

/** The stand-in project: a folder on disk, with its own services and a message bus under the application's. */
public class ProjectImpl extends ComponentManagerImpl implements Project {
    private final Path basePath;
    private final boolean isDefault;
    private final UserDataHolderBase userData = new UserDataHolderBase();
    private volatile boolean open;

    public ProjectImpl(Path basePath, boolean isDefault) {
        super((ComponentManagerImpl) ApplicationManager.getApplication());
        this.basePath = basePath == null ? null : basePath.toAbsolutePath().normalize();
        this.isDefault = isDefault;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String getName() {
        // The name always comes from the folder in this stub, while IntelliJ can give a project a
        // stored name that differs from its folder.
        return basePath == null || basePath.getFileName() == null ? "Default" : basePath.getFileName().toString();
    }

    @Override
    public String getBasePath() {
        return basePath == null ? null : basePath.toString().replace('\\', '/');
    }

    @Override
    public VirtualFile getBaseDir() {
        return basePath == null ? null : LocalFileSystem.getInstance().findFileByPath(getBasePath());
    }

    @Override
    public String getPresentableUrl() {
        return getBasePath();
    }

    @Override
    public String getLocationHash() {
        return getName() + Integer.toHexString(String.valueOf(getBasePath()).hashCode());
    }

    @Override
    public boolean isOpen() {
        return open && !isDisposed();
    }

    /** A light project lives in memory for a test; the stand-in's projects are read from disk. */
    public boolean isLight() {
        return false;
    }

    @Override
    public boolean isDefault() {
        return isDefault;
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
        return "Project(" + getBasePath() + ")";
    }
}
