package com.huawei.codecomplete.app;

import com.huawei.codecomplete.service.SuggestionServiceProvider;
import com.intellij.ProjectTopics;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.messages.MessageBusConnection;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the assistant for a project: the application service that shuts the suggestion services down, the
 * connection to the project's suggestion service, and the listeners that keep the service's view of the build path
 * and the sources current.
 */
public class ServiceInitializer {
    private static final Key<ProjectDisposable> PROJECT_DISPOSABLE = Key.create("SMART_ASSIST_PROJECT_DISPOSABLE");

    private final Project project;

    public ServiceInitializer(@NotNull Project project) {
        this.project = project;
    }

    /**
     * The parent of everything the assistant registers for the project; disposed with the project.
     */
    public static synchronized Disposable getProjectDisposable(@NotNull Project project) {
        ProjectDisposable disposable = project.getUserData(PROJECT_DISPOSABLE);
        if (disposable == null) {
            disposable = new ProjectDisposable();
            Disposer.register(project, disposable);
            project.putUserData(PROJECT_DISPOSABLE, disposable);
        }
        return disposable;
    }

    public void initAssistService() {
        ApplicationManager.getApplication().getService(AssistApplicationService.class);
        if (!SuggestionServiceProvider.getInstance().hasConnection(project)) {
            ReportingUtil.reportAndLogError(getClass(), "No suggestion service for project " + project.getName());
            return;
        }
        Disposable disposable = getProjectDisposable(project);
        project.getMessageBus().connect(disposable).subscribe(ProjectTopics.PROJECT_ROOTS, new BuildPathListener(project));
        MessageBusConnection appConnection = ApplicationManager.getApplication().getMessageBus().connect(disposable);
        appConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkIndexListener(project));
        ReportingUtil.reportAndLogInfo(getClass(), "Smart assist started for project " + project.getName());
    }
}
