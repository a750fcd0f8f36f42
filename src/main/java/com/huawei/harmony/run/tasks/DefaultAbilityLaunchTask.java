/*
 * Builds one shell command that starts the configured app on a device and runs it through
 * executeShellCommand. When DebuggerUtils reports a JS debugger, the command is an "aa start"
 * naming the package and shell; otherwise a suffix chosen from the ability type is added to the
 * shell name and used in an "am start -n package/shell" command. Debug launches append " -D" to
 * whichever command was built.
 */
package com.huawei.harmony.run.tasks;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.LaunchOptions;
import com.android.tools.idea.run.util.LaunchStatus;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.run.LaunchAppInfo;
import com.huawei.harmony.utils.DebuggerUtils;
import com.intellij.openapi.project.Project;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class DefaultAbilityLaunchTask extends AbilityLaunchTask {
    private static final String DEFAULT_ABILITY = "DEFAULT_ABILITY";

    private LaunchOptions launchOptions;
    private LaunchTasksProvider launchTasksProvider;
    private Project myProject;

    public DefaultAbilityLaunchTask(Project project, LaunchOptions launchOptions,
                                    LaunchTasksProvider launchTasksProvider) {
        this.launchOptions = launchOptions;
        this.launchTasksProvider = launchTasksProvider;
        this.myProject = project;
    }


    @Override
    @NotNull
    public String getId() {
        return DEFAULT_ABILITY;
    }


    @Override
    public boolean perform(@NotNull IDevice device, @NotNull LaunchStatus launchStatus,
                           @NotNull ConsolePrinter printer) {
        LaunchAppInfo launchAppInfo = LaunchAppConfiguration.getInstance().getLaunchAppInfo(device);
        String packageName = launchAppInfo.getPackageName();
        String shellName = launchAppInfo.getShellName();
        String command = null;

        if (DebuggerUtils.isJsDebugger(launchTasksProvider)) {
            // Example: package "com.example.app" and shell "MainAbility" give: aa start -p
            // "com.example.app" -n "MainAbility" -a action.
            command = String.format(Locale.ENGLISH, "aa start -p \"%s\" -n \"%s\" -a action", packageName, shellName);
        } else {
            String type = launchAppInfo.getAbilityType();
            // am start -n com.example.newhelloworld/com.example.newhelloworld.MainPageShellActivity
            switch (type) {
                case "page":
                    shellName += "ShellActivity";
                    break;
                case "service":
                    shellName += "ShellService";
                    break;
                default:
                    shellName += "ShellProvider";
                    break;
            }
            // Example: package "com.example.app", shell "com.example.app.Main" and type "page"
            // give: am start -n "com.example.app/com.example.app.MainShellActivity".
            command = String.format(Locale.ENGLISH, "am start -n \"%s\"", packageName + "/" + shellName);
        }
        // if is debug mode,need to add -D parameter
        if (launchOptions.isDebug()) {
            // Appended after either branch, so " -D" always ends the command.
            command = command.concat(" -D");
        }
        return executeShellCommand(myProject, device, command, printer, launchStatus);
    }


    @Override
    protected String getQualifiedAbilityName(@NotNull IDevice device, @NotNull ConsolePrinter printer) {
        // Returns an empty name without querying the device.
        return "";
    }
}
