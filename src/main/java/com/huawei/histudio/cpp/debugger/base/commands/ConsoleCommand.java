/*
 * Sends a user-entered command through CustomCommand and echoes the text of each stream record in
 * its response to the console, turning escaped line breaks into real ones; log-stream records go
 * to stderr, other stream records to stdout, and non-stream records are ignored.
 */
package com.huawei.histudio.cpp.debugger.base.commands;

import com.android.tools.idea.run.ConsolePrinter;
import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.mi.service.command.output.MILogStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;
import org.jetbrains.annotations.NotNull;

/**
 * 自定义控制台命令，用于执行自定义输入的命令
 *
 */
public class ConsoleCommand extends CustomCommand
{
    private final ConsolePrinter printer;

    /**
     * 构造函数
     *
     * @param command 命令字符串
     * @param printer 控制台打印机 用于打印命令执行后的结果
     */
    public ConsoleCommand(@NotNull String command, @NotNull ConsolePrinter printer)
    {
        super(command);
        this.printer = printer;
    }

    /**
     * 输出到控制台，日志流输出到stderr，其余流输出到stdout
     */
    @Override
    protected void doProcessResponse(@NotNull LldbDebugContext context, @NotNull MIOutput output)
    {
        for (MIOOBRecord miob : output.getMIOOBRecords())
        {
            if (miob instanceof MIStreamRecord)
            {
                String msg = ((MIStreamRecord)miob).getCString();
                // Matches the escape text backslash-n or backslash-r backslash-n left in the
                // record's text; the replacement writes a real newline, so the escaped text a\nb
                // prints as two lines.
                Pattern BLANK_CHAR = Pattern.compile("(\\\\r\\\\n|\\\\n)");
                Matcher matcher = BLANK_CHAR.matcher(msg);
                String report = matcher.replaceAll("\\\n");
                if (miob instanceof MILogStreamOutput)
                {
                    printer.stderr(report);
                }
                else
                {
                    printer.stdout(report);
                }
            }
        }
    }
}
