/*
 * Project service that hooks the resource folder registry into IDE change events and routes PSI
 * change callbacks to the repository covering a changed file. On project startup, the nested
 * activity fetches the service and calls subscribe, which registers a PSI tree listener and a VFS
 * listener with this dispatcher as their parent disposable, so both are removed when the service
 * is disposed. Listeners call dispatch with a file and a callback; dispatch climbs the file's
 * parents to the nearest folder the registry has cached and hands that folder's namespaced PSI
 * listener to the callback.
 */
package com.huawei.deveco.res.rrm.listener;

import com.huawei.deveco.res.rrm.ResourceFolderRegistry;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.util.Consumer;
import com.intellij.util.messages.MessageBusConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** <p>Services and event dispatcher that dispatches to listeners. */
public class HosFileListenerDispatcher implements Disposable {

    @NotNull
    private final ResourceFolderRegistry myRegistry;
    @NotNull
    private final Project myProject;

    public HosFileListenerDispatcher(@NotNull Project project) {
        myProject = project;
        // The registry is looked up once here and shared with the VFS listener created in
        // subscribe.
        myRegistry = ResourceFolderRegistry.getInstance(project);
    }

    @NotNull
    public static HosFileListenerDispatcher getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, HosFileListenerDispatcher.class);
    }

    private void subscribe(Project project) {
        // Passing this as parent disposable ties both the PSI listener and the message bus
        // connection below to this service's lifetime, which is why dispose itself has nothing to
        // release.
        PsiManager.getInstance(myProject).addPsiTreeChangeListener(new PsiFileListener(this), this);

        MessageBusConnection subscriber = myProject.getMessageBus().connect(this);
        subscriber.subscribe(VirtualFileManager.VFS_CHANGES, new VfsListener(myRegistry));

        // Make sure the project root listener is subscribed.
        ProjectRootListener.ensureSubscribed(project);
    }

    @Override
    public void dispose() {

    }

    public void dispatch(@Nullable VirtualFile notificationFile,
                         @NotNull Consumer<PsiTreeChangeListener> invokeCallback) {
        // A null file skips the registry lookup entirely.
        if (notificationFile != null) {
            dispatchToRegistry(notificationFile, invokeCallback);
        }
        dispatchToResourceNotificationManager(invokeCallback);
    }

    private void dispatchToRegistry(@NotNull VirtualFile file,
                                    @NotNull Consumer<PsiTreeChangeListener> invokeCallback) {
        // Find the first cached parent of the file, if any, and pass its namespaced PSI listener to the callback
        while (file != null) {
            ResourceFolderRegistry.CachedRepositories cached = myRegistry.getCached(file);
            // The walk stops at the nearest cached ancestor even when it has no namespaced
            // repository, so a farther cached ancestor is never consulted; a file two levels below
            // a cached folder reaches it after two getParent steps, and if no ancestor is cached
            // nothing is called.
            if (cached != null) {
                if (cached.namespaced != null) {
                    invokeCallback.consume(cached.namespaced.getPsiListener());
                }
                return;
            }

            file = file.getParent();
        }
    }

    private void dispatchToResourceNotificationManager(@NotNull Consumer<PsiTreeChangeListener> invokeCallback) {
        // Nothing is dispatched to the resource notification manager.
    }

    /** <p>Subscribes the dispatcher's listeners on project startup. */
    static final class SubscribeOnStartupActivity implements StartupActivity {

        @Override
        public void runActivity(@NotNull Project project) {
            HosFileListenerDispatcher dispatcher = HosFileListenerDispatcher.getInstance(project);
            // subscribe is private, so within this class this startup activity is the only caller
            // that registers the listeners, once per project opening.
            dispatcher.subscribe(project);
        }
    }
}
