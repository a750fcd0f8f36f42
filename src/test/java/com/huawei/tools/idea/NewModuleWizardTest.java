/*
 * Checks that the New Module action is offered in a project, and that the module wizard adds a
 * module to that project. setUp opens a fresh project, builds the wizard from
 * ChooseModuleTemplateStep, moves it forward once and takes the NewModuleModel held by the step it
 * lands on. Each test sets the module name on that shared model before it finishes the wizard or
 * checks its validation, then reads back settings.gradle, the new module's config.json, its
 * build.gradle or its facet.
 */
package com.huawei.tools.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.tools.idea.actions.ZidaneNewModuleAction;
import com.huawei.tools.idea.facet.HarmonyFacet;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.npw.model.NewModuleModel;
import com.huawei.tools.idea.npw.model.ProjectSyncInvoker;
import com.huawei.tools.idea.npw.module.ChooseModuleTemplateStep;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The New Module action, offered in a HarmonyOS project, and its wizard as the action builds it.
 */
public class NewModuleWizardTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Project project;

    private ModelWizard wizard;

    private NewModuleModel model;

    @Before
    public void setUp() throws Exception {
        ToolsFixture.setUp(folder.getRoot().toPath());
        project = ToolsFixture.newProject();
        wizard = new ModelWizard.Builder()
            .addStep(new ChooseModuleTemplateStep(project, new ProjectSyncInvoker.DefaultProjectSyncInvoker())).build();
        // The wizard moves forward before the model is read, so the cast applies to the step
        // reached after the template choice; any other model type there would throw
        // ClassCastException.
        wizard.goForward();
        model = (NewModuleModel) wizard.getCurrentStep().getModel();
    }

    @After
    public void tearDown() {
        ProjectManager.getInstance().closeProject(project);
    }

    @Test
    public void theNewModuleActionIsOfferedInTheProject() {
        AnAction action = ActionManager.getInstance().getAction("NewModule");
        // The event's data context answers only the project key and gives null for every other id,
        // so the action has to decide from the project alone.
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "ProjectViewPopup",
            dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? project : null);
        action.update(event);
        // The id "NewModule" resolves to the plug-in's ZidaneNewModuleAction, registered under the
        // host's id.
        assertTrue(action instanceof ZidaneNewModuleAction);
        assertTrue(event.getPresentation().isEnabledAndVisible());
    }

    @Test(timeout = 30000)
    public void addsTheModuleToTheProject() throws Exception {
        // The name "Feature" gives the lower-case module "feature": its folder, its Gradle include
        // ':feature' and the package suffix in com.example.myapplication.feature.
        model.applicationName().set("Feature");
        ToolsFixture.finish(wizard);

        Path root = Path.of(project.getBasePath());
        assertTrue(Files.readString(root.resolve("settings.gradle")).contains("include ':feature'"));
        JSONObject module = JSON.parseObject(Files.readString(root.resolve("feature/src/main/config.json")))
            .getJSONObject("module");
        assertEquals("com.example.myapplication.feature", module.getString("package"));
        // The wizard writes the new module's type into distro.moduleType as "feature".
        assertEquals("feature", module.getJSONObject("distro").getString("moduleType"));
        // The wizard's sync made it a module of the open project.
        assertNotNull(HarmonyFacet.getInstance(ModuleManager.getInstance(project).findModuleByName("feature")));
    }

    @Test(timeout = 60000)
    public void aModuleWithoutModuleTypeLeavesTheNextFeatureItsEntry() throws Exception {
        model.applicationName().set("Feature");
        ToolsFixture.finish(wizard);
        Path root = Path.of(project.getBasePath());
        // Removes moduleType from the first module's config.json, so the next wizard finds a
        // module that has no type.
        ConfigJsonManager.INSTANCE.updateJson(root.resolve("feature/src/main/config.json").toFile(),
            json -> json.getRootJsonObj().getJSONObject("module").getJSONObject("distro").remove("moduleType"));

        // A second wizard, built and moved forward the same way as in setUp, so that its current
        // step holds a fresh model.
        ModelWizard next = new ModelWizard.Builder()
            .addStep(new ChooseModuleTemplateStep(project, new ProjectSyncInvoker.DefaultProjectSyncInvoker())).build();
        next.goForward();
        ((NewModuleModel) next.getCurrentStep().getModel()).applicationName().set("Second");
        ToolsFixture.finish(next);
        // The second module names "entry" as its entry module, so the untyped "feature" module is
        // not taken as the entry. The longer timeout covers two finished wizards.
        assertTrue(Files.readString(root.resolve("second/build.gradle")).contains("entryModules \"entry\""));
    }

    @Test(timeout = 30000)
    public void packageNameRulesStopTheWizard() throws Exception {
        model.applicationName().set("Feature");
        // Waits until the wizard has settled before canGoForward is read, so the checks below see
        // the validation of the values that are set.
        ToolsFixture.awaitForward(wizard);
        assertTrue(wizard.canGoForward());
        // A package segment that starts with a digit blocks the wizard, and so does a hyphen
        // below; a plain lower-case segment lets it go forward again.
        model.packageName().set("com.example.1feature");
        assertFalse(wizard.canGoForward());
        model.packageName().set("com.example.feature-one");
        assertFalse(wizard.canGoForward());
        model.packageName().set("com.example.feature");
        assertTrue(wizard.canGoForward());
    }
}
