/*
 * Sets up a HarmonyOS Gradle project on disk and opens it in the host IDE for tests in other
 * packages, with helpers that act on it as a user would. The constructor writes the root and
 * module build files, each module's config.json and MainAbility source, and settings.gradle, all
 * before the project opens. perform() clicks a registered action, and sync() runs the sync action
 * and drains the event queue. launch() builds a run state for one device and keeps its console for
 * consoleText(). Callers must close every fixture to close its project.
 */
package com.huawei.harmony;

import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.DeviceFutures;
import com.android.tools.idea.run.LaunchOptions;
import com.android.tools.idea.stats.RunStats;
import com.huawei.deveco.sdkmanager.SdkServerStandIn;
import com.huawei.harmony.project.model.HarmonyModuleModel;
import com.huawei.harmony.run.HarmonyRunState;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.run.configuration.HarmonyRunConfiguration;
import com.huawei.harmony.run.deployment.DeviceFuturesWrapper;
import com.huawei.harmony.run.tasks.LaunchTasksProvider;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import javax.swing.SwingUtilities;

/**
 * The host's part for the run/build tests: plugin.xml loaded once, and a HarmonyOS Gradle project on disk with one
 * module "entry" (or the modules given) opened with its services and extensions.
 */
public final class HarmonyProjectFixture {
    public static final String ROOT_BUILD_GRADLE = "buildscript {\n"
        + "    dependencies {\n"
        + "        classpath 'com.huawei.ohos:hap:2.4.4.2'\n"
        + "    }\n"
        + "}\n";

    /**
     * The build file written for every module, with SDK 5, compatible SDK 4 and one release
     * signing config. Tests compare the edited file against this exact text.
     */
    public static final String ENTRY_BUILD_GRADLE = "apply plugin: 'com.huawei.ohos.hap'\n"
        + "ohos {\n"
        + "    compileSdkVersion 5\n"
        + "    defaultConfig {\n"
        + "        compatibleSdkVersion 4\n"
        + "    }\n"
        + "    signingConfigs {\n"
        + "        release {\n"
        + "            storeFile file('keys/release.p12')\n"
        + "            storePassword 'store'\n"
        + "            keyAlias 'release'\n"
        + "            keyPassword 'key'\n"
        + "            signAlg 'SHA256withECDSA'\n"
        + "        }\n"
        + "    }\n"
        + "}\n";

    public final Path dir;

    public final Project project;

    /**
     * The console of the most recent launch. It stays null until launch has run, so consoleText
     * needs a launch first.
     */
    private ConsoleViewImpl lastConsole;

    public HarmonyProjectFixture(Path dir) throws Exception {
        this(dir, "entry");
    }

    /** A project with the given modules, each with one page ability; "entry" runs on phones. */
    public HarmonyProjectFixture(Path dir, String... modules) throws Exception {
        // The plugin is loaded before anything else, so the project opens with its services and
        // extensions in place.
        SdkServerStandIn.loadPlugin();
        this.dir = dir;
        write("build.gradle", ROOT_BUILD_GRADLE);
        StringBuilder settings = new StringBuilder();
        for (String module : modules) {
            // Each module is included by name, in the order given.
            settings.append("include ':").append(module).append("'\n");
            // The entry module runs on phones; another module runs on the device type it is named after.
            String deviceType = module.equals("entry") ? "phone" : module;
            write(module + "/build.gradle", ENTRY_BUILD_GRADLE);
            // Each module's config.json names the module and gives it one page ability handling
            // the home action, so it can be launched.
            write(module + "/src/main/config.json", "{\"app\": {\"bundleName\": \"com.example.demo\"}, \"module\": "
                + "{\"package\": \"com.example.demo\", \"distro\": {\"moduleName\": \"" + module + "\","
                + " \"moduleType\": \"entry\"}, \"deviceType\": [\"" + deviceType + "\"], \"abilities\": [{\"name\":"
                + " \"com.example.demo.MainAbility\", \"type\": \"page\", \"skills\": [{\"entities\":"
                + " [\"entity.system.home\"], \"actions\": [\"action.system.home\"]}]}]}}\n");
            write(module + "/src/main/java/com/example/demo/MainAbility.java",
                "package com.example.demo;\n\npublic class MainAbility {\n}\n");
        }
        write("settings.gradle", settings.toString());
        project = ProjectManager.getInstance().openProject(dir);
        // The IDE's full version is stored as the project's IDE version property.
        PropertiesComponent.getInstance(project).setValue("project.ide.version",
            ApplicationInfo.getInstance().getFullVersion());
    }

    /** The user's Gradle sync (the host's sync action), and what its steps handed to the event thread. */
    public HarmonyModuleModel sync() {
        // Starts the sync through the host's own action, as the menu would.
        perform("SyncProjectAction");
        try {
            // An empty runnable waits on the event thread until everything queued before it has
            // run, including what the sync steps handed over.
            SwingUtilities.invokeAndWait(() -> { });
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
        // Returns the entry module's model as the sync left it.
        return HarmonyModuleModel.get(module());
    }

    /** Runs the registered action as a menu click in this project, with more data given as key, value pairs. */
    public AnActionEvent perform(String actionId, Object... data) {
        // The project is always supplied. Each extra pair is a DataKey and its value, stored under
        // the key's name, which is how the event's data context looks it up.
        Map<String, Object> values = new HashMap<>();
        values.put(CommonDataKeys.PROJECT.getName(), project);
        for (int i = 0; i < data.length; i += 2) {
            values.put(((DataKey<?>) data[i]).getName(), data[i + 1]);
        }
        AnAction action = ActionManager.getInstance().getAction(actionId);
        // The event comes from the MainMenu place and takes its data from the map, so unknown keys
        // give null.
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "MainMenu", values::get);
        action.update(event);
        // update runs first, and actionPerformed only if the action enabled itself. Callers can
        // check the returned event's presentation to see which happened.
        if (event.getPresentation().isEnabled()) {
            action.actionPerformed(event);
        }
        return event;
    }

    /**
     * What a launch of the configuration does once the device is chosen (doGetState), then the state's execution.
     * The configuration's launch tasks come from the given factory. Returns the console's text.
     */
    public String launch(HarmonyRunConfiguration configuration, HdcDevice device, Executor executor,
        BiFunction<LaunchOptions, ExecutionEnvironment, LaunchTasksProvider> tasks) throws ExecutionException {
        // The settings are found by the configuration's name, so the configuration must already be
        // registered with the RunManager.
        RunnerAndConfigurationSettings settings = RunManager.getInstance(project).findConfigurationByName(
            configuration.getName());
        ExecutionEnvironment env = new ExecutionEnvironment(executor, null, settings, project);
        // Only the given device is offered to the launch.
        DeviceFuturesWrapper devices =
            new DeviceFuturesWrapper(DeviceFutures.forDevices(Collections.singletonList(device.device)));
        // Fills the shared LaunchAppConfiguration instance with the module, multi-hap and
        // reinstall flags, devices and name before the options and state are built.
        LaunchAppConfiguration.getInstance().init(configuration.getConfigurationModule().getModule(),
            configuration.getIsDeployMultiHap(), configuration.getIsReinstall(), devices, configuration.getName(),
            project);
        LaunchOptions options = configuration.setLaunchOption(LaunchOptions.builder(), executor, env,
            RunStats.from(env));
        // Each console is a ConsoleViewImpl attached to the run's process handler, so it collects
        // the process output.
        ConsoleProvider console = (parent, handler, runExecutor) -> {
            ConsoleViewImpl view = new ConsoleViewImpl(project, true);
            view.attachToProcess(handler);
            return view;
        };
        ExecutionResult result = new HarmonyRunState(env, configuration.getConfigurationModule().getModule(), console,
            null, devices, tasks.apply(options, env)).execute(executor, null);
        // The execution console is kept, so that consoleText can read later output.
        lastConsole = (ConsoleViewImpl) result.getExecutionConsole();
        return consoleText();
    }

    /** The text of the last launch's console so far. */
    public String consoleText() {
        return lastConsole.getText();
    }

    public Module module() {
        return module("entry");
    }

    public Module module(String name) {
        // Finds the module by name, giving null if the project has no module with that name.
        return ModuleManager.getInstance(project).findModuleByName(name);
    }

    public Path write(String relative, String text) throws IOException {
        Path path = dir.resolve(relative);
        // Missing parent folders are created, so nested module paths can be written directly.
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        return path;
    }

    public VirtualFile vfile(String relative) {
        // Refreshes the virtual file system, so that files written through java.nio are found.
        return LocalFileSystem.getInstance().refreshAndFindFileByPath(dir.resolve(relative).toString());
    }

    public void close() {
        ProjectManager.getInstance().closeProject(project);
    }
}
