/*
 * Watches PSI tree changes across a project and, whenever the changed file is a JSON file named
 * config.json, has the notification provider record that file's device types. The startup activity
 * fetches the per-project instance through getInstance and calls subscribe, which registers one
 * listener tied to the project's lifetime. That listener forwards every before- and after-change
 * callback to broadcast, and broadcast does all the filtering. A single edit raises several
 * callbacks, so the same file can be recorded more than once per change.
 */
package com.huawei.deveco.res.inspection.checkpermission;

import com.huawei.deveco.res.notification.ConfigJsonChangeNotificationProvider;
import com.intellij.json.JsonFileType;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;

import org.jetbrains.annotations.NotNull;

public class ConfigFileListener {
    /**
     * Project whose PsiManager receives the listener, and which also serves as the listener's
     * parent disposable.
     */
    private final @NotNull Project myProject;

    public ConfigFileListener(@NotNull Project project) {
        myProject = project;
    }

    /**
     * Looks the instance up in the project's service container, so callers share one instance per
     * project instead of constructing their own.
     */
    public static @NotNull ConfigFileListener getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, ConfigFileListener.class);
    }

    private void subscribe() {
        // Passing myProject as the parent disposable removes the listener when the project is
        // disposed; each further call to subscribe would add another listener and repeat every
        // broadcast.
        PsiManager.getInstance(myProject).addPsiTreeChangeListener(new FullUpdatePsiListener(), myProject);
    }

    /**
     * Subscription hook run for a project at startup; in this class it is the only caller of the
     * private subscribe.
     */
    static final class SubscribeOnStartupActivity implements StartupActivity {
        public void runActivity(@NotNull Project project) {
            ConfigFileListener.getInstance(project).subscribe();
        }
    }

    /**
     * Only the file name is compared, not its path, so a config.json in any folder qualifies; the
     * comparison is exact and case-sensitive, so Config.json does not.
     */
    public static boolean isRelevantFile(@NotNull PsiFile file) {
        return file.getFileType() == JsonFileType.INSTANCE && "config.json".equals(file.getVirtualFile().getName());
    }

    /**
     * Receives every before- and after-change callback of the PSI tree; each override hands the
     * event on to broadcast.
     */
    private static final class FullUpdatePsiListener extends PsiTreeChangeAdapter {
        FullUpdatePsiListener() {
        }

        public void beforeChildAddition(@NotNull PsiTreeChangeEvent event) {
            broadcast(event);
        }

        public void beforeChildRemoval(@NotNull PsiTreeChangeEvent event) {
            broadcast(event);
        }

        public void beforeChildReplacement(@NotNull PsiTreeChangeEvent event) {
            broadcast(event);
        }

        public void beforeChildMovement(@NotNull PsiTreeChangeEvent event) {
            broadcast(event);
        }

        public void beforeChildrenChange(@NotNull PsiTreeChangeEvent event) {
            broadcast(event);
        }

        public void beforePropertyChange(@NotNull PsiTreeChangeEvent event) {
            broadcast(event);
        }

        public void childAdded(@NotNull PsiTreeChangeEvent event) {
            broadcast(event);
        }

        public void childRemoved(@NotNull PsiTreeChangeEvent event) {
            broadcast(event);
        }

        public void childReplaced(@NotNull PsiTreeChangeEvent event) {
            broadcast(event);
        }

        public void childMoved(@NotNull PsiTreeChangeEvent event) {
            broadcast(event);
        }

        public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
            broadcast(event);
        }

        public void propertyChanged(@NotNull PsiTreeChangeEvent event) {
            broadcast(event);
        }
    }

    /**
     * Narrows events to those whose file passes isRelevantFile, whose device types the Sync banner
     * then records.
     */
    public static void broadcast(@NotNull PsiTreeChangeEvent event) {
        // Events not tied to a single file give a null file and are skipped; the cast below holds
        // because isRelevantFile has already checked for JsonFileType.
        PsiFile file = event.getFile();
        if (file != null && isRelevantFile(file)) {
            ConfigJsonChangeNotificationProvider.getInstance(file.getProject()).recordDeviceTypes((JsonFile) file);
        }
    }
}
