package com.huawei.tools.idea;

import com.huawei.tools.idea.npw.model.NewProjectModel;
import com.huawei.tools.idea.npw.project.ChooseProjectTemplateStep;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

/**
 * The plug-in loaded once from plugin.xml, with an SDK, a Node.js and a project folder under a
 * temporary folder.
 */
final class ToolsFixture {
    private static boolean loaded;

    private ToolsFixture() {
    }

    /**
     * Loads the plug-in once and points the SDK, Node.js and default project settings into root.
     */
    static synchronized void setUp(Path root) throws Exception {
        if (!loaded) {
            new PluginDescriptorLoader((kind, name, outcome) -> { }).load();
            loaded = true;
        }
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
     * The first component of the type in the tree under root, or null.
     */
    static <T> T find(Component root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
