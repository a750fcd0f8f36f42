/*
 * Reads a module's facet settings and its src/main/config.json to decide whether the run
 * configuration can launch, and which ability it starts on the chosen devices. Each public init
 * overload records the run configuration name and project and then calls the core init. The core
 * init reads the facets and calls update, which reads the file and hands it to parse. parse walks
 * the app and module sections to pick the package name, ability type, label and qualified ability
 * name. Every problem goes through notifyError, which reports to the project and clears
 * canExecute. Callers read the outcome through the getters.
 */
package com.huawei.harmony.run;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.gradle.project.facet.java.JavaFacet;
import com.android.tools.idea.run.DeviceFutures;
import com.huawei.common.ModuleUtil;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.huawei.harmony.run.deployment.DeviceFuturesWrapper;
import com.huawei.harmony.utils.DebuggerUtils;
import com.huawei.harmony.utils.DeviceType;
import com.huawei.harmony.utils.ProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class LaunchAppInfo {
    private static final Logger LOG = Logger.getInstance(LaunchAppInfo.class);

    // 所属工程
    private Project myProject;

    // 对应的模块
    private Module myModule;

    // 构建目录路径
    private String myBuildFolderPath;

    // hap包路径
    private String myBuildPath;

    // 所属模块
    private String myModuleName;

    // 运行配置名称
    private String myRunConfigName;

    // 应用安装包名
    private String myPackageName;

    // 完整名称
    private String myShellName;

    // 当前编译变体
    private String buildVariant;
    private boolean isDeployMultiHap;
    private boolean isReinstall;

    // config.json文件中的<ability-type>
    private String myAbilityType = null;

    // 模块是否支持穿戴设备
    private boolean isFitnessDeviceSupported;

    // 是否可以执行
    private boolean canExecute = true;

    // 是否需要启动app
    private boolean needStart = true;
    private java.lang.String myLabel;

    /**
     * Sets the project before delegating because notifyError in the core init reports against
     * myProject.
     */
    public void init(Module module, Boolean isDeployMultiHap, Boolean isReinstall, DeviceFuturesWrapper myDeviceFutures, String configName, Project project) {
        this.myRunConfigName = configName;
        this.myProject = project;
        this.init(module, isDeployMultiHap, isReinstall, myDeviceFutures);
    }

    public void init(Module module, Boolean isDeployMultiHap, Boolean isReinstall, IDevice device, String configName,
        Project project) {
        this.myRunConfigName = configName;
        this.myProject = project;
        // Wraps the single resolved device so that the device-type checks in the core init and in
        // update see just that device.
        this.init(module, isDeployMultiHap, isReinstall, new DeviceFuturesWrapper(
            DeviceFutures.forDevices(Arrays.asList(device))));
    }

    public void init(Module module, Boolean isDeployMultiHap, Boolean isReinstall, DeviceFuturesWrapper myDeviceFutures) {
        // Reset first so that an instance reused for a new launch keeps no failure or cleared
        // start flag from the previous one.
        this.canExecute = true;
        this.needStart = true;
        JavaFacet javaFacet = JavaFacet.getInstance(module);
        if (javaFacet != null) {
            myBuildFolderPath = javaFacet.getConfiguration().BUILD_FOLDER_PATH;
        } else {
            // Returning here leaves the module, the deploy flags and all parsed values unset, with
            // canExecute false.
            notifyError("Module missing.");
            return;
        }

        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        if (harmonyFacet != null) {
            buildVariant = harmonyFacet.getFacetProperties().SELECTED_BUILD_VARIANT;
            myBuildPath = harmonyFacet.getFacetProperties().HAP_OUTPUT_FOLDER_PATH;
        } else {
            notifyError("Module missing.");
            return;
        }

        this.myModule = module;
        this.isDeployMultiHap = isDeployMultiHap;
        this.isReinstall = isReinstall;
        // Backslashes become slashes before the config.json path is built under the module
        // directory.
        String moduleDir =  ModuleUtil.getModulePath(module).replace('\\', '/');
        String profilePath = Paths.get(moduleDir, "src", "main", "config.json").toString();
        isFitnessDeviceSupported = ProjectUtil.isFitnessDeviceSupported(module);
        // A module that supports both fitness and rich devices skips config.json when the target
        // is neither a router nor a fitness device. Package, ability and shell names then stay
        // null while canExecute stays true.
        if (ProjectUtil.isFitnessAndRichDeviceSupported(module)
                && !myDeviceFutures.isRouterDevice() && !DeviceType.isFitnessDevice(myDeviceFutures)) {
            return;
        }
        update(profilePath, myDeviceFutures);
    }

    /**
     * update profilePath
     *
     * @param profilePath path of the config.json file
     * @param myDeviceFutures target devices
     */
    public void update(@NotNull String profilePath, DeviceFuturesWrapper myDeviceFutures) {
        Objects.requireNonNull(profilePath, "profilePath cannot be null.");
        Optional<File> optionalFile = Optional.of(FileUtils.getFile(profilePath));
        // A missing file stops here with canExecute false.
        if (!optionalFile.get().exists()) {
            notifyError("Only LiteWearable and Wearable are supported for this project.");
            return;
        }
        String jsonContent = null;
        try {
            // A read failure is only logged; jsonContent stays null and the check below reports
            // the file as empty.
            jsonContent = FileUtils.readFileToString(Objects.requireNonNull(optionalFile.get()), "UTF-8");
        } catch (IOException e) {
            LOG.error(e.toString());
        }
        if (jsonContent == null) {
            notifyError("The config.json file is empty.");
            return;
        }
        parse(profilePath, jsonContent);
        // The ability check runs only when parsing succeeded and no CA ability cleared needStart.
        // Router and fitness targets need no launchable ability. For other targets, a module
        // without fitness support needs both an ability type and a shell name.
        if (canExecute) {
            if (needStart) {
                if (myDeviceFutures.isRouterDevice() || DeviceType.isFitnessDevice(myDeviceFutures)) {
                    return;
                }
                if (!isFitnessDeviceSupported) {
                    if (myAbilityType == null || myShellName == null) {
                        notifyError("No executable ability found or the specified ability is not supported.");
                    }
                }
            }
        }
    }

    private void parse(String profilePath, String jsonContent) {
        JSONObject jsonObject = JSON.parseObject(jsonContent);
        // A JSON literal null parses to null here and is reported as an empty file.
        if (jsonObject == null) {
            notifyError("The config.json file is empty.");
            return;
        }
        JSONObject appJson = jsonObject.getJSONObject("app");
        myPackageName = appJson.getString("bundleName");
        if (myPackageName == null) {
            notifyError("The package attribute does not exist.");
            return;
        }
        JSONObject moduleObj = jsonObject.getJSONObject("module");
        JSONArray abilities = moduleObj.getJSONArray("abilities");
        String moduleType = moduleObj.getJSONObject("distro").getString("moduleType");
        // Only entry and feature modules can run, and either one must list abilities.
        if (moduleType.equals("entry") || moduleType.equals("feature")) {
            if (abilities == null) {
                notifyError("The abilities attribute does not exist.");
                return;
            }
        } else {
            notifyError("The current feature type does not support running or debugging.");
            return;
        }

        String mainAbility = moduleObj.getString("mainAbility");
        int size = abilities.size();
        String abilityName = null;
        String packageName = moduleObj.getString("package");
        // Qualifies mainAbility with the module package. With package com.demo, ".MainAbility" and
        // "MainAbility" both become com.demo.MainAbility, while a value already starting with
        // com.demo, or an empty or missing one, is kept as it is.
        if (mainAbility == null || mainAbility.length() == 0 || mainAbility.startsWith(packageName)) {
            // already qualified or absent
        } else if (mainAbility.startsWith(".")) {
            mainAbility = packageName + mainAbility;
        } else {
            mainAbility = packageName + "." + mainAbility;
        }
        for (int i = 0; i < size; i++) {
            JSONObject ability = abilities.getJSONObject(i);
            // Set before any check, so after the loop it holds the type of the last ability
            // examined, even when none matched.
            myAbilityType = ability.get("type").toString();

            // 判断是否需要启动app
            if (!needStart(ability)) {
                // A CA ability ends the search and clears needStart, which leaves myShellName
                // null.
                break;
            }

            // Overwritten for each ability examined, so it ends as the label of the matched
            // ability or of the last one tried.
            myLabel = ability.getString("label");
            if (ensureMainAbility(moduleType, mainAbility, ability)) {
                abilityName = ability.get("name").toString();
                // Strips the separator and the file name, so .../src/main/config.json gives
                // .../src/main and the class is looked up under .../src/main/java.
                int configIdx = profilePath.lastIndexOf("config.json") - 1;
                String tempPath = StringUtils.substring(profilePath, 0, configIdx);
                File moduleFile = Paths.get(tempPath, "java").toFile();
                // When no source file matches and fitness devices are unsupported, the name is
                // qualified with the module package: .Foo and Foo both become com.demo.Foo.
                if (!isFitnessDeviceSupported && !isContainModuleName(moduleFile, abilityName)) {
                    abilityName = abilityName.startsWith(".") ? packageName + abilityName : packageName + "." + abilityName;
                }
                break;
            }
        }
        // Null when no ability matched, which update reports unless the target or the module is
        // fitness-related.
        myShellName = abilityName;
    }

    /**
     * Entry modules need a home-action ability. Other modules, which can only be feature modules
     * here, need a page ability: any page when mainAbility is empty, otherwise the one whose name
     * equals the qualified mainAbility.
     */
    private boolean ensureMainAbility(String moduleType, String mainAbility, JSONObject ability) {
        String abilityType = ability.get("type").toString();
        if (moduleType.equals("entry")) {
            return isMainAbility(ability);
        } else {
            return ((mainAbility == null || mainAbility.length() == 0)
                && abilityType.equals("page"))
                || (mainAbility != null && mainAbility.length() > 0
                && ability.get("name").equals(mainAbility)
                && abilityType.equals("page"));
        }
    }

    /**
     * This does not stop the caller, which is why each caller returns right after it.
     */
    private void notifyError(String msg) {
        DebuggerUtils.notifyError(msg, this.myProject);
        this.canExecute = false;
    }

    /**
     * Has a side effect: a CA ability clears the needStart field for the whole instance, not only
     * this call's result.
     */
    private boolean needStart(JSONObject ability) {
        String abilitieType;
        if (ability != null) {
            abilitieType = ability.get("type").toString();
            if (abilitieType.equals("CA")) {
                needStart = false;
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the class name to a source path under the module's java directory: .Foo or Foo gives
     * Foo.java, and com.demo.Foo gives com/demo/Foo.java.
     */
    private boolean isContainModuleName(File abilityModuleFile, String abilityName) {
        String abilityTempName = null;
        if (abilityName.startsWith(".")) {
            abilityTempName = abilityName.substring(1);
        } else {
            abilityTempName = abilityName;
        }

        String abilityPath = abilityTempName.replace('.', '/') + ".java";
        String modulePath = null;
        try {
            modulePath = abilityModuleFile.getCanonicalPath();
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
        File file = Paths.get(modulePath, "/", abilityPath).toFile();
        return file.exists();
    }

    /**
     * An ability is the main one when any of its skills lists action.system.home among its
     * actions; an ability with no skills gives false.
     */
    private boolean isMainAbility(JSONObject ability) {
        JSONArray skills = ability.getJSONArray("skills");
        if (skills == null) {
            return false;
        }
        for (int i = 0; i < skills.size(); i++) {
            JSONObject skill = skills.getJSONObject(i);
            if (skill.containsKey("actions") && skill.getJSONArray("actions").contains("action.system.home")) {
                return true;
            }
        }
        return false;
    }

    public Project getProject() {
        return myProject;
    }

    public Module getModule() {
        return myModule;
    }

    public String getBuildFolderPath() {
        return myBuildFolderPath;
    }

    public String getBuildVariant() {
        return buildVariant;
    }

    public String getBuildPath() {
        return myBuildPath;
    }

    public String getModuleName() {
        return myModuleName;
    }

    public String getRunConfigName() {
        return myRunConfigName;
    }

    /**
     * False once any notifyError has run since the last core init.
     */
    public boolean canExecute() {
        return canExecute;
    }

    /**
     * False when parse met a CA ability.
     */
    public boolean needStart() {
        return needStart;
    }

    public String getPackageName() {
        return myPackageName;
    }

    /**
     * The qualified ability name to start, or null when none was found.
     */
    public String getShellName() {
        return myShellName;
    }

    public boolean isDeployMultiHap() {
        return isDeployMultiHap;
    }

    public boolean isReinstall() {
        return isReinstall;
    }

    public String getAbilityType() {
        return myAbilityType;
    }

    public java.lang.String getLabel() {
        return myLabel;
    }
}
