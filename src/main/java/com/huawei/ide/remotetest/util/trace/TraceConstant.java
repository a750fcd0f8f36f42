package com.huawei.ide.remotetest.util.trace;

/**
 * 远测随行 常量
 */
public interface TraceConstant {
    // 操作行为枚举
    String TRACE_IDE_RUNTIME_EXCEPTION = "ideRunTimeException";

}
