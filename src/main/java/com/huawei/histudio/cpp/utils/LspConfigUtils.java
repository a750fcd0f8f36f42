/*
 * Static helpers for the clangd language server. They locate the launch script and the directory
 * holding compile_commands.json, announce already-open editors of matching extensions to the LSP
 * client, and write the project's .clang-tidy from saved settings. They also show warnings or a
 * restart prompt to the user. Paths returned for command use pass through convertPathIfWindows,
 * which quotes them on Windows.
 */
package com.huawei.histudio.cpp.utils;

import com.huawei.histudio.cpp.debugger.constant.PathConstants;
import com.huawei.histudio.cpp.debugger.utils.CppBundle;
import com.huawei.histudio.cpp.lsp.clangtidy.ClangTidySettingsState;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;

public class LspConfigUtils {
    private static final Logger LOG = Logger.getInstance(LspConfigUtils.class);
    /**
     * Editors are gathered inside a read action. Editors that are not text editors, and text
     * editors already disposed, are left out.
     */
    private static List<Editor> getAllOpenEditors(Project project) {
        return ApplicationManager.getApplication().runReadAction(
                ((Computable<List<Editor>>) () -> {
                    List<Editor> openEditors = new ArrayList<>();
                    for (FileEditor fEditor : FileEditorManager.getInstance(project).getAllEditors()) {
                        if (!(fEditor instanceof TextEditor)) {
                            continue;
                        }
                        Editor editor = ((TextEditor) fEditor).getEditor();
                        if (editor.isDisposed()) {
                            continue;
                        }
                        openEditors.add(editor);
                    }
                    return openEditors;
                })
        );
    }

    /**
     * fileTypes is one string tested with contains, so matching is by substring. For example, with
     * fileTypes "cpp,h", an editor whose extension is "c" also matches because "cpp" contains "c".
     * Editors with no backing file or no extension are skipped.
     */
    public static void callEditorOpenedForAllPotentialEditors(Project project, String fileTypes) {
        List<Editor> allOpenEditors = getAllOpenEditors(project);
        for (Editor editor : allOpenEditors) {
            VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
            String extensionFromEditor = file != null ? file.getExtension() : null;
            if (extensionFromEditor != null && fileTypes.contains(extensionFromEditor)) {
                IntellijLanguageClient.editorOpened(editor);
            }
        }
    }

    /**
     * On Windows the path is wrapped in double quotes, so C:\My Tools\a becomes "C:\My Tools\a".
     * On other systems it is returned unchanged.
     */
    public static String convertPathIfWindows(String path) {
        if (SystemInfo.isWindows) {
            return "\"" + path + "\"";
        }
        return path;
    }
    /**
     * get Start Clangd Script Path
     *
     * @return start clangd path
     */
    public static String getStartClangdScriptPath() {
        // Windows and other systems use differently named scripts, both under the same IDE LLVM
        // scripts directory.
        String scriptsName = SystemInfo.isWindows ? "start_clangd.bat" : "StartClangd.sh";
        String  script = Paths.get(PathConstants.IDE_LLVM_SCRIPTS_PATH, scriptsName).toString();
        File scriptFile = new File(script);
        // The executable bit is set only on an existing script that lacks it. If setting it fails,
        // the error is logged but the path is still returned. A missing script is returned without
        // any error.
        if (scriptFile.exists() && !scriptFile.canExecute()) {
            if (!scriptFile.setExecutable(true)) {
                LOG.error(String.format(Locale.ENGLISH, "%s can't be executable! ", script));
            }
        }
        return convertPathIfWindows(script);
    }

    /**
     * send the notification.
     *
     * @param project current project
     * @param msg notification message
     */
    public static void sendNotification(Project project, String msg){
        // The notification is a warning with a title from the bundle, and its listener opens
        // hyperlinks in msg in the browser.
        Notification lspNotification = new Notification("User Notification", null,
                CppBundle.message("lsp.client.error"),
                null,
                msg,
                NotificationType.WARNING,
                NotificationListener.URL_OPENING_LISTENER);
        lspNotification.notify(project);
    }

    /**
     * get Json Path String
     *
     * @param project current project
     * @return String Json Path
     */
    @NotNull
    public static String getJsonPathString(@NotNull Project project) {
        // Modules are tried in ModuleManager order, and the first module with a
        // compile_commands.json wins.
        Module[] modules = ModuleManager.getInstance(project).getModules();
        for (Module module : modules) {
            String resourcePath = getCommandCompileFile(project, module);
            if (StringUtil.isNotEmpty(resourcePath)) {
                return resourcePath;
            }
        }
        // When no module has one, a warning is logged and an empty (quoted on Windows) path is
        // returned instead of null, keeping the @NotNull contract.
        LOG.warn(CppBundle.message("deveco.json.file.not.exist"));
        return convertPathIfWindows("");
    }
    private static String getCommandCompileFile(@NotNull Project project, @NotNull Module module) {
        // Each module directory is taken to be the project base path joined with the module name.
        String moduleFilePath = Paths.get(project.getBasePath(), module.getName()).toString();
        // Candidate subpaths are tried in ALL_PATHS order, and the directory containing the JSON
        // is returned, not the file. For module "entry" and subpath "x", this checks
        // <base>/entry/x/compile_commands.json and returns <base>/entry/x.
        for (String tempPath : PathConstants.ALL_PATHS) {
            Path jsonPath = Paths.get(moduleFilePath, tempPath);
            File jsonFile = Paths.get(jsonPath.toString(), "compile_commands.json").toFile();
            if (jsonPath.toFile().exists() && jsonFile.exists()) {
                return convertPathIfWindows(jsonPath.toString());
            }
        }
        return null;
    }

    /**
     * Ask the user to restart the IDE.
     *
     * @param project current project
     * @param message show restart text
     */
    public static void restartApplication(Project project, String message){
        Application application = ApplicationManager.getApplication();
        // Outside an ApplicationEx it returns silently, and no dialog is shown.
        if (!(application instanceof ApplicationEx)) {
            return;
        }
        final ApplicationEx app = (ApplicationEx) application;
        final boolean canRestart = app.isRestartCapable();
        String[] options =  new String[]{"Restart", "Not now"};
        // The dialog is shown even when a restart is impossible. Index 0 is "Restart", and
        // choosing it on an app that cannot restart does nothing.
        final int result = Messages.showDialog(project, message,
                "IDE Restart Required", options, 0, Messages.getWarningIcon());
        if (result == 0 && canRestart) {
            app.restart(true);
        }
    }

    /**
     * Write Clang Tidy file for Clang-Tidy checks
     *
     * @param project current project
     * @param checks clang tidy check string
     */
    public static void writeClangTidyFile(Project project, String checks){
        // PrintWriter truncates any existing <base>/.clang-tidy. Checks "-*,modernize-*" is
        // written as the line Checks: '-*,modernize-*' followed by a blank line, because println
        // adds a line break after the explicit "\n". An open failure is logged at info, and the
        // method returns normally.
        try (PrintWriter out = new PrintWriter(new File(project.getBasePath(), ".clang-tidy"))) {
            out.println("Checks: " + "'" + checks + "'" + "\n");
        } catch (IOException ex) {
            LOG.info(ex);
        }
    }

    /**
     * Write Clang Tidy file for Clang-Tidy checks
     *
     * @param project current project
     */
    public static void writeClangTidyFile(Project project){
        // The checks string is read from the project's persisted clang-tidy settings and written
        // without change.
        ClangTidySettingsState clangTidySettingsState = ClangTidySettingsState.getInstance(project);
        String checks = clangTidySettingsState.getClangTidyChecksString();
        writeClangTidyFile(project, checks);
    }
}
