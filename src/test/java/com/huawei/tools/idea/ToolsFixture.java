package com.huawei.tools.idea;

import com.huawei.deveco.sdkmanager.SdkServerStandIn;
import com.huawei.tools.idea.npw.model.NewProjectModel;
import com.huawei.tools.idea.npw.project.ChooseProjectTemplateStep;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * The plug-in loaded once from plugin.xml, with an SDK, a Node.js and a project folder under a
 * temporary folder.
 */
public final class ToolsFixture {
    private ToolsFixture() {
    }

    /**
     * Loads the plug-in once and points the SDK, Node.js and default project settings into root.
     */
    static synchronized void setUp(Path root) throws Exception {
        SdkServerStandIn.loadPlugin();
        File sdk = root.resolve("sdk").toFile();
        new File(sdk, "toolchains").mkdirs();
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.getPath());
        File node = root.resolve("nodejs").toFile();
        node.mkdirs();
        new File(node, "node").createNewFile();
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", node.getPath());
        File projects = root.resolve("projects").toFile();
        projects.mkdirs();
        System.setProperty("idea.default.project.directory", projects.getPath());
    }

    /**
     * A new project "MyApplication" with an "entry" module, made and opened by the new-project wizard.
     */
    static Project newProject() throws Exception {
        NewProjectModel model = new NewProjectModel();
        ModelWizard wizard = new ModelWizard.Builder().addStep(new ChooseProjectTemplateStep(model)).build();
        wizard.addResultListener(model::onWizardFinished);
        finish(wizard);
        return model.project().getValue();
    }

    /**
     * The user's Gradle sync of the project (the host's sync action), and what its steps handed to the event thread.
     */
    static void sync(Project project) throws Exception {
        AnAction sync = ActionManager.getInstance().getAction("SyncProjectAction");
        sync.actionPerformed(event(sync, CommonDataKeys.PROJECT, project));
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Runs the event queue until the wizard's current step lets it go forward, at most 10 s.
     */
    static void awaitForward(ModelWizard wizard) throws Exception {
        for (int i = 0; i < 200 && !wizard.canGoForward(); i++) {
            SwingUtilities.invokeAndWait(() -> { });
            Thread.sleep(50);
        }
    }

    /**
     * Goes forward through every step until the wizard has finished.
     */
    static void finish(ModelWizard wizard) throws Exception {
        for (int i = 0; i < 20 && !wizard.isDone(); i++) {
            awaitForward(wizard);
            if (!wizard.canGoForward()) {
                throw new IOException("stuck at " + wizard.getCurrentStep().getClass().getSimpleName());
            }
            wizard.goForward();
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * An event of the action with the data given as key, value pairs.
     */
    static AnActionEvent event(AnAction action, Object... data) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            values.put(((DataKey<?>) data[i]).getName(), data[i + 1]);
        }
        return AnActionEvent.createFromAnAction(action, null, "ProjectViewPopup", values::get);
    }

    /**
     * The first component of the type in the tree under root, or null.
     */
    public static <T> T find(Component root, Class<T> type) {
        List<T> found = findAll(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The components of the type in the tree under root, in tree order.
     */
    public static <T> List<T> findAll(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(findAll(child, type));
            }
        }
        return found;
    }
}
