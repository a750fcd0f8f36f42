/*
 * Pushes a router HAP to a router device by running a Node push.js script and reports the outcome
 * on the console. The public pushRouter records the first device's IP. Then getCommand finds the
 * router HAP, gets an encrypted password secret from the per-IP router.config.json or from a
 * password dialog, and fills the fields that concatCommand and commandArguments read. The private
 * pushRouter runs the script and maps its exit code to a message. On success it rewrites the
 * config with isValid true, and on codes 9 or 4 it asks for the password again. The fields are
 * shared state, so ip must be set before getSecret runs and nodePath must be set before
 * executeCommand runs.
 */
package com.huawei.harmony.run.tasks;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.run.ConsolePrinter;
import com.huawei.deveco.common.security.encrypt.CryptoKitFactory;
import com.huawei.deveco.common.security.encrypt.KeyManager;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.run.LaunchAppInfo;
import com.huawei.harmony.run.ParseJson;
import com.huawei.harmony.run.deployment.EnterPasswordDialog;
import com.huawei.harmony.run.deployment.RouterDeviceFutures;
import com.huawei.harmony.utils.DebuggerUtils;
import com.huawei.harmony.utils.PathUtil;
import com.huawei.harmony.utils.ProcessUtil;
import com.huawei.harmony.utils.ProjectUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * DeployRouterTask
 */
public class DeployRouterTask {
    private static final Logger LOG = Logger.getInstance(DeployRouterTask.class);

    /**
     * Timeout handed to ProcessUtil for each push.js run.
     */
    private static final long SHORT_TIME_OUT = 3000;

    /**
     * Allows only letters, digits, dot, hyphen, underscore and space, anchored at both ends, so
     * find acts as a whole-name match: "entry-router.hap" passes, while "out/a.hap" fails on the
     * slash.
     */
    Pattern PROCESS_COMMAND_PATTERN = Pattern.compile("^[\\.\\-\\_ 0-9a-zA-Z]+$");

    private Project myProject;

    private String nodePath;

    private String localPath;

    /**
     * Hex text of the AES-GCM encrypted password, sent to push.js as --session; after a cancelled
     * or empty dialog it holds the "Empty password." sentinel instead.
     */
    private String secret;

    /**
     * Per-IP folder under .idea/router that holds the key material and router.config.json.
     */
    private String materialPath;

    private String packageName;

    private String ip;

    private String name;

    /**
     * DeployRouterTask
     *
     * @param project project
     */
    public DeployRouterTask(Project project) {
        myProject = project;
    }

    /**
     * pushRouter
     *
     * @param myDeviceFutures myDeviceFutures
     * @param printer printer
     */
    public void pushRouter(
            RouterDeviceFutures myDeviceFutures, ConsolePrinter printer) {
        // Only the first device is used; ip must be assigned here because getCommand and getSecret
        // read the field.
        ip = myDeviceFutures.getDevices().get(0).getIP();

        Optional<String> command = getCommand(myProject, printer);
        if (!command.isPresent()) {
            return;
        }

        pushRouter(ip, command.get(), printer);
    }

    private void pushRouter(String ip, String command, ConsolePrinter printer) {
        // Without a printer the method returns before the script is run at all.
        if (printer == null) {
            return;
        }

        DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
        printer.stdout(dateFormat.format(new Date()) + ": Pushing file to router...");
        // Exit code of push.js, or -1 when no execute path exists for the module's API version; a
        // null result is reported as a timeout.
        Integer errCode = executeCommand(command);

        if (errCode == null) {
            printer.stderr("HAP push timed out.");
        } else if (errCode == 0) {
            printer.stdout(dateFormat.format(new Date()) + ": Router app installed.");
            // Stores the secret as valid only after a successful push, so getSecret reuses it next
            // time instead of showing the dialog.
            final String data = String.format(Locale.ENGLISH, "{"
                + "\"secret\": \"%s\", \"isValid\": true"
                + "}", secret);
            try {
                String filePath = myProject.getBasePath() + "/.idea/router/"
                        + ip + "/" + "router.config.json";
                FileUtils.writeStringToFile(new File(filePath), data, "UTF-8");
            } catch (IOException e) {
                LOG.error(e.toString());
            }
        } else if (errCode == -1) {
            printer.stderr("SDK path not found.");
        } else if (errCode == 13) {
            printer.stderr(String.format(Locale.ENGLISH, "Password entered incorrectly 3 times. Try again later."));
        } else if (errCode == 9 || errCode == 4) {
            // Codes 9 and 4 ask for the password again and retry recursively with the new secret.
            // This repeats until some other code comes back, including 13 after three wrong
            // passwords, or the dialog is cancelled or left empty. The secret field must be
            // reassigned before concatCommand, which reads it.
            secret = showDialogAndGetSecret(myProject, ip, "Incorrect Password");
            if (secret.equals("Empty password.")) {
                DebuggerUtils.notifyError("File push terminated.", myProject);
                return;
            }
            String executeCommand = concatCommand();
            pushRouter(ip, executeCommand, printer);
        } else {
            String description = getErrCodeDescription(errCode);
            printer.stderr(description);
        }
    }

    /**
     * getErrCodeDescription
     *
     * @param errCode errCode
     * @return description
     */

    private String getErrCodeDescription(int errCode) {
        // Codes not listed, such as 11, fall to "Unknown error."; pushRouter handles 0, -1, 4, 9
        // and 13 itself before reaching this method.
        String description = "";
        switch (errCode) {
            case 1:
                description = "Incorrect IP.";
                break;
            case 2:
                description = "Incorrect HAP.";
                break;
            case 3:
                description = "Incorrect materialPath.";
                break;
            case 5:
                description = "Incorrect bundleName.";
                break;
            case 6:
                description = "Incorrect appName.";
                break;
            case 7:
                description = "HAP push timed out.";
                break;
            case 8:
                description = "Unable to create the file server.";
                break;
            case 10:
                description = "Script error.";
                break;
            case 12:
                description = "Unable to decrypt the password.";
                break;
            default:
                description = "Unknown error.";
                break;
        }
        return description;
    }

    /**
     * executeCommand
     *
     * @param command command
     * @return errCode
     */
    private Integer executeCommand(String command) {
        // Built from the fields, so concatCommand must already have set nodePath.
        String[] commands = commandArguments();

        Module module = LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo().getModule();
        // The launch module's API version selects the execute path; if none is found the method
        // returns -1, which pushRouter shows as "SDK path not found.".
        int apiVersion = ProjectUtil.getApiVersion(module);
        Optional<String> pushPath = PathUtil.getExecutePath(apiVersion);
        if (!pushPath.isPresent()) {
            return -1;
        }

        ArrayList<String> result = new ArrayList<>();

        ProcessUtil processUtil = new ProcessUtil(result);
        processUtil.executeCommand(commands, pushPath.get(), SHORT_TIME_OUT);

        return processUtil.exit;
    }

    private String[] commandArguments() {
        // String.valueOf turns any null field into the text "null" rather than failing.
        return new String[] {
            nodePath, "push.js",
            "--file", String.valueOf(localPath),
            "--session", String.valueOf(secret),
            "--metePath", String.valueOf(materialPath),
            "--pkgName", String.valueOf(packageName),
            "--ip", String.valueOf(ip),
            "--name", String.valueOf(name)
        };
    }

    /**
     * Get command
     *
     * @param project project
     * @param printer printer
     * @return String
     */
    private Optional<String> getCommand(Project project, ConsolePrinter printer) {
        LaunchAppInfo launchAppInfo = LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo();

        ParseJson parseJson = new ParseJson();
        parseJson.parseHapInfoJson(myProject, launchAppInfo);
        List<String> devicesName = parseJson.getDevicesName();
        List<String> hapsPath = parseJson.getHapPaths();

        String hapName = null;
        // Device names and HAP paths are parallel lists, so the first index whose name is "router"
        // selects its HAP.
        for (int i = 0; i < devicesName.size(); i++) {
            if (devicesName.get(i).equals("router")) {
                hapName = hapsPath.get(i);
                break;
            }
        }

        if (hapName == null) {
            DebuggerUtils.notifyError("The local package does not exist.", myProject);
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "The local package does not exist."));
            }
            return Optional.empty();
        }

        if (!PROCESS_COMMAND_PATTERN.matcher(hapName).find()) {
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Invalid HAP file name."));
            }
            return Optional.empty();
        }

        // Reads the ip field, so the public pushRouter must have set it first.
        secret = getSecret(project, ip);
        if (secret.equals("Empty password.")) {
            DebuggerUtils.notifyError("File push terminated.", myProject);
            return Optional.empty();
        }

        // File selection
        String buildPath = launchAppInfo.getBuildPath();
        localPath = PathUtil.getHapPath(buildPath, hapName);
        materialPath = project.getBasePath() + "/.idea/router/" + ip;
        packageName = launchAppInfo.getPackageName();
        name = launchAppInfo.getLabel();
        if (name == null) {
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Empty label attribute."));
            }
            return Optional.empty();
        }

        String command = concatCommand();
        return Optional.ofNullable(command);
    }

    private String concatCommand() {
        // Sets nodePath as a side effect, and commandArguments later reads it.
        nodePath = Paths.get(PathUtil.getNodePath(), "node").toString();

        // Only the node path is quoted; the other values are inserted as they are, separated by
        // single spaces.
        final String command = String.format(Locale.ENGLISH,
                "\"%s\" push.js --file %s" + " --session %s --metePath %s " + "--pkgName %s --ip %s" + " --name %s",
                nodePath, localPath, secret, materialPath, packageName, ip, name);
        return command;
    }

    private String getSecret(Project project, String ip) {
        String routerSecret = null;

        // Stays true unless the stored config has isValid true and a non-empty secret.
        boolean enterPwd = true;
        String filePath = project.getBasePath() + "/.idea/router/" + ip + "/" + "router.config.json";
        Optional<File> optionalFile = Optional.of(FileUtils.getFile(filePath));
        if (optionalFile.get().exists()) {
            String jsonContent = null;
            try {
                jsonContent = FileUtils.readFileToString(Objects.requireNonNull(optionalFile.get()), "UTF-8");
            } catch (IOException e) {
                LOG.error(e.toString());
            }

            if (jsonContent != null) {
                JSONObject jsonObject = JSON.parseObject(jsonContent);
                if (jsonObject != null) {
                    // getBooleanValue gives false for a missing key, so a config without isValid
                    // forces the dialog.
                    boolean isValid = jsonObject.getBooleanValue("isValid");
                    routerSecret = jsonObject.getString("secret");
                    if (isValid && routerSecret != null && routerSecret.length() != 0) {
                        enterPwd = false;
                    }
                }
            }
        }

        if (enterPwd) {
            routerSecret = showDialogAndGetSecret(project, ip, "Enter Router Password");
        }
        return routerSecret;
    }

    private String showDialogAndGetSecret(Project project, String ip, String title) {
        // Show dialog
        String[] pwd = new String[] {""};
        // invokeAndWait shows the modal dialog on the UI thread and blocks this thread until it
        // closes; the one-element array carries the password out of the anonymous class.
        ApplicationManager.getApplication().invokeAndWait(new Runnable() {
            @Override
            public void run() {
                EnterPasswordDialog dialog = new EnterPasswordDialog(project, ip, title);
                if (dialog.showAndGet()) {
                    pwd[0] = dialog.getPassword();
                }
            }
        });
        // Cancel and an empty entry both give the sentinel string that the callers compare
        // against.
        if (pwd[0] == null || pwd[0].equals("")) {
            return "Empty password.";
        }

        // Encrypt
        String materialDir = project.getBasePath() + "/.idea/router/" + ip;
        // The key is read from, or created in, the per-IP folder, so each router IP has its own
        // key.
        byte[] bytes = new KeyManager().readOrCreateKey(materialDir);
        String routerSecret = CryptoKitFactory.getInstance("AES-GCM-128").encrypt2Hex(bytes, pwd[0]);

        // Save
        final String data = String.format(Locale.ENGLISH, "{"
                + "\"secret\": \"%s\", \"isValid\": false"
                + "}", routerSecret);

        try {
            String filePath = project.getBasePath() + "/.idea/router/" + ip + "/" + "router.config.json";
            FileUtils.writeStringToFile(new File(filePath), data, "UTF-8");
        } catch (IOException e) {
            LOG.error(e.toString());
        }

        return routerSecret;
    }
}
