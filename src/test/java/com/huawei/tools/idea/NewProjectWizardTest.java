package com.huawei.tools.idea;

import static org.junit.Assert.assertTrue;

import com.huawei.tools.idea.npw.model.NewProjectModel;
import com.huawei.tools.idea.npw.project.ChooseProjectTemplateStep;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.intellij.ide.util.PropertiesComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class NewProjectWizardTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void explore() throws Exception {
        File sdk = folder.newFolder("sdk");
        new File(sdk, "toolchains").mkdirs();
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.getPath());
        File node = folder.newFolder("node");
        new File(node, "node").createNewFile();
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", node.getPath());
        NewProjectModel model = new NewProjectModel();
        ModelWizard wizard = new ModelWizard.Builder().addStep(new ChooseProjectTemplateStep(model)).build();
        for (int i = 0; i < 6 && !wizard.isDone(); i++) {
            System.out.println("step " + wizard.getCurrentStep() + " fwd=" + wizard.canGoForward());
            if (wizard.getCurrentStep().getClass().getSimpleName().equals("ConfigureProjectStep")) {
                model.projectLocation().set(new File(folder.getRoot(), "MyApp").getPath());
            }
            wizard.goForward();
        }
        System.out.println("done " + wizard.isDone());
        Files.walk(folder.getRoot().toPath()).forEach(System.out::println);
    }
}
