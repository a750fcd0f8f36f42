/*
 * Adapts the core JavaScript install task to the IDE. Processes are launched through
 * GeneralCommandLine with merged output and a common environment. npm install commands get one
 * extra argument that chooses either a user config file or a registry, and stopping a process
 * kills its whole process tree. createInstallProcess delegates to createProcess, which reads
 * getCommonJsInstallEnv.
 */
package com.huawei.deveco.sdkmanager.ui.task;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.InstallTask;
import com.huawei.deveco.sdkmanager.core.task.JsInstallTask;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessUtil;
import com.intellij.ide.util.PropertiesComponent;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * JavaScript component install implementation for DevEco Studio
 *
 */
public class StudioJsInstallTask extends JsInstallTask {
    /**
     * Constructor
     *
     * @param installTask the install task to decorate
     */
    public StudioJsInstallTask(InstallTask installTask) {
        super(installTask);
    }

    @Override
    protected Process createProcess(String workDir, String... commands) throws IOException {
        // Merging stderr into stdout means callers read a single stream.
        GeneralCommandLine generalCommandLine = new GeneralCommandLine(commands).withWorkDirectory(workDir)
                .withRedirectErrorStream(true).withEnvironment(getCommonJsInstallEnv());
        try {
            return generalCommandLine.createProcess();
        } catch (ExecutionException e) {
            // Rewraps the IDE's checked exception into the IOException the base signature
            // declares.
            throw new IOException("Failed to create process", e);
        }
    }

    @Override
    protected Process createInstallProcess(String workDir, String npmConfig, String... commands) throws IOException {
        // An empty stored value means no config file was chosen.
        String npmConfigFile = PropertiesComponent.getInstance().getValue(NPM_CONFIG_FILE_KEY, "");

        if (!npmConfigFile.isEmpty()) {
            // The varargs array has a fixed length, so it is copied one slot longer; a two-element
            // command becomes three elements with the new option last.
            commands = Arrays.copyOf(commands, commands.length + 1);
            commands[commands.length - 1] = NPM_USER_CONFIG_KEY + npmConfigFile;
        } else {
            // Without a config file, the registry from ConfigManager is passed instead, so exactly
            // one of the two options is added.
            String npmRepository = ConfigManager.getConfigNpmRegistry();
            commands = Arrays.copyOf(commands, commands.length + 1);
            commands[commands.length - 1] = NPM_REGISTRY_KEY + npmRepository;
        }

        return createProcess(workDir, commands);
    }

    @Override
    protected void stopProcess(Process process, Progress progress) {
        // Kills the process and its descendants, not only the top process.
        OSProcessUtil.killProcessTree(process);
    }

    @Override
    protected Map<String, String> getCommonJsInstallEnv() {
        // Copied so the base class's map is not modified when PATH is added.
        Map<String, String> env = new HashMap<>(super.getCommonJsInstallEnv());
        if (OsTypeUtil.isMac()) {
            String path = System.getenv(ENV_PATH);
            // On macOS the stored Node.js path is appended to the inherited PATH with a colon
            // separator; an empty setting leaves a trailing colon.
            path += ":" + PropertiesComponent.getInstance().getValue(ACE_NODE_PATH, "");
            env.put(ENV_PATH, path);
        }
        return env;

    }

    /**
     * Keys into the IDE's stored properties; the other constants are npm option prefixes and the
     * PATH variable name.
     */
    private static final String NPM_CONFIG_FILE_KEY = "npm.config.file";

    private static final String NPM_REGISTRY_KEY = "--registry=";

    private static final String NPM_USER_CONFIG_KEY = "--userconfig=";

    private static final String ENV_PATH = "PATH";

    private static final String ACE_NODE_PATH = "ace.nodejs.path";
}
