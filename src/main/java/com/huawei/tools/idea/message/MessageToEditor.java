/*
 * Builds a JSON array that describes each non-root module whose config.json marks it as an ace
 * module, and publishes it on the project's config-change message bus topic. sendMessage queues
 * the work on the IDE's event dispatch thread. getModuleMessage walks the modules, asks
 * ConfigJsonManager.INSTANCE about each config.json, and adds the module's path, its device type
 * and the canonical paths of the SDK js api and ace-loader directories. The js SDK directory is
 * found first through the SDK component path for the module's compile SDK version. If that fails,
 * the version folders under the SDK's js directory are scanned instead. A static flag is reset at
 * the start of each scan and set when an ace module is seen; it only decides whether a log line is
 * written after publishing.
 */
package com.huawei.tools.idea.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.common.ModuleUtil;
import com.huawei.deveco.common.message.editor.ConfigChangeTopic;
import com.huawei.deveco.sdkmanager.core.util.ComponentVersionUtil;
import com.huawei.gradle.dsl.OhosModelFacade;
import com.huawei.gradle.dsl.ProjectBuildModelProxy;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.sdk.IdeSdk;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Send messages to the editor
 */

public class MessageToEditor {

    private static final Logger LOGGER = Logger.getInstance(MessageToEditor.class);
    private static final String EMPTY_STRING = "";
    private static final String FD_API = "api";
    private static final String MODULE_PATH = "modulePath";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String SDK_JS_PATH = "sdkJsPath";
    private static final String ACE_LOADER_PATH = "aceLoaderPath";
    private static final String TIP_TITLE = "Editor";
    private static final String FD_BUILD_TOOLS = "build-tools";
    private static final String FD_ACE_LOADER = "ace-loader";
    /**
     * Regex matching any run of whitespace; it is stripped from folder names before they are
     * matched and compared.
     */
    private static final String REPLACE_STRING = "\\s*";
    private static final String SPLIT_STRING = "\\.";
    private static final Pattern REG_VERSION = Pattern.compile("\\d+(\\.\\d+){3}");


    /**
     * Static, so it is shared by every project; it is written during a scan and read right after
     * the publish in the same queued task.
     */
    private static boolean shouldSendMessage = false;

    /**
     * Send messages to the editor
     *
     * @param project project
     */
    public static void sendMessage(@NotNull Project project) {
        // Fails fast with a NullPointerException before anything is scheduled.
        Objects.requireNonNull(project, "project should not null");
        ApplicationManager.getApplication().invokeLater(() -> {
            JsonArray jsonArray = getModuleMessage(project);
            // send
            project.getMessageBus().syncPublisher(ConfigChangeTopic.CONFIG_CHANGE_TOPIC)
                    .configChanged(jsonArray);
            // The array is published whether or not it is empty; this check only controls the log
            // line.
            if (isShouldSendMessage()) {
                LOGGER.info("send message to editor");
            }
        });
    }

    private static JsonArray getModuleMessage(@NotNull final Project project) {
        // Reset first so that a true value left by an earlier scan does not carry over.
        setShouldSendMessage(false);
        ModuleManager moduleManager = ModuleManager.getInstance(project);
        Module[] modules = moduleManager.getModules();
        JsonArray jsonArray = new JsonArray();
        for (Module module : modules) {
            if (!ModuleUtil.isRootModule(module)) {
                JsonObject jsonObject = new JsonObject();
                String modulePath = ModuleUtil.getModulePath(module);
                // A module with no resolvable path is skipped, and its half-built object is
                // discarded.
                if (!EMPTY_STRING.equals(modulePath)) {
                    jsonObject.addProperty(MODULE_PATH, modulePath);
                    File jsonFile = ConfigJsonManager.getConfigJsonFile(modulePath);
                    // Checked before querying the manager, because each query caches a ConfigJson
                    // under the file's normalized path.
                    if (jsonFile.exists()) {
                        com.huawei.tools.idea.json.ConfigJsonManager manager =
                                com.huawei.tools.idea.json.ConfigJsonManager.INSTANCE;
                        // The editor is only used for ace project
                        if (manager.isAceModule(jsonFile)) {
                            // Set before the SDK lookup, so the log line can appear even when this
                            // module ends up excluded below.
                            setShouldSendMessage(true);
                            // modulePath was already checked non-empty, so this always takes the
                            // device type from config.json.
                            String deviceType = EMPTY_STRING.equals(modulePath) ? EMPTY_STRING : manager.getDeviceType(jsonFile);
                            jsonObject.addProperty(DEVICE_TYPE, deviceType);
                            Optional<VirtualFile> sdkJsFile = getSdkJsPath(module, modulePath);
                            if (!sdkJsFile.isPresent()) {
                                // When no js SDK directory is found, the user sees an error
                                // notification naming the module, and the module is left out of
                                // the array.
                                Notifications.Bus.notify(new Notification(TIP_TITLE, TIP_TITLE,
                                        String.format(Locale.ENGLISH, ProjectMgmtBundle.message(
                                                "editor.function.unavailable"), module.getName()), NotificationType.ERROR), project);
                            } else {
                                String sdkJsApiPath = getSdkJsApiPath(sdkJsFile);
                                jsonObject.addProperty(SDK_JS_PATH, sdkJsApiPath);
                                String aceLoaderPath = getAceLoaderPathString(sdkJsFile);
                                jsonObject.addProperty(ACE_LOADER_PATH, aceLoaderPath);
                                // Only entries that have both SDK-derived properties set are
                                // added.
                                jsonArray.add(jsonObject);
                            }
                        }
                    }
                }
            }
        }

        return jsonArray;
    }

    /**
     * Get the path of the js sdk according to the sdk version
     *
     * @param module     IDEA module
     * @param modulePath module Path
     * @return The js sdk directory, if found
     */
    private static Optional<VirtualFile> getSdkJsPath(Module module, String modulePath) {
        // The component-path layout is tried first; the version-folder scan is the fallback.
        String compileSdkVersion = getCompileSdkVersion(module, modulePath);
        Optional<VirtualFile> sdkJsFile = getNewSdkJsPath(compileSdkVersion);
        return sdkJsFile.isPresent() ? sdkJsFile : getOldSdkJsPath(compileSdkVersion);
    }

    @NotNull
    private static String getAceLoaderPathString(Optional<VirtualFile> sdkJsFile) {
        // Resolves <js sdk>/build-tools/ace-loader; a missing child, an absent sdk or an
        // IOException while canonicalizing yields an empty string.
        String aceLoaderPath = sdkJsFile.map(jsFile -> jsFile.findChild(FD_BUILD_TOOLS))
                                 .map(builderTools -> builderTools.findChild(FD_ACE_LOADER))
                                 .map(aceLoader -> {
                                     try {
                                         return Paths.get(aceLoader.getPath()).toFile().getCanonicalPath();
                                     } catch (IOException e) {
                                         return EMPTY_STRING;
                                     }
                                 })
                                 .orElse(EMPTY_STRING);
        return aceLoaderPath;
    }

    @NotNull
    private static String getSdkJsApiPath(Optional<VirtualFile> sdkJsFile) {
        // Resolves <js sdk>/api the same way, with an empty string as the fallback.
        String sdkJsApiPath = sdkJsFile.map(jsFile -> jsFile.findChild(FD_API))
                                .map(jsFileApi -> {
                                    try {
                                        return Paths.get(jsFileApi.getPath()).toFile().getCanonicalPath();
                                    } catch (IOException e) {
                                        return EMPTY_STRING;
                                    }
                                })
                                .orElse(EMPTY_STRING);
        return sdkJsApiPath;
    }

    private static Optional<VirtualFile> getNewSdkJsPath(String compileSdkVersion) {
        // An unknown compile SDK version gives no result, so the caller falls back to the
        // version-folder scan, which also returns empty.
        if (EMPTY_STRING.equals(compileSdkVersion)) {
            return Optional.empty();
        }
        // Integer.parseInt throws NumberFormatException unless the version is a plain integer
        // string, for example "6" becoming 6.
        String sdkJsPath = IdeSdk.getInstance().getSdkComponentPath("js",
                Integer.parseInt(compileSdkVersion));
        if (StringUtil.isEmpty(sdkJsPath)) {
            return Optional.empty();
        }
        VirtualFile sdkJsVirtualFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(sdkJsPath);
        // refreshAndFindFileByPath refreshes the virtual file system first, so a newly installed
        // directory is visible; if nothing is found, the result is empty.
        return Optional.ofNullable(sdkJsVirtualFile);
    }

    private static Optional<VirtualFile> getOldSdkJsPath(String compileSdkVersion) {
        File sdkPath = IdeSdk.getInstance().getSdkPath();
        // With no configured SDK path or no version, there is nothing to scan.
        if (sdkPath == null || EMPTY_STRING.equals(compileSdkVersion)) {
            return Optional.empty();
        }
        VirtualFile sdkVirtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(sdkPath);
        Stream<VirtualFile> virtualFiles = Optional.ofNullable(sdkVirtualFile)
                                             .map(virtualFile -> virtualFile.findChild("js"))
                                             .map(jsSdkPathVirtualFile -> {
                                                 // A synchronous recursive refresh, so getChildren
                                                 // reflects what is on disk now.
                                                 jsSdkPathVirtualFile.refresh(false, true);
                                                 return jsSdkPathVirtualFile.getChildren();
                                             })
                                             .map(Arrays::stream)
                                             .orElse(Stream.empty());
        return virtualFiles
                 .filter(virtualFile -> {
                     String fileName = virtualFile.getName().replaceAll(REPLACE_STRING, EMPTY_STRING);
                     if (!virtualFile.isDirectory() || !REG_VERSION.matcher(fileName).matches()) {
                         return false;
                     }
                     VirtualFile platformVirtualFile = virtualFile.findChild(FD_API);
                     if (platformVirtualFile == null || !platformVirtualFile.isDirectory() ||
                          platformVirtualFile.getChildren() == null ||
                          platformVirtualFile.getChildren().length == 0) {
                         return false;
                     }
                     // split takes a regex, so the dot is escaped; the filter above guarantees
                     // that at least one segment exists.
                     String[] strings = fileName.split(SPLIT_STRING);
                     return strings[0].equals(compileSdkVersion);
                 })
                 .min((file1, file2) -> ComponentVersionUtil.compareVersion(
                     file2.getName().replaceAll(REPLACE_STRING, EMPTY_STRING),
                     file1.getName().replaceAll(REPLACE_STRING, EMPTY_STRING)));
    }

    private static String getCompileSdkVersion(Module module, String modulePath) {
        // Reads the module's build model through the project-level proxy, keyed by the module
        // directory.
        ProjectBuildModelProxy projectBuildModel = ProjectBuildModelProxy.
                                                     getProjectBuildModelProxy(module.getProject());
        OhosModelFacade ohosModelFacade = OhosModelFacade
                                            .get(projectBuildModel.getModuleGradleBuildModelProxy(
                                            new File(modulePath)));
        // A null compile SDK version is mapped to an empty string, which both lookup paths treat
        // as "not found".
        return null == ohosModelFacade.getCompileSdkVersion() ? EMPTY_STRING : ohosModelFacade.getCompileSdkVersion();
    }

    /**
     * Read after publishing; it reflects the most recent scan.
     */
    public static boolean isShouldSendMessage() {
        return shouldSendMessage;
    }

    /**
     * Written by getModuleMessage at the start of a scan and again when an ace module is found.
     */
    public static void setShouldSendMessage(boolean shouldSendMessage) {
        MessageToEditor.shouldSendMessage = shouldSendMessage;
    }
}
