/*
 * Checks the new-project wizard, which starts from ChooseProjectTemplateStep and reports its
 * result to NewProjectModel.onWizardFinished. Finishing with default values writes a project named
 * MyApplication under the temporary root's projects folder, opens it and stores it in the model.
 * The project step refuses bad names and a location that already holds files. The Node.js step
 * stops the wizard while its path is empty and stores whatever path is typed into it.
 */
package com.huawei.tools.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.tools.idea.ace.ConfigureNodeJsStep;
import com.huawei.tools.idea.npw.model.NewProjectModel;
import com.huawei.tools.idea.npw.project.ChooseProjectTemplateStep;
import com.huawei.tools.idea.npw.project.ConfigureProjectStep;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * The new-project wizard as the New Project action builds it: template, Node.js, project steps.
 */
public class NewProjectWizardTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NewProjectModel model;

    private ModelWizard wizard;

    @Before
    public void setUp() throws Exception {
        ToolsFixture.setUp(folder.getRoot().toPath());
        model = new NewProjectModel();
        wizard = new ModelWizard.Builder().addStep(new ChooseProjectTemplateStep(model)).build();
        // onWizardFinished receives the wizard's result; the first test reads the project it
        // leaves in model.project().
        wizard.addResultListener(model::onWizardFinished);
    }

    @Test(timeout = 30000)
    public void writesAndOpensTheProject() throws Exception {
        ToolsFixture.finish(wizard);

        // The default location is the projects folder in the temporary root, and the default
        // project name is MyApplication.
        Path root = folder.getRoot().toPath().resolve("projects/MyApplication");
        assertTrue(Files.isRegularFile(root.resolve("settings.gradle")));
        JSONObject config = JSON.parseObject(Files.readString(root.resolve("entry/src/main/config.json")));
        assertEquals("com.example.myapplication", config.getJSONObject("app").getString("bundleName"));
        // deviceType is stored as a JSON array, and getString returns its text, ["phone"].
        assertEquals("[\"phone\"]", config.getJSONObject("module").getString("deviceType"));
        assertTrue(Files.isRegularFile(root.resolve("entry/src/main/js/default/pages/index/index.hml")));
        Project project = model.project().getValue();
        assertTrue(Arrays.asList(ProjectManager.getInstance().getOpenProjects()).contains(project));
        // This class has no @After, so the test closes the project it opened itself.
        ProjectManager.getInstance().closeProject(project);
    }

    @Test(timeout = 30000)
    public void projectNameAndLocationRulesStopTheWizard() throws Exception {
        // In this setup one move forward reaches the project step; in the Node.js test, clearing
        // the stored path puts ConfigureNodeJsStep there instead.
        wizard.goForward();
        ToolsFixture.awaitForward(wizard);
        assertTrue(wizard.getCurrentStep() instanceof ConfigureProjectStep);
        // A name that starts with a digit is refused, a name with a space is refused, and "MyApp"
        // is accepted.
        model.applicationName().set("1App");
        assertFalse(wizard.canGoForward());
        model.applicationName().set("My App");
        assertFalse(wizard.canGoForward());
        model.applicationName().set("MyApp");
        assertTrue(wizard.canGoForward());
        model.projectLocation().set(folder.getRoot().getPath());
        assertFalse("a folder that holds files is refused", wizard.canGoForward());
    }

    @Test(timeout = 30000)
    public void nodeJsStepKeepsThePathTheWizardChecks() throws Exception {
        // Clears the stored Node.js path, and the wizard is built again afterwards, so the wizard
        // that is used was built while the value was empty.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", "");
        wizard = new ModelWizard.Builder().addStep(new ChooseProjectTemplateStep(model)).build();
        wizard.goForward();
        assertTrue(wizard.getCurrentStep() instanceof ConfigureNodeJsStep);
        assertFalse(wizard.canGoForward());

        File node = folder.getRoot().toPath().resolve("nodejs").toFile();
        // The text field is a Swing component, so it is set on the event thread; invokeAndWait
        // blocks until that is done, before canGoForward is checked.
        SwingUtilities.invokeAndWait(() -> ToolsFixture.find(wizard.getContentPanel(), TextFieldWithBrowseButton.class)
            .setText(node.getPath()));
        assertTrue(wizard.canGoForward());
        // The step writes the typed path back to the same "ace.nodejs.path" key that was cleared
        // above.
        assertEquals(node.getPath(), CommonProjectUtil.getEmbeddedPath("ace.nodejs.path"));
    }
}
