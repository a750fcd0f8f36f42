// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.util.messages.Topic;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The stand-in's open projects; opening and closing publish on {@link #TOPIC} and tell the added listeners. */
public class ProjectManager {
    public static final Topic<ProjectManagerListener> TOPIC = new Topic<>("Project open and close events", ProjectManagerListener.class);

    private static final ProjectManager INSTANCE = new ProjectManager();

    private final List<Project> openProjects = new CopyOnWriteArrayList<>();
    private final List<ProjectManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final List<java.util.Map.Entry<Project, ProjectManagerListener>> projectListeners = new CopyOnWriteArrayList<>();
    private volatile Project defaultProject;

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    public Project[] getOpenProjects() {
        return openProjects.toArray(new Project[0]);
    }

    public Project getDefaultProject() {
        if (defaultProject == null) {
            synchronized (this) {
                if (defaultProject == null) {
                    defaultProject = new ProjectImpl(null, true);
                }
            }
        }
        return defaultProject;
    }

    public void addProjectManagerListener(ProjectManagerListener listener) {
        listeners.add(listener);
    }

    public void removeProjectManagerListener(ProjectManagerListener listener) {
        listeners.remove(listener);
    }

    /** Adds a listener that hears only of this project's closing. */
    public void addProjectManagerListener(Project project, ProjectManagerListener listener) {
        // Here, a listener added for one project hears only projectClosingBeforeSave, while
        // IntelliJ passes it every open and close event of that project.
        projectListeners.add(new java.util.AbstractMap.SimpleEntry<>(project, listener));
    }

    public void removeProjectManagerListener(Project project, ProjectManagerListener listener) {
        projectListeners.remove(new java.util.AbstractMap.SimpleEntry<>(project, listener));
    }

    /** Opens the folder as a project (stand-in for the host's project opening). */
    public Project openProject(Path basePath) {
        return openProject(new ProjectImpl(basePath, false));
    }

    /** Opens a project that was made but not yet opened. */
    public Project openProject(Project project) {
        if (openProjects.contains(project)) {
            return project;
        }
        if (project instanceof ProjectImpl) {
            ((ProjectImpl) project).setOpen(true);
        }
        openProjects.add(project);
        for (ProjectManagerListener listener : listeners) {
            listener.projectOpened(project);
        }
        ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).projectOpened(project);
        com.intellij.ide.plugins.PluginDescriptorLoader.onProjectOpened(project);
        return project;
    }

    /**
     * This stub always returns true without asking any VetoableProjectManagerListener canClose,
     * and it never saves. It also disposes the project, unlike IntelliJ, where closeProject leaves
     * the project undisposed and closeAndDispose disposes it.
     */
    public boolean closeProject(Project project) {
        ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).projectClosingBeforeSave(project);
        for (java.util.Map.Entry<Project, ProjectManagerListener> entry : projectListeners) {
            if (entry.getKey() == project) {
                entry.getValue().projectClosingBeforeSave(project);
            }
        }
        ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).projectClosing(project);
        for (ProjectManagerListener listener : listeners) {
            listener.projectClosing(project);
        }
        openProjects.remove(project);
        if (project instanceof ProjectImpl) {
            ((ProjectImpl) project).setOpen(false);
        }
        ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC).projectClosed(project);
        for (ProjectManagerListener listener : listeners) {
            listener.projectClosed(project);
        }
        com.intellij.openapi.util.Disposer.dispose(project);
        return true;
    }
}
