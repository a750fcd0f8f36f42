/*
 * Locates a clangd binary, builds the start-script command for it, and registers a C/C++ language
 * server definition plus an extension manager with the LSP client for a project. The bundled
 * clangd path is tried first, then llvm/bin under the project's native directory; if neither
 * exists, the user is notified and nothing is registered. After registration, open editors are
 * announced to the server. On the first registration for each project, listeners are subscribed so
 * that uninstalling the native toolchain stops the server and installing it runs the registration
 * again.
 */
package com.huawei.histudio.cpp.lsp;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallListener;
import com.huawei.deveco.common.message.sdkmanager.SdkInstallTopic;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallListener;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallTopic;
import com.huawei.histudio.cpp.constant.FileExtensions;
import com.huawei.histudio.cpp.debugger.constant.PathConstants;
import com.huawei.histudio.cpp.debugger.utils.CppBundle;
import com.huawei.histudio.cpp.implement.ExtendLspExtensionManagerImpl;
import com.huawei.histudio.cpp.lsp.clangtidy.ClangTidySettingsState;
import com.huawei.histudio.cpp.utils.LspConfigUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.messages.MessageBusConnection;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.RawCommandServerDefinition;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.extensions.LSPExtensionManager;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * DevEcoStudio class to handle lsp groups.
 */
public class DevEcoStudioLspConfiguration {
    private static final Logger LOG = Logger.getInstance(DevEcoStudioLspConfiguration.class);

    /**
     * Per-project marker kept in user data; when present, the install and uninstall listeners are
     * already subscribed.
     */
    private static final Key<Boolean> NATIVE_UPDATE_SUBSCRIBED = Key.create("deveco.cpp.lsp.native.update.subscribed");

    private DevEcoStudioLspConfiguration() {
    }

    /**
     * add server definition and client for lsp server.
     *
     * @param project - the project to open file;
     * @return whether a definition was added, false when no clangd binary or base path was found
     */
    public static synchronized boolean addServerDefinitionForClient(Project project) {
        String llvmBinPath = PathConstants.IDE_LLVM_BIN_PATH;
        // On Windows the binary name gets .exe appended, so the check looks for clangd.exe there.
        String extention = SystemInfo.isWindows ? ".exe" : "";
        File clangdBinFile = new File(PathConstants.IDE_CLANGD_BIN_FILE + extention);
        if (!clangdBinFile.exists()) {
            // Falls back to llvm/bin under the project's native directory; llvmBinPath changes
            // too, so the start command points at the same folder as the binary that was checked.
            llvmBinPath = Paths.get(PostSyncLspSetupStep.getNativeDir(project), "llvm", "bin").toString();
            clangdBinFile = Paths.get(llvmBinPath, "clangd" + extention).toFile();
        }
        // Returning false lets callers such as createCompileDatabase leave their started flag
        // unset and try again later.
        if (project == null || project.getBasePath() == null || !clangdBinFile.exists()) {
            final String message = CppBundle.message("deveco.clangd.not.exist");
            LOG.info(String.format(Locale.ENGLISH, "%s, Bin Path should be %s", message, clangdBinFile));
            LspConfigUtils.sendNotification(project, message);
            return false;
        }
        // write .clang-tidy, for clangd to read params, which in the clang-tidy file
        LspConfigUtils.writeClangTidyFile(project);
        String[] cmd = combineCmd4Lsp(project, llvmBinPath);
        // The joined extension list is both the definition's ext and the key that stopCppLspServer
        // later compares by string equality to find this server.
        String fileTypes = StringUtils.join(FileExtensions.NO_CCE_EXTENSIONS, ",");

        RawCommandServerDefinition rawCommandServerDefinition = new CppCommandServerDefinition(
            fileTypes, cmd, clangdBinFile);

        IntellijLanguageClient.addServerDefinition(rawCommandServerDefinition, project);

        // add extensions to process own request from clangd
        Optional<LSPExtensionManager> extensionManagerForDefinition =
                IntellijLanguageClient.getExtensionManagerForDefinition(rawCommandServerDefinition);
        // Reuses an extension manager already bound to this definition, otherwise creates one; the
        // same manager is then registered under each single extension.
        LSPExtensionManager manager = extensionManagerForDefinition.orElse(new ExtendLspExtensionManagerImpl());

        // add manager for all supported files;
        String[] allExtension = fileTypes.split(",");
        for (String extension : allExtension) {
            IntellijLanguageClient.addExtensionManager(extension, manager);
        }

        // refresh editors to notify server open files;
        LspConfigUtils.callEditorOpenedForAllPotentialEditors(project, fileTypes);

        // update process when toolchain changed.
        processUpdate(project, fileTypes);
        return true;
    }

    /**
     * use a start script to enable lsp features;
     *
     * @param project    the project to config
     * @param llvmBinPath the llvmBinPath of clangd
     * @return the script and parameters used to start lsp.
     */
    @NotNull
    private static String[] combineCmd4Lsp(Project project, String llvmBinPath) {
        String[] ss;
        ArrayList<String> startOptions = new ArrayList<>();
        // On non-Windows systems the script runs through bash, giving for example [/bin/bash,
        // script, -CLANGD_PATH, bin/, -JSON_PATH, json, -CLANG_TIDY, enable].
        if (!SystemInfo.isWindows) {
            startOptions.add("/bin/bash");
        }
        String scriptPath = LspConfigUtils.getStartClangdScriptPath();
        startOptions.add(scriptPath);

        startOptions.add("-CLANGD_PATH");
        // A trailing separator is appended so the script receives the LLVM bin directory ending in
        // a separator.
        String clangdPath = LspConfigUtils.convertPathIfWindows(llvmBinPath + File.separator);
        startOptions.add(clangdPath);

        startOptions.add("-JSON_PATH");
        startOptions.add(LspConfigUtils.getJsonPathString(project));

        startOptions.add("-CLANG_TIDY");
        ClangTidySettingsState clangTidySettingsState = ClangTidySettingsState.getInstance(project);
        boolean startClangTidy = clangTidySettingsState.isClangTidyChecksInClangdEnabled();
        // The clang-tidy setting is read when the command is built, so a change takes effect only
        // on the next registration.
        startOptions.add(startClangTidy ? "enable" : "disable");

        ss = startOptions.toArray(new String[0]);
        return ss;
    }

    private static void processUpdate(Project project, String fileTypes) {
        // On uninstall the server is stopped; on install this whole registration runs again for
        // the same project. The listeners are subscribed only once per project.
        if (project.getUserData(NATIVE_UPDATE_SUBSCRIBED) != null) {
            return;
        }
        // The marker is set before subscribing. Both connections are tied to the project as parent
        // disposable, so they end with it.
        project.putUserData(NATIVE_UPDATE_SUBSCRIBED, Boolean.TRUE);
        processUninstallNative(project, fileTypes);
        processInstallNative(project);
    }

    private static void processInstallNative(Project project) {
        MessageBusConnection connection = ApplicationManager.getApplication().getMessageBus().connect(project);
        connection.subscribe(SdkInstallTopic.INSTALL_NATIVE.topic(), (SdkInstallListener) context -> {
            Map<String, Object> params = context.getParams();
            // Events with no params, or with no entry keyed by this topic's display name, are
            // ignored and not marked successful.
            if (params.isEmpty()) {
                return;
            }
            Object topicName = params.get(SdkInstallTopic.INSTALL_NATIVE.topic().getDisplayName());
            if (topicName == null) {
                return;
            }
            // Runs the whole registration again for this project, including the clangd lookup and
            // the notification if the binary is still absent.
            addServerDefinitionForClient(project);
            context.setSuccess(true);
            LOG.info("add server definition for client again");
        });
    }

    private static void processUninstallNative(Project project, String fileTypes) {
        MessageBusConnection connection = ApplicationManager.getApplication().getMessageBus().connect(project);
        connection.subscribe(SdkUninstallTopic.UNINSTALL_NATIVE.topic(), (SdkUninstallListener) context -> {
            Map<String, Object> params = context.getParams();
            if (params.isEmpty()) {
                return;
            }
            Object topicName = params.get(SdkUninstallTopic.UNINSTALL_NATIVE.topic().getDisplayName());
            if (topicName == null) {
                return;
            }
            LOG.info("Stop clangd upon uninstalling toolchains");
            stopCppLspServer(project, fileTypes);
            context.setSuccess(true);
        });
    }

    private static void stopCppLspServer(Project project, String fileTypes) {
        // A project without wrappers yields an empty set, so nothing is stopped.
        Set<LanguageServerWrapper> wrappers = IntellijLanguageClient.getProjectToLanguageWrappers()
                .getOrDefault(FileUtils.projectToUri(project), new HashSet<>());

        // Only the first wrapper whose definition ext equals the joined extension string is
        // stopped.
        wrappers.stream()
                .filter(wrapper -> wrapper.getServerDefinition().ext.equals(fileTypes))
                .findFirst()
                .ifPresent(languageServerWrapper -> languageServerWrapper.stop(true));
    }
}
