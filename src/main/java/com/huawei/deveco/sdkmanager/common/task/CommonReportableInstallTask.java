/*
 * Install task that sends a report to a server before and after a component download, through
 * hooks inherited from ReportableInstallTask. The report URL is looked up from the settings' GRS
 * service on each report, and the payload comes from the inherited createUpdateLogDto. Reporting
 * never stops the install: a missing URL, a null response or any Throwable only adds a warning to
 * the progress.
 */
package com.huawei.deveco.sdkmanager.common.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.dto.DownReportContext;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.ReportableInstallTask;
import com.huawei.deveco.sdkmanager.core.util.BizUrlUtil;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

class CommonReportableInstallTask extends ReportableInstallTask {
    public CommonReportableInstallTask(Component remoteComponent, SdkSettings sdkSettings, NetClient netClient) {
        super(remoteComponent, sdkSettings, netClient);
    }

    @Override
    protected void beforeDownload(DownReportContext downReportContext, Progress progress) {
        report(downReportContext, progress);
    }

    @Override
    protected void afterDownload(DownReportContext downReportContext, Progress progress) {
        report(downReportContext, progress);
    }

    private void report(DownReportContext downReportContext, Progress progress) {
        String reportUrl = BizUrlUtil.getReportUrl(settings.getGrsService());
        // With no URL, the report is skipped after a warning.
        if (StringUtil.isEmpty(reportUrl)) {
            progress.warn("Could not find report url.");
            return;
        }
        try {
            String result = netClient.doPost(reportUrl, createUpdateLogDto(downReportContext), progress);
            // A null response counts as a failed report.
            if (result == null) {
                progress.warn("Report {} of {}:{} failed", downReportContext.getDownloadType(), component.getPath(), component.getVersion());
            }
        } catch (Throwable t) {
            progress.warn("Report {} of {}:{} failed", downReportContext.getDownloadType(), component.getPath(), component.getVersion());
        }
    }
}
