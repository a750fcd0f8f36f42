/*
 * Works out which components to install and which local components to uninstall for an install
 * request. It first expands the requested components breadth-first through their dependencies,
 * keeping only the highest version for each path and API version. That set is then narrowed to
 * components that are not already satisfied locally. Finally the caller's uninstall set is
 * adjusted against local copies that share an API version. If any dependency cannot be met by a
 * remote component, progress gets an error and the result is null.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Dependency;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.loader.ComponentManager;
import com.huawei.deveco.sdkmanager.core.loader.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.util.ComponentVersionUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 安装工具类
 */
public class InstallerUtil {
    /**
     * 计算安装任务的描述。该方法首先将安装组件和所有递归依赖的组件加入安装描述中；
     * 然后根据更新和已安装的情况裁剪安装描述，已安装的组件和版本会被剔除；
     *
     * @param installComponents 要安装的对象
     * @param uninstallComponents 要卸载的对象
     * @param componentManager 组件库
     * @param progress 进度展示对象
     * @return 卸载、安装对象
     */
    public static RequiredComponent computeRequiredComponent(Collection<Component> installComponents,
            Collection<Component> uninstallComponents, ComponentManager componentManager, Progress progress) {
        Objects.requireNonNull(installComponents, "installComponents should not be null");
        Objects.requireNonNull(uninstallComponents, "uninstallComponents should not be null");
        Objects.requireNonNull(componentManager, "componentManager should not be null");
        Objects.requireNonNull(progress, "progress should not be null");

        // A null set means some dependency could not be resolved remotely, and that has already
        // been reported through progress.
        Set<Component> fullInstallSet = computeFullInstall(installComponents, componentManager, progress);
        if (fullInstallSet == null) {
            return null;
        }
        Set<Component> actualInstallSet = computeInstall(fullInstallSet, installComponents, componentManager);
        // This step must run after computeInstall, because whether a local copy is uninstalled
        // depends on the actual install set.
        Set<Component> actualUninstallSet = computeUninstall(fullInstallSet, actualInstallSet, uninstallComponents,
                componentManager);
        return new RequiredComponent(actualInstallSet, actualUninstallSet);
    }

    private static Set<Component> computeUninstall(Set<Component> fullInstallSet,
            Collection<Component> actualInstallSet, Collection<Component> uninstallComponents,
            ComponentManager componentManager) {
        // Starts from the caller's uninstall list, which the loop below can either grow or shrink.
        Set<Component> actualUninstallSet = new HashSet<>(uninstallComponents);
        for (Component fullInstall : fullInstallSet) {
            String path = fullInstall.getPath();
            // The result may hold updatables for several API versions of this path.
            // addOrDelUninstall skips any whose API version does not match.
            Collection<UpdatableComponent> latestUpdatableComponent = componentManager.getLatestUpdatableComponents(path);
            for (UpdatableComponent updatableComponent : latestUpdatableComponent) {
                Component local = updatableComponent.getLocal();

                Operation operation = addOrDelUninstall(actualInstallSet, fullInstall, local);
                if (Operation.ADD.equals(operation)) {
                    actualUninstallSet.add(local);
                } else if (Operation.DELETE.equals(operation)) {
                    actualUninstallSet.remove(local);
                }
            }
        }
        return actualUninstallSet;
    }

    private static Operation addOrDelUninstall(Collection<Component> actualInstallSet, Component fullInstall,
            Component local) {
        if (local == null) {
            return Operation.DO_NOTHING;
        }
        if (fullInstall.getApiVersion() != local.getApiVersion()) {
            // 不同ApiVersion，不做处理
            return Operation.DO_NOTHING;
        }

        return checkUninstall(actualInstallSet, fullInstall, local);
    }

    private static Operation checkUninstall(Collection<Component> actualInstallSet, Component fullInstall,
            Component local) {
        // A component that will be installed replaces its same-API-version local copy, so that
        // copy is queued for uninstall even when it is newer.
        if (actualInstallSet.contains(fullInstall)) {
            // 组件需要安装，本地版本加入卸载列表
            return Operation.ADD;
        }
        // For example, a local 2.0 against a remote 1.5 that is not being installed is removed
        // from the uninstall list, even if the caller asked to uninstall it.
        if (local.compareTo(fullInstall) >= 0) {
            // 同ApiVersion，本地版本>=Remote，本地版本移出卸载列表
            return Operation.DELETE;
        }

        // 同ApiVersion，本地版本<Remote，本地版本加入卸载列表
        return Operation.ADD;
    }

    private enum Operation {
        ADD, DELETE, DO_NOTHING,
    }

    private static Set<Component> computeInstall(Set<Component> fullInstallSet, Collection<Component> installComponents,
            ComponentManager componentManager) {
        Set<Component> actualInstallSet = new HashSet<>();
        for (Component fullInstall : fullInstallSet) {
            String path = fullInstall.getPath();
            Collection<UpdatableComponent> latestUpdatableComponent = componentManager.getLatestUpdatableComponents(path);
            for (UpdatableComponent updatableComponent : latestUpdatableComponent) {
                // Several matching updatables can add the same component, and the set keeps just
                // one.
                if (needActualInstall(installComponents, fullInstall, updatableComponent)) {
                    actualInstallSet.add(fullInstall);
                }
            }
        }
        return actualInstallSet;
    }

    private static boolean needActualInstall(Collection<Component> installComponents, Component fullInstall,
            UpdatableComponent updatableComponent) {
        if (fullInstall.getApiVersion() != updatableComponent.getExist().getApiVersion()) {
            // 不同ApiVersion，不做处理
            return false;
        }
        if (!updatableComponent.hasLocal()) {
            // 无本地包时，不考虑本地最新，直接安装
            return true;
        }

        Component local = updatableComponent.getLocal();
        // An explicitly requested component is installed whenever the local version differs in
        // either direction, which allows a downgrade. A dependency is installed only when the
        // local copy is older. With local 3.0 and remote 2.0, the request installs it but a
        // dependency does not.
        if (installComponents.contains(fullInstall)) {
            return local.compareTo(fullInstall) != 0;
        }
        return local.compareTo(fullInstall) < 0;

    }

    private static Set<Component> computeFullInstall(Collection<Component> installComponents,
            ComponentManager componentManager, Progress progress) {
        Set<Component> fullInstallSet = new HashSet<>();
        // fullInstallSet doubles as the visited set, so a remote already seen is not queued again
        // and dependency cycles terminate.
        Queue<Component> current = new LinkedList<>();
        for (Component installComponent : installComponents) {
            fullInstallSet.add(installComponent);
            current.add(installComponent);
        }
        while (!current.isEmpty()) {
            Component currentComponent = current.remove();
            Collection<Dependency> currentDependencies = currentComponent.getDependencies();
            for (Dependency dependency : currentDependencies) {
                Component remote = getRemote(dependency, componentManager, progress);
                if (remote == null) {
                    String dependencyPath = dependency.getPath();
                    String dependencyMinVersion = dependency.getMinVersion();
                    progress.error("Remote component {}:{} not found!", dependencyPath, dependencyMinVersion);
                    // The first unresolvable dependency aborts the whole computation, and
                    // getRemote has already logged its own error by then.
                    return null;
                }
                if (fullInstallSet.contains(remote)) {
                    continue;
                }
                fullInstallSet.add(remote);
                current.add(remote);
            }
        }
        // Components are grouped by "path:apiVersion" and only the greatest by compareTo survives.
        // If X 2.0 is requested and another dependency pulls in X 1.0 at the same API version,
        // only X 2.0 remains.
        Map<String, Optional<Component>> distinctMap = fullInstallSet.stream().collect(Collectors.groupingBy(
                component -> component.getPath() + ":" + component.getApiVersion(),
                Collectors.maxBy(Component::compareTo)));
        fullInstallSet.clear();
        distinctMap.forEach((pathAndApiVersion, component) -> component.ifPresent(fullInstallSet::add));
        return fullInstallSet;
    }

    /**
     * Looks up the latest updatable for the dependency's path and API version. Returns null when
     * there is no remote, or when the remote version is below minVersion, so a remote 1.2 fails a
     * minimum of 1.3.
     */
    private static Component getRemote(Dependency dependency, ComponentManager componentManager, Progress progress) {
        String path = dependency.getPath();
        String minVersion = dependency.getMinVersion();
        int apiVersion = dependency.getApiVersion();
        UpdatableComponent latestUpdatableComponent = componentManager.getLatestUpdatableComponent(path, apiVersion);
        if (latestUpdatableComponent == null || !latestUpdatableComponent.hasRemote()) {
            progress.error("Remote Component {}:{} not found", path, minVersion);
            return null;
        }
        Component remote = latestUpdatableComponent.getRemote();
        if (ComponentVersionUtil.compareVersion(remote.getVersion(), minVersion) < 0) {
            progress.error("Component {} with version at least {} not available.", path, minVersion);
            return null;
        }
        return remote;
    }
}
