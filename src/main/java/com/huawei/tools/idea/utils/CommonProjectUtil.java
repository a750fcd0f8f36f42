package com.huawei.tools.idea.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.google.common.base.Strings;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.huawei.common.HarmonyProjectDetector;
import com.huawei.common.ModuleUtil;
import com.huawei.common.PathManipulate;
import com.huawei.common.StringNormalizer;
import com.huawei.gradle.dsl.OhosModelFacade;
import com.huawei.gradle.dsl.ProjectBuildModelProxy;
import com.huawei.tools.idea.gradle.parser.LocalProperties;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.npw.FormFactor;
import com.huawei.tools.idea.npw.model.NewModuleModel;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.sdk.IdeJdk;
import com.huawei.tools.idea.sdk.IdeSdk;
import com.huawei.tools.idea.sdk.SdkPath;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.projectRoots.JdkUtil;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import static com.huawei.tools.idea.resources.ProjectMgmtBundle.message;

/**
 * Common project helpers: JDK/SDK validation, module type lookup and local.properties checks.
 */
@SuppressWarnings({"RedundantIfStatement", "unchecked"})

public final class CommonProjectUtil {
    private static final Logger LOG = Logger.getInstance(CommonProjectUtil.class);

    /**
     * Values of the project cpp support flag
     */
    public static final String NONE_CPP_KEY = "non-cpp";
    // "old-version" is the value read when a project never saved a cpp flag.
    public static final String CPP_KEY = "cpp";
    public static final String OLD_VERSION_KEY = "old-version";

    /**
     * Save project cpp support flag
     */
    public static final String PROPERTIES_CPP_SUPPORT_KEY = "SAVED_PROJECT_CPP_SUPPORT";

    /**
     * Lower-case display name of FormFactor.SMART_VISION
     */
    public static final String SMART_VISION_LOWER_CASE =
            ProjectMgmtBundle.message("formfactor.smart.camera.display.name.lower.case");

    /**
     * Lower-case display name of FormFactor.LITE_WEARABLE
     */
    public static final String LITE_WEARABLE_LOWER_CASE =
            ProjectMgmtBundle.message("formfactor.wearable.lite.display.name.lower.case");

    /**
     * Key of the saved Harmony package
     */
    public static final String PROPERTIES_HARMONY_PACKAGE_KEY = "SAVED_HARMONY_PACKAGE";

    /**
     * Default Form Factor
     */
    public static final String DEFAULT_FORMFACTOR = "default";
    /**
     * The Huawei SDK name.
     */
    public static final String HARMONY_SDK_NAME = "SDK";

    /**
     * The saved Huawei SDK location in the IDE configurations.
     */
    public static final String HUAWEI_SDK_PATH_KEY = "huawei.sdk.location";

    /**
     * Property key of the Huawei SDK directory.
     */
    public static final String HUAWEI_SDK_DIR = "hwsdk.dir";

    /**
     * Property key of the Node.js directory.
     */
    public static final String NODE_JS_DIR = "nodejs.dir";

    /**
     * Property key of the npm directory.
     */
    public static final String NPM_DIR = "npm.dir";

    /**
     * Property key of the npm config directory.
     */
    public static final String NPM_CONFIG_DIR = "npm.config.dir";

    /**
     * Template default value
     */
    public static final String TEMPLATE_DEFAULT_VALUE = "unset";

    /**
     * IdeJdk instance used to get/change Ide jdk
     */
    public static final IdeJdk IDE_JDK_INSTANCE = IdeJdk.getInstance();

    /**
     * System's environment JAVA_HOME
     */
    public static final String OS_JAVA_HOME = System.getenv("JAVA_HOME");

    /**
     * FEATURE type.
     */
    public static final String FEATURE_MODULE_TYPE = "feature";

    /**
     * Entry type.
     */
    public static final String ENTRY_MODULE_TYPE = "entry";

    /**
     * HAR type.
     */
    public static final String HAR_MODULE_TYPE = "har";

    /**
     * Module attribute of config.json.
     */
    public static final String ATTR_MODULE = "module";

    /**
     * Package attribute of config.json.
     */
    public static final String ATTR_PACKAGE = "package";

    /**
     * Distro attribute of config.json.
     */
    public static final String ATTR_DISTRO = "distro";

    /**
     * DeviceType attribute of config.json.
     */
    public static final String ATTR_DEVICE_TYPE = "deviceType";

    /**
     * moduleType attribute of config.json.
     */
    public static final String ATTR_MODULE_TYPE = "moduleType";

    /**
     * Comma
     */
    public static final String COMMA = ",";

    /**
     * Delimiter with comma
     */
    public static final String DELIMITER_WITH_COMMA = "\", \"";

    /**
     * /src/main/config.json
     */
    public static final String SRC_MAIN_CONFIG_JSON = "/src/main/config.json";

    /**
     * config.json
     */
    public static final String CONFIG_JSON = "config.json";

    /**
     * recent package key
     */
    public static final String RECENT_PACKAGE_KEY = "ohos.template.packageName";

    /**
     * native
     */
    public static final String NATIVE = "native";

    /**
     * js
     */
    public static final String JS = "js";

    /**
     * file separator
     */
    public static final String FILE_SEPERATOR = "/";

    /**
     * empty string
     */
    public static final String EMPTY_STR = "";

    /**
     * pages folder name for js project
     */
    public static final String JS_PAGES_FOLDER = "pages";

    /**
     * meta data & permision key in config.json
     */
    public static final String META_DATA_KEY = "metaData";
    public static final String REQ_PERMISSIONS_KEY = "reqPermissions";
    public static final String DEVICE_CONFIG_KEY = "deviceConfig";
    public static final String REQ_CAPABILITIES_KEY = "reqCapabilities";

    /**
     * BAD_COMPILE_SDK_VERSION
     */
    public static final int BAD_COMPILE_SDK_VERSION = 0;

    /**
     * Maximum length limit for file or directory
     */
    public static final int MAX_FILE_LENGTH = 255;

    /**
     * check if ide jdk is valid and exists
     *
     * @return true when ide jdk is valid and exists
     */
    public static boolean validateJDK() {
        File jdkPath = IDE_JDK_INSTANCE.getJdkPath();
        // If no IDE JDK is configured, the result is false.
        return jdkPath != null && checkForJdk(jdkPath);
    }

    /**
     * check if jdk is valid
     *
     * @param homePath the home path.
     * @return 是否有jdk
     */
    public static boolean checkForJdk(@NotNull File homePath) {
        try {
            // Either javac name is accepted, so the same check works on Windows and Unix layouts.
            // The runtime check is then run on the canonical path.
            return (new File(homePath, "bin/javac").isFile() || new File(homePath, "bin/javac.exe").isFile()) &&
                    JdkUtil.checkForRuntime(homePath.getCanonicalPath());
        } catch (IOException e) {
            // When the canonical path cannot be resolved, the JDK is treated as invalid.
            return false;
        }
    }

    /**
     * check whether sdk is valid and exists
     *
     * @return true - valid sdk ,false - invalid sdk
     */
    public static boolean validateSDK() {
        String sdkLocation = PropertiesComponent.getInstance().getValue(HUAWEI_SDK_PATH_KEY);
        // A missing or empty saved location is invalid without touching the disk.
        if (Strings.isNullOrEmpty(sdkLocation)) {
            return false;
        }

        /*
          If the file exists and contains a valid Huawei SDK, we're good.
         */
        return IdeSdk.isValidSdkPath(new File(sdkLocation));
    }

    /**
     * compute module type by checking project exist access modules ,return "feature" if project has access
     * module ,return "entry" if project does not has.
     *
     * @param project project
     * @param model   configuration instance
     * @return moduleType
     */
    public static String calculateModuleType(Project project, NewModuleModel model) {
        // A library module is always "har", whatever platforms it supports.
        if (model.isLibrary().get()) {
            return HAR_MODULE_TYPE;
        }
        // Only the first supported platform decides the type, so the list must hold at least one
        // element.
        return calculateModuleType(project, model.getSupportPlatformsList().get(0));
    }

    /**
     * compute module type by checking project exist access modules ,return "feature" if project has access
     * module ,return "entry" if project does not has.
     *
     * @param project     the project.
     * @param formFactor  the formFactor.
     * @return moduleType
     */
    public static String calculateModuleType(Project project, String formFactor) {
        // Lower-cases first because both replacement keys are lower-case display names. The
        // display names of smart vision and lite wearable are then swapped for their FormFactor
        // ids, so the result can match the deviceType values in config.json.
        String deviceName = formFactor.toLowerCase(Locale.ENGLISH)
                .replace(SMART_VISION_LOWER_CASE, FormFactor.SMART_VISION.id)
                .replace(LITE_WEARABLE_LOWER_CASE, FormFactor.LITE_WEARABLE.id);
        long matchCount = Arrays.stream(ModuleManager.getInstance(project).getModules()).filter(module -> {
            File configJson = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
            if (!configJson.isFile()) {
                return false;
            }
            ConfigJsonManager manager = ConfigJsonManager.INSTANCE;
            String deviceType = manager.getDeviceType(configJson);
            String moduleType = manager.getModuleType(configJson);
            if (moduleType == null || deviceType == null) {
                return false;
            }
            // This is a substring match on the deviceType text, not an exact element match. Only
            // modules whose moduleType is exactly "entry" count.
            return deviceType.contains(deviceName) && moduleType.equals(ENTRY_MODULE_TYPE);
        }).count();

        // The first module for a device type becomes the entry. Once any entry module for that
        // device type exists, every later one is a feature.
        return matchCount >= 1 ? FEATURE_MODULE_TYPE : ENTRY_MODULE_TYPE;
    }

    /**
     * calculate module type
     *
     * @param harmoyProfile :harmoyProfile file
     * @return the module type, empty if failed
     */
    public static Optional<String> calculateModuleType(File harmoyProfile) {
        String moduleType = null;
        try {
            String text = new String(Files.readAllBytes(harmoyProfile.toPath()), StandardCharsets.UTF_8);
            JSONObject jsonObject = JSON.parseObject(text);
            // A read failure or a missing or malformed entry is logged and ends up as an empty
            // Optional.
            JSONObject distro = jsonObject.getJSONObject(ATTR_MODULE).getJSONObject(ATTR_DISTRO);
            moduleType = distro.getString(ATTR_MODULE_TYPE);
        } catch (IOException | RuntimeException e) {
            LOG.error("Get module type from HarmonyProfile.json failed.");
        }
        // The Optional is empty when reading failed or when distro has no moduleType.
        return Optional.ofNullable(moduleType);
    }

    /**
     * get current entries
     *
     * @param project project
     * @param supportPlatforms support platforms
     * @return current entries
     */
    public static String getEntriesForFeatureModule(Project project, List<String> supportPlatforms) {
        String entries = Arrays.stream(ModuleManager.getInstance(project).getModules()).filter(module -> {
            File file = com.huawei.tools.idea.json.ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
            if (!validConfigJsonFile(file)) {
                return false;
            }
            ConfigJsonManager manager = ConfigJsonManager.INSTANCE;
            if (ENTRY_MODULE_TYPE.equals(manager.getModuleType(file))) {
                for (String platform : supportPlatforms) {
                    // The platform is lower-cased and only the lite wearable display name is
                    // mapped to its id here. The module counts if any one of the supported
                    // platforms appears in its deviceType.
                    if (manager.getDeviceType(file)
                            .contains(platform.toLowerCase(Locale.ENGLISH)
                                    .replace(LITE_WEARABLE_LOWER_CASE, FormFactor.LITE_WEARABLE.id))) {
                        return true;
                    }
                }
            }
            return false;
        }).map(Module::getName).collect(Collectors.joining(COMMA));

        return entries;
    }

    /**
     * get the deviceType
     *
     * @param harmonyProfile :harmonyProfile file
     * @return the deviceType, empty if failed
     */
    public static String getDeviceType(File harmonyProfile) {
        try {
            String text = new String(Files.readAllBytes(harmonyProfile.toPath()), StandardCharsets.UTF_8);
            JSONObject jsonObject = JSON.parseObject(text);
            JSONObject moduleAttr = jsonObject.getJSONObject(ATTR_MODULE);
            // Only the first element of the deviceType array is returned, converted with
            // String.valueOf.
            return String.valueOf(moduleAttr.getJSONArray(ATTR_DEVICE_TYPE).get(0));
        } catch (IOException | RuntimeException e) {
            LOG.error(e.getMessage());
            // On a read or parse failure the caller gets an empty string, not null.
            return EMPTY_STR;
        }
    }

    /**
     * judge js directory
     *
     * @param path the file path
     * @return true when the path is js folder
     */
    public static boolean isJSDirectory(String path) {
        String normalizePath = StringNormalizer.normalize(path);
        // The cheap substring check rejects most paths before splitting. A null normalized path
        // means false.
        if (normalizePath == null || !StringUtil.contains(normalizePath, JS)) {
            return false;
        }

        // A whole segment between "/" separators must equal "js". For example,
        // "entry/src/main/js/default" gives true, while "entry/src/main/jsx" gives false.
        return Arrays.stream(normalizePath.split(FILE_SEPERATOR)).anyMatch(s -> s.equals(JS));
    }

    /**
     * Checks if the given {@link VirtualFile} is an IPR project file, ignoring case of the extension
     *
     * @param file the {@link VirtualFile} to check
     * @return true if it's an IPR project file
     */
    public static boolean isIprFile(VirtualFile file) {
        // A file without an extension gives a null extension here, and the result is false.
        return "ipr".equalsIgnoreCase(file.getExtension());
    }

    /**
     * Removes .idea/caches if it existed.
     *
     * @param projectPath project path
     */
    public static void deleteOldIdeaCaches(String projectPath) {
        Path ideaCachesPath = Paths.get(projectPath, ".idea", "caches");
        // A failed delete is only logged. Only the last name component appears in the message.
        if (!FileUtil.delete(ideaCachesPath.toFile())) {
            LOG.warn("Delete .idea/cache " + ideaCachesPath.toFile().getName() + " failed!");
        }
    }

    /**
     * tell if the given file is valid config json file
     *
     * @param jsonFile -> json file
     * @return true if the given json file is valid
     */
    public static boolean validConfigJsonFile(File jsonFile) {
        if (jsonFile == null) {
            return false;
        }

        // Null, missing and directory paths are all rejected.
        if (!jsonFile.exists()) {
            return false;
        }

        if (!jsonFile.isFile()) {
            return false;
        }

        return true;
    }

    /**
     * check whether local.properties is exist in project root path
     * @param project project
     **/
    public static LocalProperties getProjectLocalProperties(Project project) {
        if (project == null) {
            return null;
        }

        String projectBasePath = project.getBasePath();
        if (StringUtil.isEmpty(projectBasePath)) {
            return null;
        }

        // Only projects using the Harmony Gradle plugin get a LocalProperties. Every other case
        // returns null, so callers must handle null.
        if (!HarmonyProjectDetector.containsHarmonyGradlePlugin(projectBasePath, true)) {
            return null;
        }

        File projectFile = new File(projectBasePath);
        LocalProperties localProperties = null;
        try {
            // If the file cannot be read, the error is logged and null is returned.
            localProperties = new LocalProperties(projectFile);
        } catch (IOException e) {
            LOG.error(e);
        }
        return localProperties;
    }

    /**
     * Check whether sdk path exists in local properties, if not write sdk path to file
     * @param localProperties localProperties
     * @param project project
     **/
    public static void checkSdkPathProperties(LocalProperties localProperties, Project project) {
        if (localProperties == null) {
            return;
        }

        final File projectPropertiesHWSdk = localProperties.getSdkProperties();
        // local.properties has no SDK entry, so the IDE SDK path is written into it.
        if (projectPropertiesHWSdk == null) {
            setProjectHWSdk(localProperties, IdeSdk.getInstance().getSdkPath());
            return;
        }

        SdkPath.SdkValidationResult sdkValidationResult = SdkPath.validateSdk(projectPropertiesHWSdk);
        final File devecoHWSdk = IdeSdk.getInstance().getSdkPath();
        // Without an IDE SDK there is nothing to fall back to or compare with, so the existing
        // entry is left as it is.
        if (devecoHWSdk == null) {
            return;
        }

        // Local.properties path is invalid, use deveco sdk path.
        if (!sdkValidationResult.isValid) {
            // The dialog must run on the UI thread. The caller blocks until it is dismissed and
            // the file is rewritten. In unit test mode the dialog is skipped, but the path is
            // still replaced.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                if (!ApplicationManager.getApplication().isUnitTestMode()) {
                    String error = sdkValidationResult.message;
                    // The generic path error is used only when the validator gave no message.
                    if (StringUtil.isEmpty(error)) {
                        error = String.format(Locale.ENGLISH,
                                message("huawei.sdk.check.path.error"),
                                projectPropertiesHWSdk.getPath());
                    }
                    String format = message("huawei.sdk.instead.promt.description");
                    Messages.showErrorDialog(String.format(Locale.ENGLISH, format, error, devecoHWSdk.getPath()),
                            message("huawei.sdk.error.dialog.title"));
                }
                setProjectHWSdk(localProperties, devecoHWSdk);
            });
            return;
        }

        // Local.properties path is valid, but is not the same as deveco sdk path.
        if (!FileUtil.filesEqual(projectPropertiesHWSdk, devecoHWSdk)) {
            ApplicationManager.getApplication().invokeAndWait(() -> {
                String msg = String.format(Locale.ENGLISH, message("huawei.sdk.manager.dialog.msg"),
                        devecoHWSdk.getPath(), projectPropertiesHWSdk.getPath());
                int result = MessageDialogBuilder.yesNo(message("huawei.sdk.manager.dialog.title"),
                        msg)
                        .yesText(message("huawei.sdk.manager.dialog.yes.text"))
                        .noText(message("hauwei.sdk.manager.dialog.no.text"))
                        .project(project)
                        .show();

                // Yes: the project follows the IDE SDK. No: the IDE adopts the project SDK, which
                // is saved globally, pushed to other open projects and then set on the default
                // project.
                if (result == Messages.YES) {
                    setProjectHWSdk(localProperties, devecoHWSdk);
                }
                else {
                    setSdkAndSync(project, projectPropertiesHWSdk);

                    // setSdk runs inside a write action, against the default project rather than
                    // the current one.
                    ApplicationManager.getApplication().runWriteAction(() -> {
                        IdeSdk.getInstance().setSdk(projectPropertiesHWSdk, ProjectManager.getInstance().getDefaultProject());
                    });
                }
            });
        }
    }

    /**
     * @param localProperties localProperties
     * @param project project
     **/
    public static void createLocalPropertiesForProject(LocalProperties localProperties, Project project) {
        try {
            // Each entry is set only when the IDE has a value for it. Everything is saved once at
            // the end.
            IdeSdk ideSdks = IdeSdk.getInstance();

            // Dose not allow sdk path is null
            File sdkPath = ideSdks.getSdkPath();
            if (sdkPath != null) {
                localProperties.setSdkProperties(sdkPath);
            }

            File nodejsPath = ideSdks.getNodeJsPath();
            if (nodejsPath != null) {
                localProperties.setNodejsProperties(nodejsPath);
            }

            String nativePath = ideSdks.getDefaultNativePath();
            if (StringUtil.isNotEmpty(nativePath)) {
                localProperties.setNativeProperties(new File(nativePath));
            }

            localProperties.save();
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
    }

    /**
     * Check whether native path exists in local properties, if not write native path to file
     * @param localProperties localProperties
     * @param project project
     **/
    public static void checkNativePathProperties(LocalProperties localProperties, Project project) {
        // A project with no saved flag reads as "old-version". Only an explicit "non-cpp" skips
        // the native check.
        String cppFlag = PropertiesComponent.getInstance(project).getValue(PROPERTIES_CPP_SUPPORT_KEY, OLD_VERSION_KEY);

        // Non-cpp projects do not verify the native path
        if (localProperties == null || NONE_CPP_KEY.equals(cppFlag)) {
            return;
        }

        // 0 means the version could not be read, and then nothing is checked or written.
        int compileSdkVersion = getCompileSdkVersion(project);

        // Get compileSdkVersion failed return BAD_COMPILE_SDK_VERSION.
        if (compileSdkVersion == BAD_COMPILE_SDK_VERSION) {
            return;
        }

        String ideNativePath = IdeSdk.getInstance().getSdkComponentPath(NATIVE, compileSdkVersion);
        File projectPropertiesNative = localProperties.getNativeProperties();
        if (projectPropertiesNative == null) {
            // If project not install CMake, but IDE has installed.
            if (CPP_KEY.equals(cppFlag) && !StringUtil.isEmpty(ideNativePath)) {
                setProjectNative(localProperties, Paths.get(ideNativePath).toFile());
            }
            return;
        }

        // Local.properties native path is invalid, use deveco sdk native path.
        SdkPath.SdkValidationResult sdkValidationResult = SdkPath.validateNative(projectPropertiesNative);
        // A valid native entry is kept even if it differs from the IDE's native path.
        if (sdkValidationResult.isValid) {
            return;
        }

        ApplicationManager.getApplication().invokeAndWait(() -> {
            // project has installed cmake, but IDE has not installed.
            if (StringUtil.isEmpty(ideNativePath)) {
                removeNativeProperties(localProperties);
                return;
            }

            // As with the SDK, tests skip the dialog but still get the replacement.
            if (!ApplicationManager.getApplication().isUnitTestMode()) {
                String error = sdkValidationResult.message;
                if (StringUtil.isEmpty(error)) {
                    error = String.format(Locale.ENGLISH,
                            message("huawei.native.check.path.error"),
                            Paths.get(projectPropertiesNative.getPath()).normalize().toString());
                }
                String format = message("huawei.native.instead.promt.description");
                Messages.showErrorDialog(String.format(Locale.ENGLISH, format, error, ideNativePath),
                        message("huawei.native.error.dialog.title"));
            }
            setProjectNative(localProperties, Paths.get(ideNativePath).toFile());
        });
    }

    /**
     * get the node or npm embedded path, specific IDE's path / tools directory, if not, get ENV's path
     * @param path node or npm
     * @return embedded path or ENV path
     **/
    public static String getEmbeddedPath(String path) {
        // The argument is a PropertiesComponent key. Only the two keys below fall back to the
        // bundled tools directory. Any other key returns the stored value as is, which may be
        // empty.
        String nodeJsPath = PropertiesComponent.getInstance().getValue(path, EMPTY_STR);
        // Fall back to the embedded path when the configured one is invalid
        if ("ace.nodejs.path".equals(path) && !isValidNodeJSPath(nodeJsPath)) {
            nodeJsPath = getEmbeddedNodeAndNpmPath();
        }

        if ("npm.location".equals(path) && !isValidNpmPath(nodeJsPath)) {
            nodeJsPath = getEmbeddedNodeAndNpmPath();
        }

        return nodeJsPath;
    }

    /**
     * get npm config path
     * @return path, empty or config.json path
     */
    public static String getNpmConfigFile() {
        return PropertiesComponent.getInstance().getValue("npm.config.file", EMPTY_STR);
    }

    /**
     * check node js is valid or not
     * @param nodeJsPath path
     * @return true or false
     **/
    public static boolean isValidNodeJSPath(String nodeJsPath) {
        if (Strings.isNullOrEmpty(nodeJsPath)) {
            return false;
        }

        // Operating systems other than Windows, macOS and Linux never have a valid Node.js path.
        if (SystemInfo.isWindows) {
            return new File(PathManipulate.getPath(nodeJsPath), "node.exe").exists();
        } else if (SystemInfo.isMac || SystemInfo.isLinux) {
            return new File(PathManipulate.getPath(nodeJsPath), "node").exists();
        }

        return false;
    }

    /**
     * check npm is valid or not
     * @param path path
     * @return true or false
     **/
    public static boolean isValidNpmPath(String path) {
        // Valid when an entry named "npm" exists in the directory, whether it is a file or a
        // folder.
        return !StringUtil.isEmpty(path) && Paths.get(path, "npm").normalize().toFile().exists();
    }

    /**
     * Format the code of the OhosModelFacade file written by the user to make it conform to the code style in the UI "Code Style" settings
     *
     * @param ohosModelFacade: OhosModelFacade object
     * @param project the project
     */
    public static void reformatGradleFile(@NotNull OhosModelFacade ohosModelFacade, @NotNull Project project) {
        Objects.requireNonNull(ohosModelFacade, "ohosModelFacade should not be null");
        Objects.requireNonNull(project, "project should not be null");

        PsiFile psiFile = ohosModelFacade.getPsiFile();
        // Without a PSI file there is nothing to reformat.
        if (psiFile == null) {
            return;
        }

        // The whole file text range is reformatted with the project's code style settings.
        CodeStyleManager.getInstance(project)
                .reformatText(psiFile, ContainerUtil.newArrayList(psiFile.getTextRange()));
    }

    /**
     * Check the npm path of local.properties. If it is invalid, it is replaced with the npm path of the UI.
     *
     * @param localProperties The local.properties corresponding to this project.
     */
    public static void checkNpmPath(LocalProperties localProperties) {
        // Skip when no valid npm path is available
        if (!isValidNpmPath(getEmbeddedPath("npm.location"))) {
            return;
        }

        // This uses the same path, including any fallback, that getEmbeddedPath returned above.
        File ideNpmPath = Paths.get(getEmbeddedPath("npm.location")).normalize().toFile();
        File projectNpmPath = localProperties.getNpmProperties();

        try {
            if (projectNpmPath == null) {
                // A missing npm entry is filled silently, without a dialog.
                setProjectNpm(localProperties, ideNpmPath);
                return;
            }

            // If getCanonicalPath throws, the error is logged as a warning and nothing is written.
            if (!isValidNpmPath(projectNpmPath.getCanonicalPath())) {
                ApplicationManager.getApplication().invokeAndWait(() -> {
                    if (!ApplicationManager.getApplication().isUnitTestMode()) {
                        String error = String.format(Locale.ENGLISH, message("npm.check.path.error"),
                                Paths.get(projectNpmPath.getPath()).normalize().toString());
                        Messages.showErrorDialog(String.format(Locale.ENGLISH, message("npm.instead.description.regexp"),
                                error, ideNpmPath.getPath()), message("npm.error.dialog.title"));
                    }
                    setProjectNpm(localProperties, ideNpmPath);
                });
            }
        } catch (IOException e) {
            LOG.warn(e.getMessage());
        }
    }

    /**
     * Check the Node.js path of local.properties and whether it corresponds to the Node.js path of the UI.
     * If it is invalid it is replaced; if they differ, the user will be asked whether to update it.
     *
     * @param localProperties The local.properties corresponding to this project.
     * @param project the project
     */
    public static void checkNodejsPath(LocalProperties localProperties, Project project) {
        // Skip when no valid Node.js path is available
        if (!isValidNodeJSPath(getEmbeddedPath("ace.nodejs.path"))) {
            return;
        }

        // This uses the same path, including any fallback, that getEmbeddedPath returned above.
        File ideNodejsPath = new File(getEmbeddedPath("ace.nodejs.path"));
        File projectNodejsPath = localProperties.getNodejsProperties();
        try {
            if (projectNodejsPath == null) {
                setProjectNodejs(localProperties, ideNodejsPath);
                return;
            }

            if (!isValidNodeJSPath(projectNodejsPath.getCanonicalPath())) {
                ApplicationManager.getApplication().invokeAndWait(() -> {
                    if (!ApplicationManager.getApplication().isUnitTestMode()) {
                        String error = String.format(Locale.ENGLISH, message("nodejs.check.path.error"),
                                Paths.get(projectNodejsPath.getPath()).normalize().toString());
                        Messages.showErrorDialog(String.format(Locale.ENGLISH, message("nodejs.instead.description.regexp"),
                                error, ideNodejsPath.getPath()), message("nodejs.error.dialog.title"));
                    }
                    setProjectNodejs(localProperties, ideNodejsPath);
                });
                // Return here so the replacement is not followed by a second "paths differ"
                // prompt.
                return;
            }
        } catch (IOException e) {
            LOG.warn(e.getMessage());
        }

        // This is reached when the project path is valid, or when canonicalization failed. Only
        // the Yes answer changes local.properties.
        if (!FileUtil.filesEqual(ideNodejsPath, projectNodejsPath)) {
            String msg = String.format(Locale.ENGLISH, message("nodejs.manager.dialog.msg"),
                    ideNodejsPath.getPath(), projectNodejsPath.getPath());
            ApplicationManager.getApplication().invokeAndWait(() -> {
                int result = MessageDialogBuilder.yesNo(message("nodejs.manager.dialog.title"), msg)
                        .yesText(message("nodejs.manager.dialog.yes.text"))
                        .noText(message("nodejs.manager.dialog.no.text"))
                        .project(project)
                        .show();
                if (result == Messages.YES) {
                    setProjectNodejs(localProperties, ideNodejsPath);
                }
            });
        }
    }

    /**
     * Setup local.properties's hw sdk path.
     *
     * @param localProperties The local.properties corresponding to this project.
     * @param hwSdkPath       the hw sdk path.
     */
    private static void setProjectHWSdk(@NotNull LocalProperties localProperties, @NotNull File hwSdkPath) {
        Objects.requireNonNull(localProperties, "hwLocalProperties should not be null");
        Objects.requireNonNull(hwSdkPath, "hwSdkPath should not be null");

        // The file is not rewritten when the path is already equal.
        if (FileUtil.filesEqual(localProperties.getSdkProperties(), hwSdkPath)) {
            return;
        }

        try {
            localProperties.setSdkProperties(hwSdkPath);
            localProperties.save();
        } catch (IOException e) {
            String msg = String.format(Locale.ENGLISH,
                    message("huawei.sdk.save.error"), hwSdkPath.getPath());
            LOG.error(msg, e);
        }
    }

    private static void setSdkAndSync(Project project, File projectPropertiesHWSdk) {
        // reset global hw unified sdk and resync project
        IdeSdk.setAndSaveSdkProperties(projectPropertiesHWSdk);
        // Every other open project with a base path is resynced. The current project is excluded.
        ProjectManager projectManager = ApplicationManager.getApplication()
                .getComponent(ProjectManager.class);

        Project[] openProjects = projectManager.getOpenProjects();
        for (Project openProject : openProjects) {
            String openProjectPath = openProject.getBasePath();
            if (openProjectPath != null && !openProjectPath.equals(project.getBasePath())) {
                GradleSyncInvoker.getInstance()
                        .requestProjectSync(openProject, GradleSyncStats.Trigger.TRIGGER_PROJECT_MODIFIED);
            }
        }

        // Stop resync of other projects.
        LocalProperties.setRequireSync(false);
    }

    private static void setProjectNative(LocalProperties localProperties, File nativePath) {
        Objects.requireNonNull(nativePath, "nativePath should not be null");
        // The file is not rewritten when the path is already equal.
        if (FileUtil.filesEqual(localProperties.getNativeProperties(), nativePath)) {
            return;
        }

        try {
            localProperties.setNativeProperties(nativePath);
            localProperties.save();
        } catch (IOException e) {
            String msg = String.format(Locale.ENGLISH,
                    message("huawei.sdk.save.error"),
                    Paths.get(nativePath.getPath()).toFile());
            LOG.error(msg, e);
        }
    }

    /**
     * user uninstall cmake, remove native path for local.properties
     * @param localProperties local.properties
     **/
    private static void removeNativeProperties(LocalProperties localProperties) {
        try {
            localProperties.removeNativeProperties();
            localProperties.save();
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
    }

    /**
     * Get project compileSDKVersion
     *
     * @param project project
     * @return project compileSDKVersion
     */
    private static int getCompileSdkVersion(Project project) {
        ProjectBuildModelProxy projectBuildModelProxy = ProjectBuildModelProxy.getProjectBuildModelProxy(project);
        // Without a build model or a base path, 0 is returned.
        if (projectBuildModelProxy == null || StringUtil.isEmpty(project.getBasePath())) {
            return BAD_COMPILE_SDK_VERSION;
        }

        // The version is read from the module directory named "entry" under the project base path.
        OhosModelFacade ohosModelFacade = OhosModelFacade.get(projectBuildModelProxy
                .getModuleGradleBuildModelProxy(Paths.get(project.getBasePath(), ENTRY_MODULE_TYPE).toFile()));

        String compileSdkVersionStr = ohosModelFacade.getCompileSdkVersion();
        if (StringUtil.isEmpty(compileSdkVersionStr)) {
            return BAD_COMPILE_SDK_VERSION;
        }

        try {
            // A non-numeric value gives 0, the same as a missing one.
            return Integer.parseInt(compileSdkVersionStr);
        } catch (NumberFormatException e) {
            // Do not return compileSdkVersion in case of exception
            return BAD_COMPILE_SDK_VERSION;
        }
    }

    /**
     * get the node or npm embedded path, specific IDE's path / tools directory
     * @return embedded path
     **/
    private static String getEmbeddedNodeAndNpmPath() {
        if (SystemInfo.isWindows) {
            // On Windows node.exe and npm sit directly in tools/nodejs. Elsewhere they sit in its
            // bin subdirectory, matching what isValidNodeJSPath and isValidNpmPath look for.
            return Paths.get(IdeJdk.getIdeHomePath(), "tools", "nodejs").normalize().toString();
        }
        return Paths.get(IdeJdk.getIdeHomePath(), "tools", "nodejs", "bin").normalize().toString();
    }

    /**
     * save npm to localProperties
     * @param localProperties localProperties
     * @param npmFile npm file
     */
    private static void setProjectNpm(LocalProperties localProperties, File npmFile) {
        Objects.requireNonNull(localProperties, "LocalProperties should not be null");

        // Unlike the SDK and native setters, this always rewrites and saves.
        try {
            localProperties.setNpmProperties(npmFile);
            localProperties.save();
        } catch (IOException e) {
            LOG.warn(e.getMessage());
        }
    }

    /**
     * save nodejs to localProperties
     * @param localProperties localProperties
     * @param nodejs nodejs file
     */
    private static void setProjectNodejs(@NotNull LocalProperties localProperties, @NotNull File nodejs) {
        Objects.requireNonNull(localProperties, "hwLocalProperties should not be null");
        try {
            localProperties.setNodejsProperties(nodejs);
            localProperties.save();
        } catch (IOException e) {
            LOG.warn(e.getMessage());
        }
    }

    /**
     * Check the npm config file path of local.properties. If it is not a file, it is replaced with the
     * npm config file path of the UI.
     *
     * @param localProperties The local.properties corresponding to this project.
     */
    public static void checkNpmConfigPath(LocalProperties localProperties) {
        // Nothing is done when the configured npm config file does not exist.
        if (!Paths.get(getNpmConfigFile()).toFile().exists()) {
            return;
        }

        File ideNpmConfigPath = new File(PropertiesComponent.getInstance().getValue("npm.config.file", ""));
        File projectNpmConfigPath = localProperties.getNpmConfigProperties();
        if (projectNpmConfigPath == null) {
            // A missing entry is filled silently, without a dialog.
            setProjectNpmConfig(localProperties, ideNpmConfigPath);
            return;
        }

        // Any entry that is not a regular file is replaced, directories included.
        if (!projectNpmConfigPath.isFile()) {
            ApplicationManager.getApplication().invokeAndWait(() -> {
                if (!ApplicationManager.getApplication().isUnitTestMode()) {
                    String error = String.format(Locale.ENGLISH, message("npm.config.check.path.error"),
                            Paths.get(projectNpmConfigPath.getPath()).normalize().toString());
                    Messages.showErrorDialog(String.format(Locale.ENGLISH, message("npm.config.instead.description.regexp"),
                            error, ideNpmConfigPath.getPath()), message("npm.config.error.dialog.title"));
                }
                setProjectNpmConfig(localProperties, ideNpmConfigPath);
            });
        }
    }

    /**
     * save config.json to localProperties
     * @param localProperties localProperties
     * @param npmConfig config.json file
     */
    private static void setProjectNpmConfig(@NotNull LocalProperties localProperties, @NotNull File npmConfig) {
        Objects.requireNonNull(localProperties, "hwLocalProperties should not be null");
        try {
            localProperties.setNpmConfigProperties(npmConfig);
            localProperties.save();
        } catch (IOException e) {
            LOG.warn(e.getMessage());
        }
    }

}
