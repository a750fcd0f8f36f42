package com.huawei.tools.idea;

import com.huawei.tools.idea.gradle.project.sync.setup.upgrade.CompatibleType;
import com.huawei.tools.idea.gradle.project.sync.setup.upgrade.ProjectCompatibleUpdater;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.nio.file.Path;

public class GradleOpenAndSyncTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 30000)
    public void explore() throws Exception {
        ToolsFixture.setUp(folder.getRoot().toPath());
        Project project = ToolsFixture.newProject();
        Path root = Path.of(project.getBasePath());
        System.out.println(Files.readString(root.resolve("build.gradle")));
        ToolsFixture.startUp(project);
        System.out.println("open " + project.isOpen());
        System.out.println(Files.exists(root.resolve("local.properties")) ? Files.readString(root.resolve("local.properties")) : "no local.properties");
        Files.writeString(root.resolve("build.gradle"), Files.readString(root.resolve("build.gradle")).replace("2.4.4.2", "2.0.0.6"));
        new ProjectCompatibleUpdater(project, CompatibleType.ONLY_HAP).doCompatibleUpgrade();
        System.out.println(Files.readString(root.resolve("build.gradle")));
        Files.list(root).forEach(System.out::println);
        ProjectManager.getInstance().closeProject(project);
    }
}
