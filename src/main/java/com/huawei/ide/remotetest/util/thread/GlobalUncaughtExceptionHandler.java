/*
 * Reports uncaught exceptions through the remote trace channel. The handler prints the throwable's
 * full stack trace into a string and wraps it in a JSON object under "stackTrace". It sends that
 * object as the detail of an ideRunTimeException trace. Nothing is logged locally and nothing is
 * rethrown, so only the trace records the failure.
 */
package com.huawei.ide.remotetest.util.thread;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ide.remotetest.util.trace.RemoteTraceUtil;
import com.huawei.ide.remotetest.util.trace.TraceConstant;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局捕获处理器
 */
public class GlobalUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * 捕获异常，并进行异常信息搜集上报
     * @param thread
     * @param throwable
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        JSONObject jsonObject = new JSONObject();
        jsonObject.fluentPut("stackTrace", stringWriter.toString());
        RemoteTraceUtil.trace(TraceConstant.TRACE_IDE_RUNTIME_EXCEPTION, jsonObject.toString());
    }
}
