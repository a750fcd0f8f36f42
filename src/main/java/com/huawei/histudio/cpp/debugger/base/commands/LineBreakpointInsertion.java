/*
 * Asks lldb for a line breakpoint at an IDE line breakpoint's file and line, optionally with a
 * condition, and records the number lldb assigns in the debug context. The number comes from the
 * bkpt tuple of the MI result record when present, otherwise from the first "Breakpoint N:" text
 * in the reply.
 */
package com.huawei.histudio.cpp.debugger.base.commands;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;
import org.jetbrains.annotations.NotNull;

/**
 *Class Description: 行断点插入结果类，用于接受行断点插入返回输出
 *
 */
public class LineBreakpointInsertion extends LldbCommand
{
    private final XLineBreakpoint<XBreakpointProperties<?>> breakpoint;

    public LineBreakpointInsertion(@NotNull XLineBreakpoint<XBreakpointProperties<?>> breakpoint)
    {
        this.breakpoint = breakpoint;
    }

    /**
     * 行断点插入命令解析，将java IDE线程命令转化为lldb线程命令
     *
     * @return 行断点插入命令
     */
    @Override
    public String getCommandText()
    {
        // The condition is wrapped in double quotes, with backslashes and double quotes escaped, so
        // that an expression with spaces or quotes reaches lldb as one argument.
        if (breakpoint.getConditionExpression() != null && !"".equals(breakpoint.getConditionExpression().getExpression()))
        {
            return String.format(Locale.ENGLISH, "breakpoint set --file %s --line %d --condition %s", breakpoint.getShortFilePath(),
                breakpoint.getLine() + 1, quoted(breakpoint.getConditionExpression().getExpression()));
        }
        else
        {
            // Without a condition expression, or with an empty one, only the file and line are
            // sent.
            return String.format(Locale.ENGLISH, "breakpoint set --file %s --line %d", breakpoint.getShortFilePath(),
                breakpoint.getLine() + 1);
        }
    }

    /**
     * 处理控制台输出结果
     *
     * @param context 调试上下文相关信息
     * @param output MIOutput 控制台输出结果
     */
    @Override
    protected void doProcessResponse(@NotNull LldbDebugContext context, @NotNull MIOutput output)
    {
        String number;
        if (context != null && output != null)
        {
            MIResultRecord resultRecord = output.getMIResultRecord();
            MIValue breakpoint = resultRecord.getField("bkpt");
            // This path applies when the result record carries a non-empty bkpt tuple; its number
            // field is stored as text.
            if (breakpoint instanceof MITuple && (!StringUtils.isEmpty(breakpoint.toString())))
            {
                MITuple mituple = (MITuple)breakpoint;
                number = mituple.getField("number").toString();
                context.addBreakpoint(this.breakpoint, number);
            }
            else
            {
                String out = output.toString();
                // Falls back to text such as "Breakpoint 2: where = ...", giving "2";
                // substringBetween yields null when no such pair exists.
                number = StringUtils.substringBetween(out, "Breakpoint ", ":");
                context.addBreakpoint(this.breakpoint, number);
            }
        }
    }
}
