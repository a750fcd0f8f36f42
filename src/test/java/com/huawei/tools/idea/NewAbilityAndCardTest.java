/*
 * Checks that the New menu on a new project's entry module offers "Empty Service Ability" and
 * "Service Widget", and that finishing each wizard writes the expected files and declares the
 * result in entry's config.json. Each test gets its own project in a temporary folder, synced in
 * setUp and closed in tearDown. shownOnEntry flattens the whole NewGroup action tree and updates
 * the items with a matching label against an event that carries the project, the entry module and
 * its folder. ability reads config.json back from disk after a wizard has been driven to its end
 * through ToolsFixture.finish.
 */
package com.huawei.tools.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.gradle.npw.project.GradleAndroidModuleTemplate;
import com.android.tools.idea.projectsystem.NamedModuleTemplate;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.npw.model.RenderTemplateModel;
import com.huawei.tools.idea.npw.template.ConfigureTemplateParametersStep;
import com.huawei.tools.idea.npw.template.TemplateHandle;
import com.huawei.tools.idea.templates.TemplateManager;
import com.huawei.tools.idea.wizard.ChooseGadgetCardTemplateStep;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * New > Ability and New > Service Widget in the entry module of a new project.
 */
public class NewAbilityAndCardTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so every test's
     * project has its own root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Project project;

    private Path entry;

    @Before
    public void setUp() throws Exception {
        // The fixture is set up with the temporary root before the project is created, and every
        // later step uses that project.
        ToolsFixture.setUp(folder.getRoot().toPath());
        project = ToolsFixture.newProject();
        ToolsFixture.sync(project);
        // Every file check in this class resolves against the entry module's folder under the
        // project's base path.
        entry = Path.of(project.getBasePath(), "entry");
    }

    /** Whether the New menu shows the item on the entry module's folder, as the synced module has it. */
    private boolean shownOnEntry(String text) {
        Module module = ModuleManager.getInstance(project).findModuleByName("entry");
        List<AnAction> items = new ArrayList<>();
        // NewGroup is cast to ActionGroup, and collect flattens its nested groups, so items that
        // sit in submenus are found as well.
        collect((ActionGroup) ActionManager.getInstance().getAction("NewGroup"), items);
        // Items are matched on their template text. anyMatch passes if any one item with that text
        // is visible, so duplicate labels are allowed, and a text that matches no item gives
        // false.
        return items.stream().filter(item -> text.equals(item.getTemplatePresentation().getText())).anyMatch(item -> {
            AnActionEvent event = ToolsFixture.event(item, CommonDataKeys.PROJECT, project, LangDataKeys.MODULE, module,
                CommonDataKeys.VIRTUAL_FILE, LocalFileSystem.getInstance().findFileByIoFile(entry.toFile()));
            // update decides visibility for this module and folder on the event's presentation,
            // which is what is read next; the template presentation only supplies the text matched
            // above.
            item.update(event);
            return event.getPresentation().isEnabledAndVisible();
        });
    }

    /**
     * Walks the tree depth-first and adds each group before its children, so a group's own text
     * can match too; getChildren is given no event.
     */
    private static void collect(ActionGroup group, List<AnAction> items) {
        for (AnAction child : group.getChildren(null)) {
            items.add(child);
            if (child instanceof ActionGroup) {
                collect((ActionGroup) child, items);
            }
        }
    }

    @After
    public void tearDown() {
        // Closes the project that setUp opened, so open projects do not pile up across tests.
        ProjectManager.getInstance().closeProject(project);
    }

    /**
     * Reads config.json from disk on every call, so it sees what a wizard has just written. Names
     * are compared exactly, leading dot included; a missing name fails with the whole array in the
     * message, e.g. ".Foo not in [...]".
     */
    private JSONObject ability(String name) throws Exception {
        JSONArray abilities = JSON.parseObject(Files.readString(entry.resolve("src/main/config.json")))
            .getJSONObject("module").getJSONArray("abilities");
        for (int i = 0; i < abilities.size(); i++) {
            if (name.equals(abilities.getJSONObject(i).getString("name"))) {
                return abilities.getJSONObject(i);
            }
        }
        throw new AssertionError(name + " not in " + abilities);
    }

    @Test(timeout = 30000)
    public void newAbilityIsWrittenAndDeclared() throws Exception {
        assertTrue(shownOnEntry("Empty Service Ability"));
        // The first template file in the returned map is used; an empty map would throw
        // NoSuchElementException here.
        File template = TemplateManager.getInstance().getTemplateFile("Ability", "Empty Service Ability").values()
            .iterator().next();
        // Default template paths for the "entry" module under the project root; both the model and
        // the step receive them, so the ability is written into entry.
        NamedModuleTemplate paths = GradleAndroidModuleTemplate.createDefaultTemplateAt(project.getBasePath(), "entry");
        // The package "com.example.myapplication" becomes the folder com/example/myapplication
        // that is checked below.
        RenderTemplateModel model = new RenderTemplateModel(project, new TemplateHandle(template),
            "com.example.myapplication", paths, "New Ability", null, false);
        ToolsFixture.finish(new ModelWizard.Builder()
            .addStep(new ConfigureTemplateParametersStep(model, "Ability", Collections.singletonList(paths))).build());

        assertTrue(Files.isRegularFile(entry.resolve("src/main/java/com/example/myapplication/ServiceAbility.java")));
        // The new ability is declared with type "service", while MainAbility still reads "page",
        // so the write adds an ability and does not replace the existing one.
        assertEquals("service", ability(".ServiceAbility").getString("type"));
        assertEquals("page", ability(".MainAbility").getString("type"));
    }

    @Test(timeout = 30000)
    public void serviceWidgetIsOfferedWhenConfigJsonLacksTheModuleType() throws Exception {
        // updateJson removes module.distro.moduleType and writes the file back before the menu is
        // checked, so the item has to show even when that key is absent.
        ConfigJsonManager.INSTANCE.updateJson(entry.resolve("src/main/config.json").toFile(),
            json -> json.getRootJsonObj().getJSONObject("module").getJSONObject("distro").remove("moduleType"));
        assertTrue(shownOnEntry("Service Widget"));
    }

    @Test(timeout = 30000)
    public void newServiceWidgetIsWrittenAndDeclared() throws Exception {
        assertTrue(shownOnEntry("Service Widget"));
        // The card step is built for the entry module found by name and finished with its default
        // choices.
        ToolsFixture.finish(new ModelWizard.Builder()
            .addStep(new ChooseGadgetCardTemplateStep(ModuleManager.getInstance(project).findModuleByName("entry")))
            .build());

        // The card is added as the first form of MainAbility. Its defaultDimension "2*2" shows up
        // again as the "_2_2" in the layout file's name.
        JSONObject form = ability(".MainAbility").getJSONArray("forms").getJSONObject(0);
        assertEquals("widget", form.getString("name"));
        assertEquals("2*2", form.getString("defaultDimension"));
        assertTrue(Files.isRegularFile(entry.resolve("src/main/resources/base/layout/form_grid_pattern_widget_2_2.xml")));
    }
}
