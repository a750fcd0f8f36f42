package com.huawei.histudio.cpp.debugger.base.commands;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.exceptions.MalformedResponseException;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.jetbrains.annotations.NotNull;

/**
 * Class Description: IDE线程命令解析基类；表示调试过程中从控制台传输的调试指令，每调用一次创建一条命令并且自增；用于接受
 * 调试过程中返回输出并进行调试响应
 *
 */
public abstract class LldbCommand
{
    private static final Logger LOG = Logger.getInstance(LldbCommand.class);

    /**
     * The counter is shared by every command in the JVM. Tokens start at 1 and are unique, which
     * lets responses be matched to their commands.
     */
    private static AtomicInteger counter = new AtomicInteger();

    private boolean isDone = false;

    private boolean hasError = false;

    private final int token;

    @NotNull
    private Runnable preHandler = () -> {
    };

    @NotNull
    private Runnable postHandler = () -> {
    };

    protected LldbCommand()
    {
        token = counter.incrementAndGet();
    }

    /**
     * Determine whether the comand has successfully run through the resultClass parameter that comes back with output.
     *
     * @param output IDE线程命令调试响应的控制台输出字符流
     * @return 命令执行状态 true：命令执行成功
     *         false：命令执行失败或无结果
     */
    static boolean isDone(MIOutput output)
    {
        // 解析完成的标志性关键字 解析成功后会返回done
        if (output.getMIResultRecord() == null || (output.getMIResultRecord().getResultClass() == null))
        {
            return false;
        }
        // Only the result class "done" counts as success. Classes such as "running" or "error", or
        // a missing result record, give false.
        return output.getMIResultRecord().getResultClass().equals("done");
    }

    /**
     * 获取不带token的线程指令 由子类实现
     *
     * @return IDE线程指令
     */
    protected abstract String getCommandText();

    /**
     * The text as one double-quoted argument, its backslashes and double quotes escaped.
     */
    protected static String quoted(String text)
    {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /**
     * Send a command to lldb, the command is then in the hands of lldb controller thread
     *
     * @param context 调试会话上下文
     * @throws IOException 当输出流传输异常后抛出异常
     */
    public void post(LldbDebugContext context) throws IOException
    {
        // The pre-handler runs on the posting thread before anything is written.
        preHandler.run();
        OutputStream outputStream = context.getOutputStream();
        String cmd = this.getCommandTextWithToken();
        LOG.debug("in: {}", cmd);
        // The token is prefixed with no separator. For example, token 7 with "frame variable" is
        // sent as "7frame variable" plus the line separator, encoded in UTF-8.
        outputStream.write((cmd + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
        outputStream.flush();
    }

    /**
     * 设置发送命令前执行的处理程序
     *
     * @param preHandler 前处理程序
     * @return 当前命令对象
     */
    public LldbCommand setPreHandler(@NotNull Runnable preHandler)
    {
        this.preHandler = preHandler;
        return this;
    }

    /**
     * 设置处理响应后执行的处理程序
     *
     * @param handler 后处理程序
     * @return 当前命令对象
     */
    public LldbCommand setPostHandler(@NotNull Runnable handler)
    {
        this.postHandler = handler;
        return this;
    }

    /**
     * Get IDE线程命令
     *
     * @return 带token前缀的IDE线程命令
     */
    private String getCommandTextWithToken()
    {
        return token + this.getCommandText();
    }

    /**
     * 获取自增的IDE线程命令ID；用于全局命令的管理
     *
     * @return IDE线程命令ID
     */
    public int getToken()
    {
        return token;
    }

    /**
     * Processor of commands responses in the context of a debug session.
     *
     * @param context 会话上下文，即数据通信管道
     * @param output IDE线程命令调试响应的控制台输出字符流
     */
    public void processResponse(@NotNull LldbDebugContext context, @NotNull MIOutput output)
    {
        try
        {
            // Only MalformedResponseException is caught here. Anything else thrown still runs the
            // post-handler and sets isDone, then propagates.
            doProcessResponse(context, output);
        }
        catch (MalformedResponseException e)
        {
            LOG.error(e.getMessage(), e.getResponseText());
        }
        finally
        {
            // before notifying waiters that the response is done, run the post-processor
            postHandler.run();
            synchronized (this)
            {
                // Any out-of-band record whose text contains "error" in any case counts. This includes
                // a variable named errorCount in frame output.
                hasError = output != null
                    && Arrays.stream(output.getMIOOBRecords())
                    .anyMatch(m -> StringUtils.containsIgnoreCase(m.toString(), "error"));
                isDone = true;
                notifyAll();
            }
        }
    }

    /**
     * check if the out put result has error inside.
     *
     * @return if the out put result has error inside
     */
    public synchronized boolean hasError()
    {
        return hasError;
    }

    /**
     * IDE线程命令执行等待；通过同步代码块完成等待机制
     *
     * @throws InterruptedException 唤醒异常
     */
    public synchronized void waitForResponse() throws InterruptedException
    {
        // The loop re-checks the flag after spurious wakeups.
        while (!isDone)
        {
            this.wait();
        }
    }

    /**
     * 处理IDE线程命令响应 通过控制台输出字符流执行IDE判断逻辑如断点命中等
     *
     * @param context 调试上下文相关信息
     * @param output IDE线程命令调试响应的控制台输出字符流
     * @throws MalformedResponseException 特定命令不合法引发解析异常
     */
    protected void doProcessResponse(@NotNull LldbDebugContext context, @NotNull MIOutput output)
        throws MalformedResponseException
    {
    }

    /**
     * 数据处理主函数之工具方法 简化模板类型表达式，只保留最外层模板参数之外的内容
     *
     * @param type 解析类型名称
     * @return 解析过的类型名称
     */
    public static String simplifyDataType(String type)
    {
        // The type must contain '<', because indexOf returns -1 otherwise and the append throws.
        // Only characters at the outermost template depth are kept. "std::map<int,
        // std::vector<int>>" becomes "std::map<int, std::vector>", and anything after the closing
        // '>' is dropped.
        StringBuilder sb = new StringBuilder();
        sb.append(type, 0, type.indexOf('<')).append('<');
        int len = type.length();
        int lessThanNum = 0;
        int greaterNum = 0;
        for (int i = type.indexOf('<') + 1; i < len; i++)
        {
            if (type.charAt(i) == '<')
            {
                lessThanNum++;
            }
            else if (type.charAt(i) == '>')
            {
                greaterNum++;
            }
            else if (lessThanNum == greaterNum)
            {
                sb.append(type.charAt(i));
            }
        }
        return sb.toString().trim() + '>';
    }

    /**
     * 工具函数 判断表达式结点是否存在子结点数据结构
     *
     * @param type 变量类型名称
     * @param value 变量值
     * @return 子节点返回true，否则返回false
     */
    public static boolean hasChildOrNot(String type, String value)
    {
        // type must be non-null. A null or empty value, an array or pointer type, or a value
        // mentioning "size" marks the node as expandable.
        if ((value == null || type.contains("[")) || (value.contains("size")) || type.contains("*") || "".equals(value))
        {
            return true;
        }
        else if (type.contains("stack"))
        {
            return true;
        }
        else if (value.contains("{"))
        {
            return true;
        }
        return false;
    }

    /**
     * The number LLDB reports for a breakpoint or watchpoint it set: "Breakpoint 3: where = ..."
     * gives "3" for the kind "Breakpoint". Null when the output has none.
     *
     * @param output the command's output
     * @param kind "Breakpoint" or "Watchpoint"
     * @return the number, or null
     */
    protected static String findNumber(@NotNull MIOutput output, String kind)
    {
        Matcher matcher = Pattern.compile(kind + " (\\d+):").matcher(output.toString());
        return matcher.find() ? matcher.group(1) : null;
    }
}
