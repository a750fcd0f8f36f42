/*
 * Holds, as one shared instance, the launch details for the current run: which module each target
 * device belongs to and the LaunchAppInfo built for each module. Each launch calls one of the two
 * init overloads first. The cross-device one fills both maps and turns on cross-process mode. The
 * single-module one stores one LaunchAppInfo and leaves the device map empty. getLaunchAppInfo
 * then finds a device's info through the two maps in cross mode, or falls back to the one stored
 * info otherwise.
 */
package com.huawei.harmony.run;

import com.android.ddmlib.IDevice;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.harmony.run.deployment.CrossDeviceFuturesWithModule;
import com.huawei.harmony.run.deployment.DeviceFuturesWrapper;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class LaunchAppConfiguration {
    private static final Logger LOG = Logger.getInstance(LaunchAppConfiguration.class);
    /**
     * The single shared instance; its state lasts between launches until clear or an init resets
     * it.
     */
    private static LaunchAppConfiguration INSTANCE = new LaunchAppConfiguration();
    /**
     * True only after the cross-device init or setCrossProcess(true); it picks the lookup path in
     * getLaunchAppInfo.
     */
    private boolean isCrossProcess = false;
    private Map<IDevice, Module> deviceModuleMap = new HashMap<>();
    private Map<Module, LaunchAppInfo> moduleLaunchAppInfoMap = new HashMap<>();
    /**
     * Only the cross-device init sets this, after all device futures have been handled. Only the
     * single-module init sets singleDeviceLaunchDebugTime below. clear resets neither of them.
     */
    private long startDebugTime;
    private long singleDeviceLaunchDebugTime;

    private LaunchAppConfiguration() {
    }

    /**
     * 获取LaunchAppConfiguration实例
     *
     * @return LaunchAppConfiguration
     */
    public static LaunchAppConfiguration getInstance() {
        return INSTANCE;
    }

    /**
     * Resets the mode and both maps but keeps both timestamps. Each init calls this first so that
     * entries from an earlier launch never mix with the new ones.
     */
    public void clear() {
        isCrossProcess = false;
        deviceModuleMap.clear();
        moduleLaunchAppInfoMap.clear();
    }

    /**
     * 初始化函数
     */
    public void init(Boolean isDeployMultiHap, Boolean isReinstall,
        CrossDeviceFuturesWithModule myDeviceFutures, String configName, Project project) {
        this.clear();
        // Waits on each device future in turn, so init returns only after every device has
        // resolved or failed, or an interrupt arrived.
        for (Pair<ListenableFuture<IDevice>, Module> crossPair : myDeviceFutures) {
            LaunchAppInfo appInfo = new LaunchAppInfo();
            ListenableFuture<IDevice> deviceFuture = crossPair.getFirst();
            Module module = crossPair.getSecond();
            IDevice device = null;
            try {
                // A device whose future fails is skipped with only a log entry and an interrupt stops
                // the loop, so the maps can hold fewer entries than there were futures, even none.
                device = deviceFuture.get();
            } catch (InterruptedException e) {
                LOG.info(String.format(Locale.ENGLISH, "Getting device exception: %s", e.getMessage()));
                Thread.currentThread().interrupt();
                break;
            } catch (ExecutionException e) {
                LOG.info(String.format(Locale.ENGLISH, "Getting device exception: %s", e.getMessage()));
                continue;
            }

            // The info is built for the resolved device, and then both maps are filled together.
            // If two pairs share a module, the later info replaces the earlier one in
            // moduleLaunchAppInfoMap.
            appInfo.init(module, isDeployMultiHap, isReinstall, device, configName, project);
            deviceModuleMap.put(device, module);
            moduleLaunchAppInfoMap.put(module, appInfo);
        }
        // Cross mode is turned on even when no device was added.
        isCrossProcess = true;
        this.startDebugTime = System.currentTimeMillis();
    }

    /**
     * 初始化函数
     */
    public void init(Module module, Boolean isDeployMultiHap, Boolean isReinstall, DeviceFuturesWrapper deviceFuturesWrapper,
        String configName, Project project) {
        // No device entry is made and clear has turned cross mode off, so getLaunchAppInfo returns
        // this module's info for any device.
        this.clear();
        LaunchAppInfo appInfo = new LaunchAppInfo();
        appInfo.init(module, isDeployMultiHap, isReinstall, deviceFuturesWrapper, configName, project);
        moduleLaunchAppInfoMap.put(module, appInfo);
        this.singleDeviceLaunchDebugTime = System.currentTimeMillis();
    }

    /**
     * get the map from device to module
     *
     * @return map from device to module
     */
    public Map<IDevice, Module> getDeviceModuleMap() {
        return this.deviceModuleMap;
    }

    /**
     * get the map from module to LaunchAppInfo
     *
     * @return map from module to LaunchAppInfo
     */
    public Map<Module, LaunchAppInfo> getModuleLaunchAppInfoMap() {
        return this.moduleLaunchAppInfoMap;
    }

    /**
     * set whether crossing the process
     *
     * @param value true表示跨端，false表示当前进程
     */
    public void setCrossProcess(boolean value) {
        isCrossProcess = value;
    }

    /**
     * get whether crossing the process
     *
     * @return whether crossing the process
     */
    public boolean isCrossProcess() {
        return isCrossProcess;
    }

    public LaunchAppInfo getLaunchAppInfo(IDevice device) {
        LaunchAppInfo launchAppInfo;
        if (this.isCrossProcess()) {
            // Two lookups, device to module and then module to info; a device not added by the
            // cross-device init gives null.
            launchAppInfo = moduleLaunchAppInfoMap.get(deviceModuleMap.get(device));
        } else {
            launchAppInfo = this.getSingleModuleLaunchAppInfo();
        }
        return launchAppInfo;
    }

    /**
     * single invoke
     *
     * @return LaunchAppInfo
     */
    public LaunchAppInfo getSingleModuleLaunchAppInfo() {
        // Returns the first value the HashMap iterator yields, which after the single-module init
        // is the only entry. With an empty map a fresh, uninitialised LaunchAppInfo is returned
        // instead of null, so callers see null names with canExecute and needStart true.
        if (moduleLaunchAppInfoMap.size() > 0) {
            Iterator<LaunchAppInfo> iterator = moduleLaunchAppInfoMap.values().iterator();
            return iterator.next();
        }
        return new LaunchAppInfo();
    }

    /**
     * 获取启动调试的时间
     *
     * @return 启动调试的时间
     */
    public long getStartDebugTime() {
        return this.startDebugTime;
    }

    public long getLaunchTime() {
        return this.singleDeviceLaunchDebugTime;
    }
}
