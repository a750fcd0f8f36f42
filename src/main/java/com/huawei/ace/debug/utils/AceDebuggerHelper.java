/*
 * Static helpers built on the run configuration currently selected in the IDE. getModules and
 * getSelectedModule read modules only from module-based configurations and otherwise fall back to
 * an empty array or null. getConfigFile resolves a module's src/main/config.json.
 * supportConditionalBreakpoint joins these: it finds the breakpoint's module among the selected
 * configuration's modules, reads that module's config.json through ModuleConfig, and refuses
 * conditions when any declared device type is a simulator.
 */
package com.huawei.ace.debug.utils;

import com.huawei.ace.debug.config.DebugEngine;
import com.huawei.ace.debug.config.ModuleConfig;
import com.huawei.sourcemap.util.ProjectUtils;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ace debugger工具类
 *
 */
public class AceDebuggerHelper {
    /**
     * One shared zero-length array, returned when there are no modules, so callers can loop over
     * the result without a null check.
     */
    private static final Module[] EMPTY_MODULE = new Module[0];

    /**
     * 获取当前选中运行配置下的所有module
     *
     * @param project 当前工程
     * @return module列表
     */
    public static Module[] getModules(Project project) {
        RunnerAndConfigurationSettings settings = RunManager.getInstance(project).getSelectedConfiguration();
        // No run configuration is selected, so there are no modules to report.
        if (settings == null) {
            return EMPTY_MODULE;
        }
        RunConfiguration configuration = settings.getConfiguration();
        // Configurations that are not module-based carry no module list and also yield the empty
        // array.
        if (configuration instanceof ModuleBasedConfiguration) {
            ModuleBasedConfiguration<?, ?> moduleBasedConfiguration = (ModuleBasedConfiguration) configuration;
            return moduleBasedConfiguration.getModules();
        }
        return EMPTY_MODULE;
    }

    /**
     * 获取当前选中运行配置的主Module
     *
     * @param project 当前工程
     * @return 指定主Module
     */
    @Nullable
    public static Module getSelectedModule(Project project) {
        RunnerAndConfigurationSettings settings = RunManager.getInstance(project).getSelectedConfiguration();
        if (settings == null) {
            // Like getModules, a missing selection gives no module; here the result is null rather
            // than an empty array.
            return null;
        }
        RunConfiguration configuration = settings.getConfiguration();
        if (configuration instanceof ModuleBasedConfiguration) {
            ModuleBasedConfiguration<?, ?> moduleBasedConfiguration = (ModuleBasedConfiguration) configuration;
            return moduleBasedConfiguration.getConfigurationModule().getModule();
        }
        return null;
    }

    /**
     * 获取该module下config.json文件
     *
     * @param module 当前module
     * @return config.json文件
     */
    public static File getConfigFile(Module module) {
        String moduleDir = ProjectUtils.INSTANCE.getModuleDir(module);

        // For example, a module directory "/work/entry" resolves to
        // "/work/entry/src/main/config.json".
        Path configFile = Paths.get(moduleDir, "src", "main", "config.json");
        Objects.requireNonNull(configFile);
        // toFile does not check that the file exists, so a module without config.json still gets a
        // File back.
        return configFile.toFile();
    }

    /**
     * 判断断点所在module是否支持条件断点，包含模拟器设备类型时不支持
     *
     * @param breakpoint 断点
     * @param project    project
     * @return 支持返回true，否则返回false
     */
    public static boolean supportConditionalBreakpoint(@NotNull XLineBreakpoint<XBreakpointProperties<?>> breakpoint,
            @NotNull Project project) {
        Objects.requireNonNull(breakpoint);
        // Modules come from the selected run configuration only; with none selected the array is
        // empty, the loop is skipped and the method returns true.
        Module[] modules = getModules(project);
        // The presentable file path is treated as a filesystem path for the prefix test below.
        String bptPath = breakpoint.getPresentableFilePath();
        Module bptModule = null;
        // A path prefix test, compared by whole path elements. The first module, in the
        // configuration's order, whose directory contains the path wins.
        for (Module module : modules) {
            if (Paths.get(bptPath).startsWith(Paths.get(ProjectUtils.INSTANCE.getModuleDir(module)))) {
                bptModule = module;
                break;
            }
        }
        if (bptModule == null) {
            // A breakpoint outside every module of the selected configuration keeps conditional
            // support.
            return true;
        }
        File profile = AceDebuggerHelper.getConfigFile(bptModule);
        // config.json is read again on each call, with no caching between calls.
        ModuleConfig config = new ModuleConfig(profile);
        for (String deviceType : config.getDeviceTypes()) {
            // One simulator type is enough to refuse. With two declared types where only the
            // second is a simulator, the loop still returns false on the second.
            if (DebugEngine.Companion.isSimulator(deviceType)) {
                return false;
            }
        }
        return true;
    }
}
