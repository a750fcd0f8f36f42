/*
 * Install task that sends a trace event to the IDE's tracing topic just before and just after a
 * component download, on top of the core reportable install behaviour. Both hooks log a debug line
 * to the Progress and then call the same report method.
 */
package com.huawei.deveco.sdkmanager.ui.task;

import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.dto.DownReportContext;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.ReportableInstallTask;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

class StudioReportableInstallTask extends ReportableInstallTask {
    private static final Logger LOG = Logger.getInstance(StudioReportableInstallTask.class);

    public StudioReportableInstallTask(Component component, SdkSettings sdkSettings, NetClient netClient) {
        super(component, sdkSettings, netClient);
    }

    @Override
    protected void beforeDownload(DownReportContext context, Progress progress) {
        progress.debug("before download");
        report(context);
    }

    @Override
    protected void afterDownload(DownReportContext context, Progress progress) {
        progress.debug("after download");
        report(context);
    }

    /**
     * Builds the trace record from the component version and a log DTO derived from the context.
     * Any Throwable is caught and logged as a warning, so a reporting failure never interrupts the
     * download.
     */
    private void report(DownReportContext context) {
        try {
            TraceDataBean traceDataBean = new TraceDataBean("10002", component.getVersion(), "DownloadSdkAction", createUpdateLogDto(context));
            TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
        } catch (Throwable t) {
            // Formats with a fixed locale so the warning text does not vary with the user's
            // locale.
            LOG.warn(String.format(Locale.ENGLISH,
                "Report %s of %s;%s failed, error is %s ",
                context.getDownloadType(), component.getPath(), component.getVersion(), t.getMessage()));
        }
    }
}
