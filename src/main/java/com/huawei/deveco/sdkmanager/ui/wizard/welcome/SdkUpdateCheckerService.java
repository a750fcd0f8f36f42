/*
 * Application service that checks the installed SDK for component updates and shows one sticky
 * notification per open project. checkUpdate, gated by isDisplay and the IDE's update settings,
 * runs a check immediately and queues the next one on an Alarm, timed against the last recorded
 * notification. A check loads local and remote components, keeps updatable ones whose ignore id is
 * not in the IDE's ignored list, resolves the required components and notifies when anything must
 * be installed. notificationMap prevents duplicate notifications per project and is emptied when
 * any notification expires or its link opens SdkUpdateInfoDialog.
 */
package com.huawei.deveco.sdkmanager.ui.wizard.welcome;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.loader.ComponentManager;
import com.huawei.deveco.sdkmanager.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.core.loader.RemoteComponentLoader;
import com.huawei.deveco.sdkmanager.core.loader.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.task.InstallerUtil;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.util.PropertyUtil;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.huawei.deveco.sdkmanager.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.ui.util.SdkUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;
import com.intellij.util.Alarm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

/**
 * SdkUpdateCheckerService
 *
 */
public class SdkUpdateCheckerService implements Disposable {
    /**
     * Holds, in the application properties, epoch milliseconds as a string for the last time a
     * notification was shown.
     */
    private static final String SDK_UPDATE_LAST_TIME_CHECKED = "sdk.update.lastTimeChecked";
    private static final Logger LOG = Logger.getInstance(SdkUpdateCheckerService.class);

    // check period 1 day
    private static final long CHECK_INTERVAL = 86400000L;
    /**
     * Created with this service as parent, so it is tied to the service's disposal.
     */
    private final Alarm alarm;
    private final Runnable checkRunnable;
    private final Runnable expireRunnable;
    /**
     * Keys are project location hashes, or null for a notification sent without a project. Access
     * is synchronized on the map itself.
     */
    private final Map<String, Notification> notificationMap;
    /**
     * Set when a check is triggered with a project or the update dialog is opened from a
     * notification. checkUpdate returns early while it is set, and only checkRunnable clears it.
     */
    private final AtomicBoolean isDisplay = new AtomicBoolean();

    /**
     * Initial the constructor of SdkUpdateCheckerService
     */
    public SdkUpdateCheckerService() {
        alarm = new Alarm(this);
        notificationMap = new HashMap<>();
        // Clears isDisplay so the following checkUpdate is not skipped, then runs it on a pooled
        // thread with no project. That run leaves the flag false and queues the next one.
        checkRunnable = () -> {
            isDisplay.set(false);
            ApplicationManager.getApplication().executeOnPooledThread(() -> checkUpdate(null));
        };
        // Registered on each notification, so expiring any one of them clears them all.
        expireRunnable = this::clearAllNotifications;
    }

    /**
     * Get the instance of SdkUpdateCheckerService
     *
     * @return SdkUpdateCheckerService the instance of SdkUpdateCheckerService
     */
    public static SdkUpdateCheckerService getInstance() {
        return ServiceManager.getService(SdkUpdateCheckerService.class);
    }

    /**
     * Checking if an update is required
     *
     * @param project The current project
     */
    public synchronized void checkUpdate(Project project) {
        // Because the method is synchronized, overlapping calls from startup and the alarm run one
        // check at a time.
        if (isDisplay.get()) {
            return;
        }
        UpdateSettings updateSettings = UpdateSettings.getInstance();
        // When the IDE's update check is not needed, nothing runs and no further check is queued.
        if (updateSettings.isCheckNeeded()) {
            // Cancelling before scheduling leaves at most one pending request from this service.
            cancelChecks();
            scheduleCheck(project);
        }
    }

    private void scheduleCheck(Project project) {
        // Runs synchronously on the calling thread, remote component load included, before the
        // next run is queued.
        checkSdkUpdate(project);

        // A default of "0" means never checked. The difference is then far over a day and the next
        // run is queued a full day ahead. Example: last check 6 h ago gives diff 21,600,000 and the next run in
        // 64,800,000 ms (18 h). Math.max turns a future timestamp into 0, which gives a full-day
        // delay.
        String lastTimeChecked = PropertiesComponent.getInstance().getValue(SDK_UPDATE_LAST_TIME_CHECKED, "0");
        long diff = Math.max(System.currentTimeMillis() - Long.parseLong(lastTimeChecked), 0);
        alarm.addRequest(checkRunnable, diff < CHECK_INTERVAL ? CHECK_INTERVAL - diff : CHECK_INTERVAL);
    }

    private void cancelChecks() {
        alarm.cancelAllRequests();
    }

    private void checkSdkUpdate(Project project) {
        if (project != null) {
            // A check with a project suppresses later checkUpdate calls until the scheduled
            // runnable resets the flag, even if nothing ends up shown.
            isDisplay.set(true);
        }
        String sdkPath = PropertyUtil.getSdkLocation();
        // Without a valid SDK at the stored location, nothing is checked or shown, but
        // scheduleCheck still queues the next run.
        if (!SdkUtil.hasValidSdk(sdkPath)) {
            return;
        }
        Progress progress = new StudioProgress();
        Collection<Component> local = new LocalComponentLoader(sdkPath, progress).load();
        Collection<Component> remote = new RemoteComponentLoader(new SdkStudioSettings(sdkPath), new IdeaNetClient(),
            progress).load();
        // Only a warning is logged, and the comparison continues with the empty remote list.
        if (remote.isEmpty()) {
            LOG.warn("SDK update check: remote component is empty");
        }
        ComponentManager manager = new ComponentManager(local, remote);
        Collection<UpdatableComponent> updatableComponents = manager.getLatestUpdatableComponents();

        // keep updatable components that the user has not chosen to ignore
        List<String> ignoredBuildNumbers = UpdateSettings.getInstance().getIgnoredBuildNumbers();
        List<Component> updateComponent = new ArrayList<>();
        for (UpdatableComponent component : updatableComponents) {
            if (component.isUpdatable() && !ignoredBuildNumbers.contains(SdkUpdateInfoDialog.getIgnoreUpdatesId(
                component.getRemote()))) {
                updateComponent.add(component.getRemote());
            }
        }
        RequiredComponent requiredComponent = InstallerUtil.computeRequiredComponent(updateComponent,
            Collections.emptyList(), manager, progress);
        showNotification(requiredComponent, project);
    }

    private void showNotification(RequiredComponent requiredComponent, Project project) {
        // A null result or an empty install list shows nothing and leaves the last-checked time
        // unchanged.
        if (requiredComponent == null || requiredComponent.getInstallComponents().isEmpty()) {
            return;
        }
        NotificationGroup notificationGroup = getNotificationGroup();
        NotificationListener notificationListener = new NotificationListener.Adapter() {
            @Override
            protected void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent hyperEvent) {
                Objects.requireNonNull(notification, "notification should not be null");
                // Set before the dialog opens so that checks stay suppressed until the next
                // scheduled run. All notifications are then expired.
                isDisplay.set(true);
                new SdkUpdateInfoDialog(false, requiredComponent).show();
                clearAllNotifications();
            }
        };

        String msg = String.format(Locale.ENGLISH, "<html>%s</html>", SdkBundle.message("sdk.update.notification.msg"));
        Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
        // With open projects, the passed project is ignored and each open one is notified.
        // Otherwise a single notification goes to the passed project, which may be null.
        if (openProjects.length > 0) {
            for (Project openProject : openProjects) {
                notifyProject(openProject, notificationGroup, notificationListener, msg);
            }
        } else {
            notifyProject(project, notificationGroup, notificationListener, msg);
        }

        // Recorded even when every notifyProject call was skipped as a duplicate, so the next
        // delay counts from now.
        PropertiesComponent.getInstance().setValue(SDK_UPDATE_LAST_TIME_CHECKED,
            String.valueOf(System.currentTimeMillis()));
    }

    private void notifyProject(Project project, NotificationGroup notificationGroup,
        NotificationListener notificationListener, String msg) {
        Notification notification = notificationGroup.createNotification(SdkBundle.message("sdk.update.notification.title"),
            msg, NotificationType.INFORMATION, notificationListener);
        // A null project gives a null key, so at most one project-less notification is tracked at
        // a time.
        String locationHash = null;
        if (project != null) {
            locationHash = project.getLocationHash();
        }
        synchronized (notificationMap) {
            // A project that already has an entry keeps its current notification, and the one just
            // created is never shown.
            if (notificationMap.containsKey(locationHash)) {
                return;
            }
            notificationMap.put(locationHash, notification);
        }
        // Registered only after the map insert, so the expire callback finds this entry to clear.
        notification.whenExpired(expireRunnable);
        notification.notify(project);
    }

    private NotificationGroup getNotificationGroup() {
        String id = "SDK Manager Update Check";
        // Reuses a group registered under this id, otherwise creates a sticky balloon group that
        // is not logged by default.
        NotificationGroup result = NotificationGroup.findRegisteredGroup(id);
        if (result == null) {
            result = new NotificationGroup(id, NotificationDisplayType.STICKY_BALLOON, false);
        }
        return result;
    }

    private void clearAllNotifications() {
        synchronized (notificationMap) {
            for (Map.Entry<String, Notification> entry : notificationMap.entrySet()) {
                Notification notification = entry.getValue();
                if (!notification.isExpired()) {
                    // The callback is removed before expire() so that expiring here does not
                    // re-enter clearAllNotifications while the map is being iterated.
                    notification.whenExpired(null);
                    notification.expire();
                }
            }
            // Emptying the map lets the next check notify every project again.
            notificationMap.clear();
        }
    }

    @Override
    public void dispose() {
        // Queued checks are cancelled before the alarm itself is released.
        alarm.cancelAllRequests();
        alarm.dispose();
    }
}
