package com.huawei.asm.agent;

import com.huawei.asm.agent.transformer.PreviewerMockTransformer;

import java.lang.instrument.Instrumentation;

/**
 * java agent 的 入口
 */
public class PreMain {

    /**
     * java agent 入口
     *
     * @param args        参数
     * @param instrumentation instrumentation实例
     */
    public static void premain(String args, Instrumentation instrumentation) {
        // Without a usable argument ("noMockClass", empty or null) no transformer is registered
        // and no class is changed.
        if (args == null || args.equals("") || args.equals("noMockClass")) {
            return;
        }
        instrumentation.addTransformer(new PreviewerMockTransformer(args));
    }
}
