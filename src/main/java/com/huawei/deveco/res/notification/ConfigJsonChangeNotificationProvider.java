package com.huawei.deveco.res.notification;

import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.json.schema.HarmonyConfigSchemaProvider;
import com.huawei.deveco.res.utils.ModulePathUtil;
import com.intellij.ide.DataManager;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ex.ActionManagerEx;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.EditorNotifications;

import java.util.HashMap;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** 
 * config json change notification provider
 */
public class ConfigJsonChangeNotificationProvider extends EditorNotifications.Provider<EditorNotificationPanel>{
    /**
     * Identifies this provider's panels to EditorNotifications, so it must not collide with
     * another provider's key.
     */
    private static final @NotNull Key<EditorNotificationPanel> KEY = Key.create("ohos.config.json.change");
    private final Project project;
    /**
     * Shared guard for showing one panel at a time: while it is true, createNotificationPanel
     * returns null.
     */
    public boolean canNotCreateMore = true;
    public HashMap<String, EditorNotificationPanel> hashMap = new HashMap<String, EditorNotificationPanel>();

    /**
     * ConfigJsonChangeNotificationProvider
     * @param project project
     */
    public ConfigJsonChangeNotificationProvider(Project project){
        this.project = project;
    }

    /**
     * get ConfigJsonChangeNotificationProvider
     * @param project .
     * @return config json change notification provider
     */
    public static ConfigJsonChangeNotificationProvider getInstance(Project project) {
        return ServiceManager.getService(project, ConfigJsonChangeNotificationProvider.class);
    }

    /**
     * Records the device types that a config.json declares now; the first ones seen count as the
     * last synced ones. Where they differ from the last synced ones, the one-panel guard is
     * cleared and the file's banners are updated, so that its editor offers the Sync.
     *
     * @param file a config.json
     */
    public void recordDeviceTypes(@NotNull JsonFile file) {
        String path = file.getVirtualFile().getCanonicalPath();
        HashSet<String> deviceTypes = new HashSet<>(HarmonyConfigSchemaProvider.getDeviceKind(file));
        DeviceTypeManager.configJsonFile2LastSyncDeviceTypes.putIfAbsent(path, deviceTypes);
        DeviceTypeManager.configJsonFile2LastDeviceTypes.put(path, deviceTypes);
        if (!deviceTypes.equals(DeviceTypeManager.configJsonFile2LastSyncDeviceTypes.get(path))) {
            canNotCreateMore = false;
            EditorNotifications.getInstance(project).updateNotifications(file.getVirtualFile());
        }
    }

    @SuppressWarnings("NullableProblems")
    @NotNull
    @Override
    public Key<EditorNotificationPanel> getKey() {
        return KEY;
    }

    @Nullable
    @Override
    public EditorNotificationPanel createNotificationPanel(@NotNull VirtualFile file, @NotNull FileEditor editor,
                                                           @NotNull Project project) {
        // 是否为当前模块的config.json变更
        Module module = ModuleUtil.findModuleForFile(file, project);
        if (module == null ) {
            return null;
        }
        String configJsonPath = ModulePathUtil.getConfigJsonPath(module);
        // The file path must match the module's config.json path exactly as a string; any other
        // file gets no panel.
        boolean configJsonChange = file.getPath().equals(configJsonPath);
        if (!configJsonChange){
            return null;
        }

        // 仅有一个panel展示
        if (getInstance(project).canNotCreateMore){
            return null;
        }

        final EditorNotificationPanel panel = new EditorNotificationPanel();
        panel.text(HarmonyEditorBundle.message("harmony.editor.notification.config.json.change"));
        // The sync is queued on the event thread, so the click handler returns at once.
        panel.createActionLabel("Sync", () -> {
                ApplicationManager.getApplication().invokeLater(() -> {
                if (!executeAction("SyncProjectAction", panel)) {
                    return;
                }
                // 重置状态
                panel.setVisible(false);
                // Re-arms the one-panel guard once the sync action has run.
                getInstance(project).canNotCreateMore = true;
                String path = file.getCanonicalPath();
                // Records the latest device types as the last synced ones, keyed by canonical
                // path; if no entry exists, null is stored.
                DeviceTypeManager.configJsonFile2LastSyncDeviceTypes.put(path, DeviceTypeManager.configJsonFile2LastDeviceTypes.get(path));
                });
        });
        // Keeps one panel per file path; a new panel for the same path replaces the earlier one.
        getInstance(project).hashMap.put(file.getPath(), panel);
        return panel;
    }

    /**
     * Runs an action the way the IDE would: update it, return false if it is disabled or
     * hidden, then fire listeners before and after actionPerformed and return true.
     */
    private boolean executeAction(String actionId, EditorNotificationPanel panel)
    {
        AnAction action = ActionManager.getInstance().getAction(actionId);
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "unknown", DataManager.getInstance().getDataContext(panel));
        action.beforeActionPerformedUpdate(event);
        action.update(event);
        if (!event.getPresentation().isEnabled() || !event.getPresentation().isVisible()) {
            return false;
        }
        ActionManagerEx actionManager = ActionManagerEx.getInstanceEx();
        actionManager.fireBeforeActionPerformed(action, event.getDataContext(), event);
        action.actionPerformed(event);
        actionManager.fireAfterActionPerformed(action, event.getDataContext(), event);
        return true;
    }
}
