/*
 * Task factory that builds the core install and uninstall tasks and attaches IDE listeners chosen
 * by the component's path. Uninstall tasks come from the base factory and get their listeners
 * afterwards. Install tasks come through the createReportableInstallTask hook, which returns a
 * StudioReportableInstallTask with its listeners attached, and JavaScript installs are wrapped in
 * StudioJsInstallTask. BackgroundTask uses this factory for every component in a batch.
 */
package com.huawei.deveco.sdkmanager.ui.task;

import com.huawei.deveco.common.message.sdkmanager.SdkInstallTopic;
import com.huawei.deveco.common.message.sdkmanager.SdkUninstallTopic;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.InstallTask;
import com.huawei.deveco.sdkmanager.core.task.JsInstallTask;
import com.huawei.deveco.sdkmanager.core.task.ReportableInstallTask;
import com.huawei.deveco.sdkmanager.core.task.TaskFactory;
import com.huawei.deveco.sdkmanager.ui.task.listener.InstallListener;
import com.huawei.deveco.sdkmanager.ui.task.listener.JavaInstallListener;
import com.huawei.deveco.sdkmanager.ui.task.listener.JavaUninstallListener;
import com.huawei.deveco.sdkmanager.ui.task.listener.PreviewerUninstallListener;
import com.huawei.deveco.sdkmanager.ui.task.listener.SdkJsChangeListener;
import com.huawei.deveco.sdkmanager.ui.task.listener.UninstallListener;
import com.huawei.deveco.sdkmanager.ui.task.listener.UninstallToolchainListener;

public class StudioTaskFactory extends TaskFactory {

    @Override
    public ComponentTask createUninstallTask(Component component, SdkSettings sdkSetting) {
        // The base task is reused unchanged; only listeners are added.
        ComponentTask task = super.createUninstallTask(component, sdkSetting);
        registerUninstallListener(task, component);
        return task;
    }

    /**
     * Checks run in order and each match returns, so a task gets listeners for at most one path,
     * and components with any other path get none. The JS path is the only one given two
     * listeners, registered topic listener first and change listener second.
     */
    private void registerUninstallListener(ComponentTask task, Component component) {
        if (ComponentPath.NATIVE.value().equals(component.getPath())) {
            task.registerListener(new UninstallListener(SdkUninstallTopic.UNINSTALL_NATIVE.topic()));
            return;
        }

        if (ComponentPath.TOOLCHAINS.value().equals(component.getPath())) {
            task.registerListener(new UninstallToolchainListener());
            return;
        }

        if (ComponentPath.PREVIEWER.value().equals(component.getPath())) {
            task.registerListener(new PreviewerUninstallListener());
            return;
        }

        if (ComponentPath.JAVA.value().equals(component.getPath())) {
            task.registerListener(new JavaUninstallListener());
            return;
        }

        if (ComponentPath.JS.value().equals(component.getPath())) {
            task.registerListener(new UninstallListener(SdkUninstallTopic.UNINSTALL_JS.topic()));
            task.registerListener(new SdkJsChangeListener());
            return;
        }
    }

    /**
     * Same first-match rule as for uninstall; the toolchains path registers the toolchain
     * uninstall listener here too, and paths such as the previewer get no install listener.
     */
    private void registerInstallListener(ComponentTask task, SdkSettings sdkSettings, Component component) {
        if (ComponentPath.JAVA.value().equals(component.getPath())) {
            // The Java listener receives the SDK location from the settings.
            task.registerListener(new JavaInstallListener(sdkSettings.getLocation()));
            return;
        }

        if (ComponentPath.JS.value().equals(component.getPath())) {
            task.registerListener(new SdkJsChangeListener());
            return;
        }

        if (ComponentPath.NATIVE.value().equals(component.getPath())) {
            task.registerListener(new InstallListener(SdkInstallTopic.INSTALL_NATIVE.topic()));
            return;
        }

        if (ComponentPath.TOOLCHAINS.value().equals(component.getPath())) {
            task.registerListener(new UninstallToolchainListener());
        }
    }

    @Override
    protected ReportableInstallTask createReportableInstallTask(Component component, SdkSettings sdkSettings,
        NetClient netClient) {
        // Listeners are attached before the task is handed back to the base factory.
        StudioReportableInstallTask task = new StudioReportableInstallTask(component, sdkSettings, netClient);
        registerInstallListener(task, sdkSettings, component);
        return task;
    }

    @Override
    protected JsInstallTask createJsInstallTask(InstallTask task) {
        // Wraps the given install task rather than replacing it, so the IDE process handling is
        // layered over the wrapped task.
        return new StudioJsInstallTask(task);
    }
}
