/*
 * Holds the components to install and to uninstall for a component's dependencies, replacing a
 * null collection with an empty list.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 安装组件依赖的组件
 */
public class RequiredComponent {
    private final Collection<Component> installComponents;
    private final Collection<Component> uninstallComponents;

    /**
     * 构造函数
     *
     * @param installComponents 需要安装的组件
     * @param uninstallComponents 需要卸载的组件
     */
    public RequiredComponent(Collection<Component> installComponents, Collection<Component> uninstallComponents) {
        // The given collections are kept, not copied, and the getters return them as is, so
        // changes by the caller show through.
        this.installComponents = installComponents == null ? new ArrayList<>() : installComponents;
        this.uninstallComponents = uninstallComponents == null ? new ArrayList<>() : uninstallComponents;
    }

    /**
     * 获取需要安装的组件
     *
     * @return 安装组件
     */
    public Collection<Component> getInstallComponents() {
        return installComponents;
    }

    /**
     * 获取需要卸载的组件
     *
     * @return 卸载组件
     */
    public Collection<Component> getUninstallComponents() {
        return uninstallComponents;
    }
}
