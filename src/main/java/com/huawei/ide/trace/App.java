package com.huawei.ide.trace;

import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.KitCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.ide.trace.conf.Configuration;
import com.huawei.ide.trace.exception.GrsCounntryCodeError;
import com.huawei.ide.trace.util.Entiy;
import com.huawei.ide.trace.worker.WriteLocalTraceDataWorker;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.PermanentInstallationID;

import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;

/**
 * The telemetry's start: it hears the records published on the telemetry topics and has each
 * written to the local telemetry file, from which the batch worker uploads them.
 */
public class App implements HarmonyCustomTopic, KitCustomTopic {
    /**
     * One writer thread keeps the records in order.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "trace-writer");
        thread.setDaemon(true);
        return thread;
    });

    public App() {
        if (StringUtils.isEmpty(Entiy.getInstance().getLocalTargetPath())) {
            Entiy.getInstance().setLocalTargetPath(Paths.get(PathManager.getSystemPath(), "trace").toString());
        }
    }

    /**
     * The country or region the uploads go to.
     *
     * @throws GrsCounntryCodeError when the code is empty
     */
    public static void setCountryCode(String countryCode) throws GrsCounntryCodeError {
        if (StringUtils.isEmpty(countryCode)) {
            throw new GrsCounntryCodeError("No country code");
        }
        Configuration.setFinalCountryCode(countryCode);
    }

    /**
     * Queues the record for the local file, stamped with the time it was heard and, where the
     * publisher left it out, with the installation id. The address and hardware address are not
     * collected here.
     */
    @Override
    public void trace(TraceDataBean data) {
        com.huawei.ide.trace.module.TraceDataBean record = new com.huawei.ide.trace.module.TraceDataBean(data,
            String.valueOf(System.currentTimeMillis()), "", "");
        if (StringUtils.isEmpty(record.getUid())) {
            record.setUid(PermanentInstallationID.get());
        }
        WRITER.execute(new WriteLocalTraceDataWorker(record));
    }
}
