package com.huawei.tools.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.gradle.npw.project.GradleAndroidModuleTemplate;
import com.android.tools.idea.projectsystem.NamedModuleTemplate;
import com.huawei.tools.idea.npw.model.RenderTemplateModel;
import com.huawei.tools.idea.npw.template.ConfigureTemplateParametersStep;
import com.huawei.tools.idea.npw.template.TemplateHandle;
import com.huawei.tools.idea.templates.TemplateManager;
import com.huawei.tools.idea.wizard.ChooseGadgetCardTemplateStep;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

/**
 * New > Ability and New > Service Widget in the entry module of a new project.
 */
public class NewAbilityAndCardTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Project project;

    private Path entry;

    @Before
    public void setUp() throws Exception {
        ToolsFixture.setUp(folder.getRoot().toPath());
        project = ToolsFixture.newProject();
        entry = Path.of(project.getBasePath(), "entry");
    }

    @After
    public void tearDown() {
        ProjectManager.getInstance().closeProject(project);
    }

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
        File template = TemplateManager.getInstance().getTemplateFile("Ability", "Empty Service Ability").values()
            .iterator().next();
        NamedModuleTemplate paths = GradleAndroidModuleTemplate.createDefaultTemplateAt(project.getBasePath(), "entry");
        RenderTemplateModel model = new RenderTemplateModel(project, new TemplateHandle(template),
            "com.example.myapplication", paths, "New Ability", null, false);
        ToolsFixture.finish(new ModelWizard.Builder()
            .addStep(new ConfigureTemplateParametersStep(model, "Ability", Collections.singletonList(paths))).build());

        assertTrue(Files.isRegularFile(entry.resolve("src/main/java/com/example/myapplication/ServiceAbility.java")));
        assertEquals("service", ability(".ServiceAbility").getString("type"));
        assertEquals("page", ability(".MainAbility").getString("type"));
    }

    @Test(timeout = 30000)
    public void newServiceWidgetIsWrittenAndDeclared() throws Exception {
        ToolsFixture.finish(new ModelWizard.Builder()
            .addStep(new ChooseGadgetCardTemplateStep(ModuleManager.getInstance(project).findModuleByName("entry")))
            .build());

        JSONObject form = ability(".MainAbility").getJSONArray("forms").getJSONObject(0);
        assertEquals("widget", form.getString("name"));
        assertEquals("2*2", form.getString("defaultDimension"));
        assertTrue(Files.isRegularFile(entry.resolve("src/main/resources/base/layout/form_grid_pattern_widget_2_2.xml")));
    }
}
