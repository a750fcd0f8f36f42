/*
 * Sets an lldb breakpoint on the C++ runtime function for an exception breakpoint kind, then reads
 * the breakpoint number lldb prints and records it in the debug context against the IDE
 * breakpoint. The base class sends the command text with its token prefix and routes the reply
 * here. A reply whose result class is not done is reported through MalformedResponseException,
 * which the base class logs.
 */
package com.huawei.histudio.cpp.debugger.base.commands;

import com.google.common.base.Strings;
import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.breakpoint.CppExceptionBreakpointProperties;
import com.huawei.histudio.cpp.debugger.exceptions.MalformedResponseException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.xdebugger.breakpoints.XBreakpoint;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.jetbrains.annotations.NotNull;

/**
 * Class Description: 异常断点插入命令，用于接受控制台插入异常断点返回输出并解析
 *
 */
public class ExceptionBreakpointInsertion extends LldbCommand
{
    private static final Logger LOG = Logger.getInstance(ExceptionBreakpointInsertion.class);
    /**
     * Must match the whole first console line, e.g. "Breakpoint 4: where = ..." gives group 1 as
     * "4".
     */
    private static final Pattern BREAKPOINT_PATTERN = Pattern.compile("^Breakpoint (\\d++).*+");
    private static final Map<String, String> EXCEPTION_FUNCTION_NAMES;

    static
    {
        // Only the kinds catch and throw are mapped, to the C++ runtime entry points for entering
        // a catch block and for throwing.
        EXCEPTION_FUNCTION_NAMES = new HashMap<>();
        EXCEPTION_FUNCTION_NAMES.put("catch", "__cxa_begin_catch");
        EXCEPTION_FUNCTION_NAMES.put("throw", "__cxa_throw");
    }

    private final XBreakpoint<CppExceptionBreakpointProperties> breakpoint;

    private final String type;

    /**
     * 异常断点构造函数
     *
     * @param breakpoint 异常断点信息
     * @param type 异常断点类型
     */
    public ExceptionBreakpointInsertion(
            @NotNull XBreakpoint<CppExceptionBreakpointProperties> breakpoint, @NotNull String type)
    {
        this.breakpoint = breakpoint;
        this.type = type;
    }

    /**
     * 生成插入异常断点命令
     * @return 返回命令字符串
     */
    @Override
    public String getCommandText()
    {
        // For type throw this yields "break set -n __cxa_throw"; post prepends the token later.
        return String.format(Locale.ENGLISH, "break set -n %s", EXCEPTION_FUNCTION_NAMES.get(type));
    }

    /**
     * 处理控制台输出结果
     *
     * @param context 调试上下文
     * @param output MIOutput 控制台输出结果
     * @throws MalformedResponseException MI异常
     */
    @Override
    protected void doProcessResponse(@NotNull LldbDebugContext context, @NotNull MIOutput output)
            throws MalformedResponseException
    {
        if (output == null)
        {
            return;
        }

        // A reply without result class done ends processing here by exception; the base class
        // still runs the post-handler and marks the command done.
        if (!isDone(output))
        {
            throw new MalformedResponseException("ExceptionBreakpointInsertion: command didn't return 'done' ",
                    Strings.lenientFormat("%s", output.getMIResultRecord()));
        }

        MIOOBRecord[] miOOBRecords = output.getMIOOBRecords();
        if (miOOBRecords.length == 0)
        {
            LOG.error("the output of exception breakpoint set is not valid, MIOOBRecord is null");
            return;
        }
        // Only the first out-of-band record is examined; when it is not console stream output,
        // nothing is registered and nothing is logged.
        MIOOBRecord record = miOOBRecords[0];
        if (record instanceof MIConsoleStreamOutput)
        {
            String msg = ((MIConsoleStreamOutput)record).getCString();
            Matcher matcher = ExceptionBreakpointInsertion.BREAKPOINT_PATTERN.matcher(msg);
            if (matcher.matches())
            {
                // Registers the captured number as text, paired with the IDE breakpoint.
                context.addExceptionBreakpoint(breakpoint, matcher.group(1));
            }
            else
            {
                LOG.error("unexpected output from exception breakpoint: " + msg);
            }
        }
    }
}
