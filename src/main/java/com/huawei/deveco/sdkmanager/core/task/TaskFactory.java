package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;

/**
 * 任务工厂类，提供安装、卸载任务的创建
 *
 * @see SingleTaskWrapper
 */
public abstract class TaskFactory {
    /**
     * 创建安装任务,多进程和多线程只执行其中一个
     *
     * @param component 组件信息
     * @param settings 配置信息
     * @param netClient 网络连接器
     * @return ComponentTask
     */
    public final ComponentTask createInstallTask(Component component, SdkSettings settings, NetClient netClient) {
        // Final, so every install task is lock-wrapped. A JS component nests as SingleTaskWrapper
        // over JsInstallTask over the reportable task.
        return new SingleTaskWrapper(createInstallTaskHelper(component, settings, netClient));
    }

    /**
     * 创建卸载任务,多进程和多线程只执行其中一个
     *
     * @param component 组件信息
     * @param settings 配置信息
     * @return ComponentTask
     */
    public ComponentTask createUninstallTask(Component component, SdkSettings settings) {
        // Not final, unlike install, so subclasses may change uninstall creation.
        return new SingleTaskWrapper(new UninstallTask(component, settings));
    }

    private ComponentTask createInstallTaskHelper(Component component, SdkSettings settings, NetClient netClient) {
        // 由子类决定创建何种需要上报的安装任务
        InstallTask installTask = createReportableInstallTask(component, settings, netClient);

        // 如果不是js组件，直接返回当前安装任务
        if (!ComponentPath.JS.value().equals(component.getPath())) {
            return installTask;
        }

        return createJsInstallTask(installTask);
    }

    /**
     * 创建有需要上报统计的安装任务
     *
     * @param component 组件信息
     * @param settings 配置信息
     * @param netClient 网络连接器
     * @return ReportableInstallTask
     */
    protected abstract ReportableInstallTask createReportableInstallTask(Component component,
        SdkSettings settings, NetClient netClient);

    /**
     * 创建js安装任务
     *
     * @param installTask 待装饰的安装任务
     * @return JsInstallTask
     */
    protected JsInstallTask createJsInstallTask(InstallTask installTask) {
        // Hook for subclasses. The result is still wrapped by createInstallTask.
        return new JsInstallTask(installTask);
    }
}
