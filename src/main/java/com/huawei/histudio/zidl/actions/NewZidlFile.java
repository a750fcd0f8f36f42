/*
 * Adds an IDE action that creates a new IDL file under the module's src/main/idl tree and opens it
 * in the editor. update shows the action only when there is a project, a non-null module whose
 * config.json exists and is not a lite-device module, and the event is not on the root module.
 * actionPerformed first resolves a creation directory, then refreshInitName fills the module
 * directory, the package fields and a default name before the input dialog appears.
 * createNewZdilFile then builds the target directory, either from the dotted input or from the
 * config.json package, rejects a case-insensitive duplicate and writes a template. The fields are
 * shared state that refreshInitName sets and createNewZdilFile reads, so refreshInitName must run
 * first on each invocation.
 */
package com.huawei.histudio.zidl.actions;

import com.huawei.histudio.zidl.log.EventLog;
import com.huawei.histudio.zidl.utils.ConfigJson;
import com.huawei.histudio.zidl.utils.ConfigJsonManager;
import com.huawei.histudio.zidl.utils.ModuleUtil;
import com.intellij.icons.AllIcons;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewZidlFile extends AnAction {

    /**
     * Splits the input into package segments and file name; when the segments are joined back, a
     * trailing dot is added so the package prefix can be concatenated directly with the file name.
     */
    private static final String DELIMITER = ".";
    /**
     * Used only by getZidlPath to look for existing files; createZidlPath builds the same
     * src/main/idl chain with separate createChild calls, so the two must change together.
     */
    private static final String SRC_MAIN_IDL = "/src/main/idl";
    /**
     * Default offered in the dialog; refreshInitName resets it on each run and may add a numeric
     * suffix.
     */
    private String initialFileName = "IMyIdlInterface";
    /**
     * Module directory, resolved by refreshInitName from the project base path and the module
     * name; createNewZdilFile does nothing while it is null.
     */
    private VirtualFile myModule;
    /**
     * Package read from config.json, used only when the typed name has no dot and only after it
     * passes getErrorString.
     */
    private String packageName;
    /**
     * Dot-separated segments of packageName, assigned only when packageName passes validation.
     */
    private List<String> packageNameList;

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // Nothing happens when no directory is resolved, for example on the root module or on a
        // selection without a parent.
        getCreationDirectory(e).ifPresent(directory -> {
            Project project = e.getProject();
            // Must come before the dialog, because it sets the default name and the module and
            // package fields that createNewZdilFile reads.
            refreshInitName(e);
            String filename = getInputFilename(project);
            // A cancelled dialog yields null, which isEmpty treats as empty, so no file is
            // created.
            if (!StringUtils.isEmpty(filename)) {
                createNewZdilFile(e, directory, filename);
            }
        });
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // Each failed check below both hides and disables the action.
        if (e != null && e.getPresentation() != null) {
            Project project = e.getData(CommonDataKeys.PROJECT);
            if (project == null) {
                e.getPresentation().setEnabledAndVisible(false);
                return;
            }

            DataContext dataContext = e.getDataContext();
            Module module = LangDataKeys.MODULE.getData(dataContext);
            if (ModuleUtil.isNullModule(module)) {
                e.getPresentation().setEnabledAndVisible(false);
                return;
            }

            File profileJson = ConfigJsonManager.getConfigJsonFile(module);
            if (!profileJson.exists()) {
                e.getPresentation().setEnabledAndVisible(false);
                return;
            }
            ConfigJsonManager manager = new ConfigJsonManager();
            boolean isLiteDeviceModule = manager.isLiteDeviceModule(profileJson);

            // The module checks passed, so the final visibility depends only on not being the root
            // module and not being a lite device.
            e.getPresentation().setEnabledAndVisible(!ModuleUtil.isRootModuleEvent(e) && !isLiteDeviceModule);
        }
    }

    /**
     * Inside a write action, walks or creates src, main, idl and then each dirList entry below the
     * module directory, reusing existing ones; for example, [com, example] gives
     * <module>/src/main/idl/com/example. On IOException it shows an error notification and returns
     * null.
     */
    private VirtualFile createZidlPath(VirtualFile virtualFile, List<String> dirList) {
        try {
            return WriteAction.compute(() -> {
                VirtualFile file = createChild(virtualFile, "src");

                file = createChild(file, "main");

                file = createChild(file, "idl");

                // A null file here means the module directory was null, because createChild passes
                // null through unchanged.
                if (dirList != null && file != null) {
                    for (String s : dirList) {
                        file = createChild(file, s);
                    }
                }

                return file;
            });
        } catch (IOException e) {
            Notifications.Bus.notify(new Notification(e.getMessage(), AllIcons.Ide.Notification.ErrorEvents,
                    NotificationType.ERROR));
        }
        return null;
    }

    /**
     * Returns the existing child directory if one is present, otherwise creates it; a null input
     * returns null, so a chain of calls carries the failure forward.
     */
    private VirtualFile createChild(VirtualFile virtualFile, String childName) throws IOException {
        VirtualFile file = virtualFile;
        if (file != null) {
            file = file.findChild(childName) == null ? file.createChildDirectory(this, childName) : file.findChild(childName);
        }
        return file;
    }

    /**
     * Returns an empty string without a project; otherwise it returns the dialog result, which is
     * null on cancel.
     */
    private String getInputFilename(Project project) {
        if (project == null) {
            return "";
        }

        String inputFileName = Messages.showInputDialog(project, "Enter a new IDL file name:",
                "Create IDL File", null, initialFileName, new InputValidatorEx() {
                    @Nullable
                    @Override
                    public String getErrorText(String inputString) {
                        return getErrorString(inputString);
                    }

                    @Override
                    public boolean checkInput(String inputString) {
                        // Enables OK only for non-empty input that getErrorString accepts.
                        return !StringUtils.isEmpty(inputString) && getErrorText(inputString) == null;
                    }

                    @Override
                    public boolean canClose(String inputString) {
                        return true;
                    }
                });
        return inputFileName;
    }

    /**
     * Returns null for a valid name, otherwise the message for the first rule broken: for example,
     * "1abc" fails the start check, "a.b." fails the dot check and "my-file" gives "Invalid
     * character: -". isJavaIdentifierStart also allows characters such as '$', but the loop
     * rejects them. An empty string returns null here, which is why checkInput tests for emptiness
     * separately.
     */
    private String getErrorString(String inputString) {
        char c;
        boolean invalidChar;
        if (inputString.length() > 0) {
            char first = inputString.charAt(0);
            int length = inputString.length();
            char last = inputString.charAt(length - 1);
            if (!Character.isJavaIdentifierStart(first)) {
                return "The IDL file name must start with a letter or underscore (_)";
            }

            if (last == '.' || inputString.contains("..")) {
                return "Invalid file name";
            }

            // Names of 128 characters or more are rejected.
            if (inputString.length() >= 128) {
                return "The file name is too long";
            }
        }

        int n = inputString.length();
        for (int i = 0; i < n; i++) {
            c = inputString.charAt(i);
            invalidChar = (c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9') && c != '_' && c != '.';
            if (invalidChar) {
                return String.format(Locale.ENGLISH,
                        "Invalid character: %1$c. The IDL file name can contain only letters (a-z and A-Z), digits (0-9), dots (.), and underscores (_)", c);
            }
        }

        return null;
    }

    private void createNewZdilFile(AnActionEvent e, VirtualFile directory, String inputName) {
        Project project = e.getProject();
        String fileName = "";
        String packageNameString = "";
        VirtualFile zidlDirectory = directory;
        if (project == null || directory == null) {
            return;
        }
        if (myModule == null) {
            return;
        }
        // With dotted input, the last segment is the file name and the earlier ones become both
        // package and directories: "com.example.IFoo" gives fileName IFoo, packageNameString
        // "com.example." and directory src/main/idl/com/example. The directory chosen from the
        // event is replaced in both branches.
        if (inputName.contains(DELIMITER)) {
            String[] inputNameArray = inputName.split("\\.");
            fileName = inputNameArray[inputNameArray.length - 1]; // 获取文件名
            List<String> inputNameList = new ArrayList<>(Arrays.asList(inputNameArray));
            // Drops the file name so that only the package segments remain.
            inputNameList.remove(inputNameList.size() - 1);
            packageNameString = StringUtils.join(inputNameList.toArray(), DELIMITER) + DELIMITER;
            zidlDirectory = createZidlPath(myModule, inputNameList);
        } else {
            // Without dots, the package comes from config.json and must pass the same rules as
            // file names.
            if (StringUtils.isEmpty(packageName) || getErrorString(packageName) != null) {
                EventLog.error(project, "Unable to create the IDL file: The module is invalid. Check the config.json file");
                return;
            }
            fileName = inputName;
            packageNameString = packageName + DELIMITER;
            zidlDirectory = createZidlPath(myModule, packageNameList);
        }

        // A null value here means createZidlPath failed and has already notified the user.
        if (zidlDirectory != null) {
            // 获取当前文件夹下已经有的文件，并转换为小写，保存到List中
            List<String> childrenFiles = getChildrenFiles(zidlDirectory).stream().map(String::toLowerCase)
                    .collect(Collectors.toList());

            // 判断当前文件夹下是否已经有 相同的文件名，如果需要，则提示用户
            if (childrenFiles.contains(fileName.toLowerCase(Locale.ROOT) + ".idl")) {
                // The check is case-insensitive, so an existing ifoo.idl blocks IFoo.
                EventLog.error(project, "The file (" + zidlDirectory.getCanonicalPath() + "/" + fileName + ".idl) already exists.");
                return;
            }
            createAndWriteFile(project, packageNameString, fileName, zidlDirectory);
        }
    }

    /**
     * Resets the default name, fills myModule, packageName and packageNameList, and, if
     * IMyIdlInterface.idl already exists in the package directory, picks the first free numbered
     * name.
     */
    private void refreshInitName(AnActionEvent e) {
        String prefix = "IMyIdlInterface";
        initialFileName = prefix;

        DataContext dataContext = e.getDataContext();
        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (ModuleUtil.isNullModule(module)) {
            return;
        }
        String projectPath = module.getProject().getBasePath();
        if (StringUtils.isEmpty(projectPath)) {
            return;
        }
        // Takes the module directory to be the project base path joined with the module name.
        File moduleFile = Paths.get(projectPath, ModuleUtil.getModuleName(module)).toFile();
        myModule = LocalFileSystem.getInstance().findFileByIoFile(moduleFile);
        packageName = getPackageName(e);
        if (StringUtils.isEmpty(packageName) || getErrorString(packageName) != null) {
            return;
        }
        packageNameList = Arrays.stream(packageName.split("\\.")).collect(Collectors.toList());
        // Only looks for an existing directory; unlike createZidlPath, it never creates one.
        File zidlPath = getZidlPath(myModule, packageNameList);
        if (!zidlPath.exists()) {
            return;
        }
        VirtualFile zidlDirectory = LocalFileSystem.getInstance().findFileByIoFile(zidlPath);
        if (zidlDirectory == null) {
            return;
        }
        List<String> childrenFiles = getChildrenFiles(zidlDirectory).stream().map(String::toLowerCase)
                .collect(Collectors.toList());
        if (!childrenFiles.contains(prefix.toLowerCase(Locale.ROOT) + ".idl")) {
            return;
        }

        // 自增文件名编号
        int suffix = 1;
        // For example, if IMyIdlInterface.idl and IMyIdlInterface1.idl exist, suffix stops at 2
        // and the default becomes IMyIdlInterface2.
        while (childrenFiles.contains((prefix + suffix).toLowerCase(Locale.ROOT) + ".idl")) {
            ++suffix;
        }
        initialFileName = prefix + suffix;
    }

    /**
     * Builds a java.io.File without touching the virtual file system; myModule must be non-null.
     */
    private File getZidlPath(VirtualFile myModule, List<String> dirList) {
        StringBuilder builder = new StringBuilder(SRC_MAIN_IDL);
        for (String dir : dirList) {
            builder.append("/").append(dir);
        }

        return new File(myModule.getCanonicalPath(), builder.toString());
    }

    /**
     * Returns an empty string for a null module, otherwise the package from the module's
     * config.json.
     */
    private String getPackageName(AnActionEvent event) {
        DataContext dataContext = event.getDataContext();
        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (ModuleUtil.isNullModule(module)) {
            return "";
        }
        File profileJson = ConfigJsonManager.getConfigJsonFile(module);
        return new ConfigJson(profileJson).getPackage();
    }

    /**
     * Creates the file in a write action and writes a template whose interface name is packageName
     * + fileName, where packageName already ends with a dot, then opens it in the editor. On
     * IOException it shows an error notification instead.
     */
    private void createAndWriteFile(Project project, String packageName, String fileName, VirtualFile zidlDirectory) {
        try {
            VirtualFile createdFile = WriteAction.compute(() -> {
                VirtualFile file = zidlDirectory.createChildData(this, fileName + ".idl");
                VfsUtil.saveText(file, "// " + fileName + ".idl\n"
                        + "\n"
                        + "// Declare any non-default types here with sequenceable or interface statements\n"
                        + "\n"
                        + "interface " + packageName + fileName + " {\n"
                        + "    /*\n"
                        + "     * Example of a service method that uses some parameters\n"
                        + "     */\n"
                        + "    void serviceMethod1([in] int anInt);\n"
                        + "}\n");
                return file;
            });
            if (createdFile != null) {
                FileEditorManager.getInstance(project).openFile(createdFile, true);
            }
        } catch (IOException e) {
            Notifications.Bus.notify(new Notification(e.getMessage(), AllIcons.Ide.Notification.ErrorEvents,
                    NotificationType.ERROR));
        }
    }

    /**
     * Empty without an event or project, on a root-module event, or when the selected file is
     * missing or has no parent; otherwise returns the selection itself if it is a directory, or
     * its parent.
     */
    private Optional<VirtualFile> getCreationDirectory(AnActionEvent e) {
        if (e == null || e.getProject() == null) {
            return Optional.empty();
        }
        if (ModuleUtil.isRootModuleEvent(e)) {
            return Optional.empty();
        }
        VirtualFile location = e.getData(LangDataKeys.VIRTUAL_FILE);
        if (location == null
                || location.getParent() == null) {
            return Optional.empty();
        }
        return location.isDirectory() ? Optional.of(location) : Optional.of(location.getParent());
    }

    /**
     * Collects the names of direct children only, files and directories alike.
     */
    private List<String> getChildrenFiles(VirtualFile virtualFile) {
        List<String> childrenList = new ArrayList<>();
        VirtualFile[] files = virtualFile.getChildren();
        for (VirtualFile file : files) {
            childrenList.add(file.getName());
        }
        return childrenList;
    }
}
