/*
 * TaskFactory subclass whose only override makes reportable install tasks the variant that posts
 * download reports; the other task creation is left to TaskFactory.
 */
package com.huawei.deveco.sdkmanager.common.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.ReportableInstallTask;
import com.huawei.deveco.sdkmanager.core.task.TaskFactory;

public class CommonTaskFactory extends TaskFactory {
    @Override
    protected ReportableInstallTask createReportableInstallTask(Component remoteComponent, SdkSettings sdkSettings, NetClient netClient) {
        return new CommonReportableInstallTask(remoteComponent, sdkSettings, netClient);
    }
}
