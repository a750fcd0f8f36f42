package com.huawei.ide.remotetest.util.thread;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ide.remotetest.util.HdcUtils;
import com.huawei.ide.remotetest.util.trace.RemoteTraceUtil;
import com.huawei.ide.remotetest.util.trace.TraceConstant;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * 全局捕获处理器
 */
public class GlobalUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final Logger logger = Logger.getInstance(GlobalUncaughtExceptionHandler.class);

    /**
     * 捕获异常，并进行异常信息搜集上报
     * @param thread
     * @param throwable
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The stack trace is written into a pipe at least as large as the trace and then read back on
        // the same thread in one read.
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        final byte[] trace = stringWriter.toString().getBytes(StandardCharsets.UTF_8);
        PipedInputStream pipedInputStream = new PipedInputStream(Math.max(trace.length, 8192));
        PipedOutputStream pipedOutputStream = new PipedOutputStream();
        try {
            pipedInputStream.connect(pipedOutputStream);
            pipedOutputStream.write(trace);
            // available() is the number of bytes already in the pipe, so size is the length of the
            // printed trace.
            final int size = pipedInputStream.available();
            final byte[] buff = new byte[size];
            // With size 0 the read returns 0, not -1, so an empty stackTrace is still reported.
            if (pipedInputStream.read(buff, 0, size) > -1) {
                final String msg = new String(buff, StandardCharsets.UTF_8);
                JSONObject jsonObject = new JSONObject();
                jsonObject.fluentPut("stackTrace", msg);
                RemoteTraceUtil.trace(TraceConstant.TRACE_IDE_RUNTIME_EXCEPTION, jsonObject.toString());
            }
        } catch (IOException e1) {
            logger.warn(e1.getMessage());
        } finally {
            // Both ends of the pipe are closed whether or not the report was sent.
            HdcUtils.closeQuietly(pipedInputStream);
            HdcUtils.closeQuietly(pipedOutputStream);
        }
    }
}
