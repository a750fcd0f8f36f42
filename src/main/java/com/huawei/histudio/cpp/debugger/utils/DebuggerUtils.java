package com.huawei.histudio.cpp.debugger.utils;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.sdklib.devices.Abi;
import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.android.tools.idea.gradle.project.model.NdkModuleModel;
import com.android.tools.idea.gradle.util.LocalProperties;
import com.android.tools.idea.project.AndroidProjectInfo;
import com.android.tools.idea.run.AndroidAppRunConfigurationBase;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.huawei.histudio.cpp.debugger.constant.PathConstants;
import com.huawei.histudio.cpp.debugger.run.NativeAppDebugProcess;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helper utilities for the native debugger.
 */
public final class DebuggerUtils {
    private static final Logger LOG = Logger.getInstance(DebuggerUtils.class);

    /** Session data key for the lldb process id. */
    public static final Key<Integer> KEY_LLDB_PID = new Key("KEY");

    private DebuggerUtils() {

    }

    /**
     * Judge is native project.
     *
     * @param project current project.
     * @return native or not.
     */
    public static boolean isNativeProject(Project project) {
        // apk project
        AndroidProjectInfo instance = AndroidProjectInfo.getInstance(project);
        // APK projects count as native without checking any module.
        if (instance.isApkProject()) {
            return true;
        }

        Module[] modules = ModuleManager.getInstance(project).getModules();
        for (Module module : modules) {
            if (isNativeModule(module)) {
                return true;
            }
        }

        // check default symbol file path
        return getSymbolDir(project).exists();
    }

    /**
     * Get all symbol directories by target abi
     *
     * @param project current project.
     * @param abiNames names of the target abis.
     * @return Symbol dir set.
     */
    public static Set<File> getLocalSymbolDirs(Project project, Set<String> abiNames) {
        File symbolRootDir = DebuggerUtils.getSymbolDir(project);

        // Store Symbol dir list.
        Set<File> symDirs = Sets.newLinkedHashSet();

        // listFiles returns null for a missing or unreadable folder, so either case yields an
        // empty set.
        File[] subFiles = symbolRootDir.listFiles();
        if (!symbolRootDir.exists() || subFiles == null) {
            return symDirs;
        }
        // Each subDir stores symbol files.
        for (File subFile : subFiles) {
            // Only direct children whose name equals one of the given ABI names are kept, in
            // listing order.
            if (abiNames.contains(subFile.getName())) {
                symDirs.add(subFile);
            }
        }
        return symDirs;
    }

    @NotNull
    public static Set<String> getAbiNameSet(List<Abi> abis){
        // A null list gives an empty set rather than null.
        if (Objects.isNull(abis)) {
            return new HashSet<String>();
        }
        return abis.stream().map(abi -> {
            return abi.toString();
        }).collect(Collectors.toSet());
    }

    public static boolean isNativeModule(Module module) {
        final AndroidModuleModel androidModel = AndroidModuleModel.get(module);
        final NdkModuleModel ndkModel = NdkModuleModel.get(module);
        // A module needs both the Android and the NDK model to count as native by model. Otherwise
        // the existence of its symbol folder decides.
        if (Objects.nonNull(ndkModel) && Objects.nonNull(androidModel)) {
            return true;
        }

        // check default symbol file path if the module is native
        return Objects.nonNull(getSymbolDir(module)) && getSymbolDir(module).exists();
    }

    /**
     * Check the pre-condition before debug.
     *
     * @param project current project.
     * @return false if preCondition fail, true otherwise.
     */
    public static boolean checkPreCondition(Project project) {
        if (!DebuggerUtils.nativeDirExist(project)) {
            notifyError("native.dir doesn't exist. Please set native.dir in local.properties.", project);
            return false;
        }

        return true;
    }

    /**
     * Notify error msg.
     *
     * @param content msg context.
     * @param project current project.
     */
    public static void notifyError(String content, Project project) {
        String title = "HarmonyOS Debug";
        Notification errorNotify = new Notification(title, title, content, NotificationType.ERROR);
        Notifications.Bus.notify(errorNotify, project);
    }

    @NotNull
    public static List<Abi> getClientAbis(@NotNull Client client) {
        // This is 8 when the client ABI string starts with "64-bit", 4 for "32-bit", otherwise 0. For example, a
        // device listing arm64-v8a and armeabi-v7a with a 64-bit client keeps only arm64-v8a.
        int clientAddrByteSize = getClientAddressByteSize(client); // in bytes
        if (clientAddrByteSize <= 0 && Objects.nonNull(client)) {
            LOG.warn("Unable to obtain the client address byte size from ABI: " + client.getClientData().getAbi());
        }
        List<Abi> abis = Lists.newLinkedList();
        if (Objects.isNull(client)) {
            return abis;
        }
        final IDevice device = client.getDevice();
        for (String abiName : device.getAbis()) {
            // Device ABI names that map to no known Abi are logged and skipped.
            Abi abi = Abi.getEnum(abiName);
            if (abi == null) {
                LOG.warn("Unable to obtain the ABI by name: " + abiName);
                continue;
            }
            // Only ABIs whose pointer width matches the client are kept; with no width known,
            // every ABI is kept.
            if (clientAddrByteSize > 0) {
                if (abi.getAddressSizeInBytes() == clientAddrByteSize) {
                    abis.add(abi);
                }
            } else {
                abis.add(abi);
            }
        }
        LOG.info(String.format(Locale.ENGLISH, "Supported ABIs: " + abis));
        return abis;
    }

    /**
     * Determine the running module.
     *
     * @param project current project.
     * @return running module.
     */
    @Nullable
    public static Module getCoreModule(Project project) {
        RunManager mgr = RunManager.getInstance(project);
        RunnerAndConfigurationSettings configSettings = mgr.getSelectedConfiguration();
        // With no selected run configuration there is no module, and callers get null.
        if (configSettings == null) {
            return null;
        }

        RunConfiguration config = configSettings.getConfiguration();
        Module coreModule = null;
        // Only Android app run configurations provide a module; any other configuration type
        // yields null.
        if (config instanceof AndroidAppRunConfigurationBase) {
            AndroidAppRunConfigurationBase androidRunConfiguration = (AndroidAppRunConfigurationBase)config;
            coreModule = androidRunConfiguration.getConfigurationModule().getModule();
        }

        return coreModule;
    }

    /**
     * Check whether the configured native directory exists.
     *
     * @param project current project.
     * @return true if the native directory exists.
     */
    public static boolean nativeDirExist(Project project) {
        String nativeDir = getNativeDir(project);
        // An unset native.dir counts as not existing.
        return nativeDir != null && Paths.get(nativeDir).toFile().exists();
    }

    /**
     * Get the directory holding the lldb tools.
     *
     * @param project current project.
     * @return llvm bin directory path.
     */
    public static String getLldbMiDir(Project project) {
        String nativeDir = getNativeDir(project);
        // native.dir must be set, because a null value makes Paths.get throw. The leading slash in
        // the later part is joined as a separator, not as a root.
        return Paths.get(nativeDir, "/llvm/bin").toString();
    }

    /**
     * Query lldb-server absolute path with different abi.
     *
     * @param project current project.
     * @param abis - supported device ABIs
     * @return The absolute path of lldb-server or null if failed.
     */
    public static File getLldbServer(Project project, List<Abi> abis) {
        if (abis == null) {
            return null;
        }

        String nativeDir = getNativeDir(project);
        // The first ABI whose lldb-server file exists wins, so the order of the list sets the
        // priority.
        for (Abi abi : abis) {
            // lldb-server path
            File lldbServer = Paths
                .get(nativeDir, "/llvm/lib/clang/9.0.0/bin/", getLldbDirNameByAbi(abi),
                    "lldb-server").toFile();
            if (lldbServer.exists()) {
                return lldbServer;
            }
        }

        return null;
    }

    /**
     * Gets the start_lldb_server.sh absolute path.
     *
     * @return The absolute path of start_lldb_server.sh.
     */
    public static File getLldbStartScript() {
        // The script is resolved under PathConstants.scriptsDir.
        return Paths.get(PathConstants.scriptsDir, "start_lldb_server.sh").toFile();
    }

    /**
     * Determine the symbol dir of project.
     *
     * @param project current project.
     * @return symbol dir.
     */
    private static File getSymbolDir(Project project) {
        final Module coreModule = DebuggerUtils.getCoreModule(project);
        String moduleName = coreModule == null ? "" : coreModule.getName();
        // This throws a NullPointerException when the project has no base path.
        return Paths.get(Objects.requireNonNull(project.getBasePath()), moduleName, "build",
            "/intermediates/cmake/debug/obj/")
            .toFile();
    }

    /**
     * Determine the symbol dir of module.
     *
     * @param module the module
     * @return symbol dir.
     */
    private static File getSymbolDir(Module module) {
        if (module == null) {
            return null;
        }
        // This throws a NullPointerException when the project has no base path.
        return Paths.get(Objects.requireNonNull(module.getProject().getBasePath()), module.getName(), "build",
            "/intermediates/cmake/debug/obj/").toFile();
    }

    /**
     * Calculates the client address byte size from the ABI reported by the client.
     *
     * @param client - client to be analyzed
     * @return - 8 for a 64-bit ABI, 4 for a 32-bit ABI, 0 otherwise
     */
    private static int getClientAddressByteSize(@NotNull Client client) {
        if (Objects.nonNull(client)) {
            String abi = client.getClientData().getAbi();
            // An ABI string starting with "64-bit" gives 8 and one starting with "32-bit" gives 4;
            // a null or any other string gives 0.
            if (abi != null && abi.startsWith("64-bit")) {
                return 8;
            }
            if (abi != null && abi.startsWith("32-bit")) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * Read the native.dir property from local.properties.
     *
     * @param project current project.
     * @return native directory.
     */
    public static String getNativeDir(Project project) {
        String nativeDir = "";
        try {
            LocalProperties localProperties = new LocalProperties(project);
            // On an IOException the error is logged and the initial value is returned instead of
            // throwing.
            nativeDir = localProperties.getProperty("native.dir");
        } catch (IOException e) {
            LOG.error("Error occurred when reading the native.dir property.");
        }
        return nativeDir;
    }

    /**
     * Get the lldb process id of the session.
     *
     * @param session XDebugSession
     * @return lldb process id, or 0 if unavailable.
     */
    public static int getLldbProcessId(XDebugSession session) {
        XDebugProcess debugProcess = session.getDebugProcess();
        if (debugProcess instanceof NativeAppDebugProcess) {
            NativeAppDebugProcess nativeAppDebugProcess = (NativeAppDebugProcess)debugProcess;
            // 0 is returned when the process is not a NativeAppDebugProcess or it has no debug
            // context yet.
            if (nativeAppDebugProcess.getDebugContext() != null) {
                return nativeAppDebugProcess.getDebugContext().getLldbProcessId();
            }
        }
        return 0;
    }

    /**
     * Map an abi to its lldb-server directory name.
     *
     * @param abi target abi.
     * @return directory name, or empty if unsupported.
     */
    private static final String getLldbDirNameByAbi(Abi abi) {
        // Each supported ABI maps to its lldb-server folder name under the llvm clang bin folder.
        switch (abi) {
            case ARM64_V8A: {
                return "aarch64-linux-ohos";
            }
            case ARMEABI_V7A: {
                return "arm-linux-ohos";
            }
            case X86_64: {
                return "x86_64-linux-ohos";
            }
            case X86: {
                return "x86-linux-ohos";
            }
            default:
                return "";
        }
    }
}
