/*
 * Appends trace records to the current local trace file and starts the periodic batch upload. Each
 * run converts its TraceDataBean to an event, encrypts the event's JSON with the cached local key
 * and appends it as one line. This happens while holding the class-wide write lock and an OS file
 * lock. BatchUploadTraceDataWorker takes the read lock of the same ReentrantReadWriteLock, so
 * within the process appends and uploads of the file never overlap. The first completed run
 * creates the single upload worker and schedules it.
 */
package com.huawei.ide.trace.worker;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.huawei.ide.trace.aes.CipherFactory;
import com.huawei.ide.trace.aes.ICipher;
import com.huawei.ide.trace.aes.RootKey;
import com.huawei.ide.trace.conf.Configuration;
import com.huawei.ide.trace.module.EventBean;
import com.huawei.ide.trace.module.TraceDataBean;
import com.huawei.ide.trace.util.Entiy;
import com.huawei.ide.trace.util.TraceData2Events;
import com.huawei.ide.trace.util.TraceFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Write local trace data worker
 */
public class WriteLocalTraceDataWorker implements Runnable {
    /**
     * ReentrantReadWriteLock
     */
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * 日志
     */
    private static final Logger LOG = LoggerFactory.getLogger(WriteLocalTraceDataWorker.class);

    /**
     * One thread runs the upload, so scheduled runs never overlap; under scheduleAtFixedRate a run
     * that outlasts the period delays the next one, and an exception escaping a run stops all
     * later runs.
     */
    private static ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    private static BatchUploadTraceDataWorker batch;

    // 定时上报间隔，单位分钟
    private static int uploadSleepIntervalTime;

    /**
     * Minutes before the first upload run.
     */
    private static int uploadDelayTime = 1;

    private TraceDataBean traceData;

    private EventBean eventBean;

    /**
     * aesCipher
     */
    private ICipher aesCipher = CipherFactory.getInstance().getCrypto(CipherFactory.CryptType.AES);

    /**
     * 构造方法
     *
     * @param traceData traceData
     */
    public WriteLocalTraceDataWorker(TraceDataBean traceData) {
        this.traceData = traceData;
    }

    /**
     * getUploadSleepIntervalTime
     *
     * @return uploadSleepIntervalTime
     */
    public static int getUploadSleepIntervalTime() {
        return uploadSleepIntervalTime;
    }

    /**
     * setUploadSleepIntervalTime
     *
     * @param uploadSleepIntervalTime uploadSleepIntervalTime
     */
    public static void setUploadSleepIntervalTime(int uploadSleepIntervalTime) {
        WriteLocalTraceDataWorker.uploadSleepIntervalTime = uploadSleepIntervalTime;
    }

    /**
     * getBatchUploadTraceDataWorker
     * @return BatchUploadTraceDataWorker
     */
    public static BatchUploadTraceDataWorker getBatchUploadTraceDataWorker() {
        return batch;
    }

    /**
     * setBatchUploadTraceDataWorker
     * @param millis millis
     */
    public static void setBatchUploadTraceDataWorker(String millis) {
        batch = new BatchUploadTraceDataWorker(millis);
    }

    @Override
    public void run() {
        // Turns off fastjson autoType support on the global parser config, which affects all
        // fastjson parsing in the process, before anything is serialized.
        ParserConfig.getGlobalInstance().setAutoTypeSupport(false);

        try {
            lock.writeLock().lock();
            writeLocal(traceData);
        } finally {
            lock.writeLock().unlock();
        }

        // Synchronizing on the class lets only one of several concurrent writers create and
        // schedule the upload worker; later runs see batch set and skip this block.
        synchronized (WriteLocalTraceDataWorker.class) {
            if (batch == null) {
                setBatchUploadTraceDataWorker(System.currentTimeMillis() + "");
                // An unset interval of 0 becomes 1 minute; the interval is read only here, so
                // changing it after scheduling does not alter the running schedule.
                if (uploadSleepIntervalTime == 0) {
                    setUploadSleepIntervalTime(1);
                }
                scheduledExecutorService.scheduleAtFixedRate(
                    batch, uploadDelayTime, uploadSleepIntervalTime, TimeUnit.MINUTES);
            }
        }
    }

    private void writeLocal(TraceDataBean traceData) {
        String fileNamePath = TraceFileUtils.getCurrentWriteFilePath();

        // With no current write path the record is dropped without error.
        if (fileNamePath.length() < 1) {
            return;
        }

        File file = FileUtils.getFile(fileNamePath);

        if (file == null) {
            return;
        }

        try (RandomAccessFile writeFiles = new RandomAccessFile(file, "rw");
            FileLock lockWrite = writeFiles.getChannel().lock()) {
            if (lockWrite != null) {
                eventBean = TraceData2Events.covert(traceData);
                String jsonContent = JSONObject.toJSONString(eventBean);
                // Each record becomes one encrypted string followed by SEPARATOR_LINE, matching
                // the per-line reading and decryption in BatchUploadTraceDataWorker.
                String encodeContent = aesCipher.encrypt(RootKey.getCacheLocalKey(), jsonContent) +
                    Configuration.SEPARATOR_LINE;
                // Seeking to the end makes the write an append, since the file is opened in rw
                // mode at position zero.
                writeFiles.seek(writeFiles.length());
                writeFiles.write(encodeContent.getBytes("utf-8"));
            }
        } catch (IOException e) {
            // Write failures are logged only with the debug switch on, and the record is not
            // retried.
            if (Entiy.isDebugSwitch()) {
                LOG.error("Write local trace data happen error!");
            }
        }
    }
}
