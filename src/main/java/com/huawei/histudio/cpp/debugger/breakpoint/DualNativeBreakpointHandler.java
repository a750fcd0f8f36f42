/*
 * Turns IDE breakpoints that carry a native method regex into LLDB regex function breakpoints and
 * deletes them again, sending every command through the shared LLDB debug context. Registration
 * records the number LLDB assigns in a map keyed by the breakpoint. Unregistration removes that
 * entry and sends one removal per recorded number. Both directions wait for each LLDB answer, so
 * they block the calling thread until the debugger replies.
 */
package com.huawei.histudio.cpp.debugger.breakpoint;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.base.commands.LineBreakpointRemoval;
import com.huawei.histudio.cpp.debugger.base.commands.LldbCommand;
import com.huawei.histudio.cpp.debugger.base.commands.RegexFunctionBreakpointInsertion;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.containers.FactoryMap;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 断点处理类
 *
 */
public class DualNativeBreakpointHandler extends XBreakpointHandler<XBreakpoint<DualNativeBreakpointProperties>> {
    /**
     * 断点处理类的日志
     */
    private static final Logger logger = Logger.getInstance(DualNativeBreakpointHandler.class);

    /**
     * 调试上下文
     */
    private final LldbDebugContext debugContext;

    /**
     * 断点的编号
     */
    private final Map<XBreakpoint<DualNativeBreakpointProperties>, List<Integer>> breakpointNumbers = FactoryMap.create(
            breakpoint -> newBreakpointNumberList(breakpoint));

    /**
     * 初始化断点处理对象
     *
     * @param context               调试上下文
     * @param breakpointTypeClasses 断点的类型
     */
    public DualNativeBreakpointHandler(final LldbDebugContext context,
            final Class<? extends XBreakpointType<XBreakpoint<DualNativeBreakpointProperties>, ?>> breakpointTypeClasses) {
        // The breakpoint type class tells the IDE which breakpoints this handler receives.
        super(breakpointTypeClasses);
        this.debugContext = context;
    }

    /**
     * 注册断点
     */
    @Override
    public void registerBreakpoint(@NotNull final XBreakpoint<DualNativeBreakpointProperties> breakpoint) {
        final DualNativeBreakpointProperties properties = breakpoint.getProperties();
        final String methodPattern = properties.getNativeMethodRegex();
        final RegexFunctionBreakpointInsertion cmd = new RegexFunctionBreakpointInsertion(methodPattern);
        // One regex breakpoint maps to exactly one LLDB number, recorded when LLDB answers, so an
        // interrupted wait below still leaves it recorded. The singleton list cannot be modified.
        cmd.setPostHandler(() -> breakpointNumbers.put(breakpoint,
            Collections.singletonList(cmd.getMyBreakpointNumber())));
        // 发送cmd
        sendCommand(cmd);
        try {
            // Blocks until LLDB answers.
            cmd.waitForResponse();
        } catch (final InterruptedException e) {
            logger.error("Error occurred when registering the breakpoint: " + e.getMessage());
        }
    }

    /**
     * 移除断点
     */
    @Override
    public void unregisterBreakpoint(@NotNull final XBreakpoint<DualNativeBreakpointProperties> breakpoint,
            final boolean temporary) {
        // Removing the entry returns null for a breakpoint whose post handler never stored a
        // number, for example when LLDB did not answer, and in that case nothing is sent.
        final List<Integer> bpNums = breakpointNumbers.remove(breakpoint);
        if (bpNums == null) {
            return;
        }
        // Removals go out one at a time, and each is awaited before the next is sent.
        for (final Integer bpNum : bpNums) {
            // 构建移除断点命令
            final LineBreakpointRemoval cmd = new LineBreakpointRemoval(String.valueOf(bpNum));
            // 发送命令
            sendCommand(cmd);
            try {
                cmd.waitForResponse();
            } catch (final InterruptedException e) {
                // An interrupt is logged and the loop moves on to the next number, so the map
                // entry is already gone even if LLDB did not confirm the removal.
                logger.error("Error occurred when removing the breakpoint: " + e.getMessage());
            }
        }
    }

    /**
     * 发送命令
     *
     * @param cmd LLDB命令
     */
    private void sendCommand(final LldbCommand cmd) {
        // Every command of this handler goes through the one debug context given at construction.
        this.debugContext.sendCmd(cmd);
    }

    /**
     * 创建一个新的列表用于记录断点编号
     *
     * @return 断点编号列表
     */
    private static List newBreakpointNumberList(final XBreakpoint breakpoint) {
        // Factory for the map: reading a breakpoint with no entry yields a new, empty, mutable
        // list, and the breakpoint argument does not affect the result.
        return new ArrayList();
    }
}
