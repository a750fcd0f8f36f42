/*
 * Adapts the IDE to Harmony projects at startup. When the application component initialises, it
 * listens for config JSON edits in all editors, makes sure an SDK and a JDK path are set, and
 * stores embedded Node.js and npm locations in application properties. A nested
 * ActionConfigurationCustomizer separately swaps built-in delete, new module, new project, open
 * and recent-projects actions for Harmony versions. It also removes a fixed set of Android,
 * Kotlin, build and help actions and unregisters the module-and-directory rename handler. The SDK
 * and Node.js steps run inside initComponent, while the JDK step is deferred to the event queue.
 */
package com.huawei.tools.idea.component;

import static com.huawei.tools.idea.constants.CommonConstants.NODE_JS_LOCATION_KEY;
import static com.huawei.tools.idea.constants.CommonConstants.NPM_LOCATION_KEY;

import com.huawei.tools.idea.actions.HarmonyDeleteAction;
import com.huawei.tools.idea.actions.ManageRecentProjectsAction;
import com.huawei.tools.idea.actions.OpenHarmonyProject;
import com.huawei.tools.idea.actions.ZidaneNewModuleAction;
import com.huawei.tools.idea.actions.ZidaneNewModuleInGroupAction;
import com.huawei.tools.idea.actions.ZidaneNewProjectAction;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.sdk.IdeJdk;
import com.huawei.tools.idea.sdk.IdeSdk;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.huawei.tools.idea.utils.ConfigJsonDocumentListener;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.impl.ActionConfigurationCustomizer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.refactoring.rename.RenameHandler;
import com.intellij.refactoring.rename.RenameModuleAndDirectoryHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * replace components
 *
 */
public final class ReplaceComponent implements BaseComponent {
    @Override
    public void initComponent() {
        // Registered on the global event multicaster, so the listener receives document changes
        // from every editor, not just those of one project.
        EditorFactory.getInstance().getEventMulticaster().addDocumentListener(new ConfigJsonDocumentListener());
        // The SDK step finishes before initComponent returns; the JDK step is only queued by the
        // next call and runs afterwards.
        checkHarmonySdk();
        checkIdeJdk();
        setEmbeddedNodeJs();
    }

    private void checkIdeJdk() {
        // invokeLater defers setEmbeddedJdk to the event dispatch thread, where its runWriteAction
        // call can take the write lock.
        ApplicationManager.getApplication().invokeLater(ReplaceComponent::setEmbeddedJdk);
    }

    /**
     * The platform passes its ActionManager to this customizer during action configuration.
     * Actions are replaced before the unregister step runs, and the rename handler removal does
     * not use the manager.
     */
    static final class OhosActionConfigurationCustomizer implements ActionConfigurationCustomizer {

        @Override
        public void customize(@NotNull ActionManager manager) {
            replaceActions(manager);
            unregisterActions(manager);
            unregisterRenameHandler();
        }
    }

    /**
     * Each replaceAction call keeps the original action ID, so menus, toolbars and keymaps bound
     * to that ID now invoke the Harmony action. A null manager makes the method do nothing.
     */
    private static void replaceActions(ActionManager actionManager) {
        if (actionManager != null) {
            AnAction deleteAction = new HarmonyDeleteAction();
            actionManager.replaceAction("$Delete", deleteAction);

            AnAction newModuleAction = new ZidaneNewModuleAction(
                    ProjectMgmtBundle.message("action.module.name"));
            actionManager.replaceAction("NewModule", newModuleAction);

            AnAction newModuleInGroupAction = new ZidaneNewModuleInGroupAction(
                    ProjectMgmtBundle.message("action.module.name"));
            actionManager.replaceAction("NewModuleInGroup", newModuleInGroupAction);

            AnAction zidaneCreateProjectAction = new ZidaneNewProjectAction(
                    ProjectMgmtBundle.message("action.harmony.project.name"));
            actionManager.replaceAction("NewProject", zidaneCreateProjectAction);

            // The welcome-screen "Open Project" and the "OpenFile" action each get their own
            // OpenHarmonyProject instance with the same label.
            AnAction newOpenProjectAction = new OpenHarmonyProject(ProjectMgmtBundle.message("open.peoject"));
            actionManager.replaceAction("WelcomeScreen.OpenProject", newOpenProjectAction);

            AnAction newOpenFileAction = new OpenHarmonyProject(ProjectMgmtBundle.message("open.peoject"));
            actionManager.replaceAction("OpenFile", newOpenFileAction);

            ManageRecentProjectsAction manageRecentProjectsAction = new ManageRecentProjectsAction();
            actionManager.replaceAction("ManageRecentProjects", manageRecentProjectsAction);
        }
    }

    private static void unregisterRenameHandler() {
        // Removes RenameModuleAndDirectoryHandler from the RenameHandler extension point, so
        // module and directory renames are no longer offered through that handler.
        RenameHandler.EP_NAME.getPoint().unregisterExtension(RenameModuleAndDirectoryHandler.class);
    }

    private static void unregisterActions(ActionManager actionManager) {
        if (actionManager == null) {
            return;
        }
        // IDs of platform actions to hide; each one is passed to unregisterAction in list order.
        List<String> unregisterIds = new ArrayList<>(Arrays.asList(
            "androidAddToISuite",
            "Android.AnalyzeApk",
            "Android.BuildApk",
            "Android.CreateResourceDirectory",
            "Android.CreateResourcesActionGroup",
            "Android.FixAndroidRunConfigurations",
            "Android.GenerateSignedApk",
            "AndroidMigrateToAndroidxAction",
            "AndroidConnectDebuggerAction",
            "LegacyNewAndroidComponent",
            "NewAndroidImageAsset",
            "NewAndroidVectorAsset",
            "$SearchWeb",
            "NewFromTemplate",
            "Kotlin.NewScript",
            "KotlinToolsGroup",
            "ProductivityGuide",
            "TechnicalSupport",
            "ShowLog",
            "Performance.ActivityMonitor",
            "CollectTroubleshootingInformation",
            "performancePlugin.ShowMemoryDialogAction",
            "EditCustomProperties",
            "EditCustomVmOptions",
            "LogDebugConfigure",
            "HelpTopics",
            "feedback",
            "OnlineDocAction",
            "WhatsNewAction",
            "CollectZippedLogs",
            "AndroidModularizeAction",
            "AndroidUnusedResourceAction",
            "AndroidMigrateToAppCompatAction",
            "AndroidAddRTLSupport",
            "AndroidInlineStyleReferenceAction",
            "AndroidFindStyleApplicationsAction",
            "I18nize",
            "ConvertGroovyToJava",
            "ConvertToCompileStatic",
            "AndroidExtractStyleAction",
            "AndroidExtractAsIncludeAction",
            "AndroidMigrateToResourceNamespacesAction",
            "AndroidInlineIncludeAction",
            "ConvertToWebp",
            "ConvertFromWebp",
            "Android.ConvertToNinePatch",
            "RefreshLinkedCppProjects",
            "Android.LinkExternalCppProject",
            "Android.DeviceExplorer.GotoSharedPrefsFolder",
            "Android.DeviceExplorer.Help",
            "Android.BuildBundle",
            "Android.RunAndroidSdkManager",
            "androidExcludeFromSuite",
            "excludeFromTestNGSuite",
            "excludeFromSuite",
            "Android.RestartActivity",
            "ShowProjectStructureSettings",
            "WelcomeScreen.Configure.ProjectStructure",
            "TemplateProjectStructure",
            "NewFromTemplate",
            "Kotlin.NewScript",
            "ImportModule",
            "CompileDirty",
            "MakeModule",
            "CompileProject",
            "Compile",
            "ExternalSystem.RefreshAllProjects",
            "ImportProject",
            "ShowTips"
        ));
        for (String actionId : unregisterIds) {
            actionManager.unregisterAction(actionId);
        }
    }

    /**
     * Writes the default SDK location, bound to the default project, only when no SDK path is
     * stored yet. An existing path is left unchanged, and the write runs inside a write action.
     */
    private static void checkHarmonySdk() {
        File sdkDefaultLocation = IdeSdk.getDefaultSdkLocation();
        if (IdeSdk.getInstance().getSdkPath() == null) {
            ApplicationManager.getApplication().runWriteAction(
                () -> IdeSdk.getInstance().setSdk(sdkDefaultLocation, ProjectManager.getInstance().getDefaultProject()));
        }
    }

    /**
     * Reads the JDK path from IdeJdk and stores it back through setJdkPath inside a write action;
     * a null path skips the write.
     */
    private static void setEmbeddedJdk() {
        File jdkFile = IdeJdk.getInstance().getJdkPath();
        if (jdkFile != null) {
            ApplicationManager.getApplication().runWriteAction(() -> IdeJdk.getInstance().setJdkPath(jdkFile));
        }
    }

    /**
     * Node.js and npm are handled independently, and each embedded path is looked up under the
     * same key it is stored under. Only a path that passes its validity check overwrites the
     * stored PropertiesComponent value, so an invalid path leaves any earlier value in place.
     */
    private void setEmbeddedNodeJs() {
        String nodeJsPath = CommonProjectUtil.getEmbeddedPath(NODE_JS_LOCATION_KEY);
        if (CommonProjectUtil.isValidNodeJSPath(nodeJsPath)) {
            PropertiesComponent.getInstance().setValue(NODE_JS_LOCATION_KEY, nodeJsPath);
        }
        String npmPath = CommonProjectUtil.getEmbeddedPath(NPM_LOCATION_KEY);
        if (CommonProjectUtil.isValidNpmPath(npmPath)) {
            PropertiesComponent.getInstance().setValue(NPM_LOCATION_KEY, npmPath);
        }
    }
}
