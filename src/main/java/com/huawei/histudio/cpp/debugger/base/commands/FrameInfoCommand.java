/*
 * Lists the variables of one stack frame by running lldb's frame variable with declaration
 * locations and parsing the printed text into LldbValueNode objects for the debugger tree. The
 * reply is cut from the first mention of the frame's file name and split into one entry per
 * variable. Entries declared in that file below the frame's current line are dropped. Nodes are
 * keyed by name, both in a per-reply map and in the project-wide map of LldbValueNodeHelper, which
 * is cleared first when the method has changed. Once a reply is done, a given composite node
 * receives one final child list, empty when nothing was parsed.
 */
package com.huawei.histudio.cpp.debugger.base.commands;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.exceptions.MalformedResponseException;
import com.huawei.histudio.cpp.debugger.frame.LldbStackFrame;
import com.huawei.histudio.cpp.debugger.frame.LldbValueNode;
import com.huawei.histudio.cpp.debugger.utils.LldbValueNodeHelper;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PlatformIcons;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValueChildrenList;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.jetbrains.annotations.NotNull;

/**
 * 查询栈帧变量，通过控制台变量查询返回的字符串，解析对应的变量名称，变量值，变量地址等
 *
 */
public class FrameInfoCommand extends LldbCommand {
    private static final Logger LOG = Logger.getInstance(FrameInfoCommand.class);

    /**
     * Finds the first ":<digits>:" in an entry, e.g. "main.cpp:12:" gives 12 as the declaration
     * line.
     */
    private static final Pattern LINE_VAR_PATTERN = Pattern.compile(":(\\d++):");

    @NotNull
    private LldbStackFrame myFrame;

    /**
     * May be null; the parsed nodes then reach only the shared helper map.
     */
    private XCompositeNode compositeNode;

    /**
     * When set, the shared helper map is emptied before the reply is parsed, even if the reply
     * turns out not to be done.
     */
    private boolean isMethodChange;

    private boolean isStaticVarsShow;

    /**
     * Splits on escaped line breaks kept as text in the reply: whitespace followed by backslash-n,
     * or two backslash-n pairs in a row.
     */
    private static String SPLIT_PATTERN_STR = "(?:\\s\\\\n|\\\\n\\\\n)";

    public FrameInfoCommand(@NotNull LldbStackFrame frame, XCompositeNode xCompositeNode, boolean isMethodChange, boolean isStaticVarsShow)
    {
        this.myFrame = frame;
        this.compositeNode = xCompositeNode;
        this.isMethodChange=isMethodChange;
        this.isStaticVarsShow = isStaticVarsShow;
    }

    @Override
    protected String getCommandText()
    {
        if (isStaticVarsShow)
        {
            return "frame variable --object-description --show-global --show-declaration";
        }

        return "frame variable --object-description --show-declaration";
    }

    @Override
    protected void doProcessResponse(@NotNull LldbDebugContext context, @NotNull MIOutput output)
            throws MalformedResponseException
    {
        if (isMethodChange)
        {
            // 获取当前调试会话的变量值，进行更新
            LldbValueNodeHelper lldbValueNodeHelper = LldbValueNodeHelper.getInstance(context.getDebugSession()
                    .getProject());
            Map<String, LldbValueNode> lldbValueNodeMap = lldbValueNodeHelper.getLldbValueNodeMap();
            lldbValueNodeMap.clear();
        }

        MIResultRecord result = output.getMIResultRecord();
        if (!isDone(output))
        {
            throw new MalformedResponseException("FrameInfoCommand: command didn't return 'done' ", result.toString());
        }

        // 文件不存在时加载空的变量列表
        if (myFrame == null || myFrame.getMyFile() == null)
        {
            if (this.compositeNode != null)
            {
                XValueChildrenList children = new XValueChildrenList();
                this.compositeNode.addChildren(children, true);
            }
            return;
        }
        String outPut = this.myFrame.getMyFile().getName();
        // Variables are parsed only when the reply text names the frame's file; otherwise an empty
        // list is given.
        if (!output.toString().contains(outPut))
        {
            if (this.compositeNode != null)
            {
                // 输出中无当前文件的变量，加载空的变量列表
                XValueChildrenList children = new XValueChildrenList();
                this.compositeNode.addChildren(children, true);
            }
            return;
        }
        // Parsing starts at the first occurrence of the file name; the next line also cuts off
        // whatever follows the last escaped backslash-n.
        String variableStr = output.toString().substring(output.toString().indexOf(outPut));
        filterFrameVariables(StringUtils.substringBeforeLast(variableStr, "\\n"), context);
    }

    /**
     * 解析经过处理控制台输出的字符串，解析变量的名字，地址，类型，值，哈希值，数据结构等信息
     *
     * @param context 调试上下文
     * @param string 控制台输出
     **/
    private void filterFrameVariables(String string, LldbDebugContext context)
    {
        // 创建子结点列表
        XValueChildrenList children = new XValueChildrenList();
        // Keyed by variable name, so a later entry with the same name either updates or replaces
        // the earlier node.
        Map<String, LldbValueNode> lldbValueNodeMap = new HashMap<>();
        VirtualFile myFile = myFrame.getMyFile();
        if (myFile != null) {
            // 按换行符拆分出各个变量
            String[] res = string.substring(2).split(SPLIT_PATTERN_STR);
            // 根据匹配到的变量的行信息过滤掉当前位置不可见的变量
            // 栈帧行
            int stackLine = myFrame.getMyLine();
            String moduleName =
                getCurrentModuleName(context.getDebugSession().getProject(), myFrame.getMyFile());
            for (String val : res) {
                if (val.trim().equals(""))
                {
                    // 去除""和空字串
                    continue;
                }
                // 变量行
                int varLine = 0;
                // A line with no ":<n>:", or declared in another file, keeps varLine 0 and is always shown.
                Matcher varLineMatcher = LINE_VAR_PATTERN.matcher(val);
                // Only the first ":<n>:" is looked at, and it counts only when the text before it
                // is this file's name or a path ending in it.
                if (varLineMatcher.find() && isDeclaredInFile(val.substring(0, varLineMatcher.start()), myFile))
                {
                    varLine = Integer.parseInt(varLineMatcher.group(1));
                }

                // 变量声明行 <= 栈帧行 进行展示
                if (varLine <= stackLine)
                {
                    constructLldbValueNodes(lldbValueNodeMap, context, val, moduleName);
                }
            }

            // 重整当前帧的变量
            lldbValueNodeMap.forEach((name, node) -> {
                children.add(name, node);
                LldbValueNodeHelper lldbValueNodeHelper = LldbValueNodeHelper.getInstance(context.getDebugSession()
                        .getProject());
                // 保持当前page的变量正常刷新
                Map<String, LldbValueNode> nodeMap = lldbValueNodeHelper.getLldbValueNodeMap();
                // Each node is also written into the project-wide map, replacing any node of the
                // same name from an earlier reply.
                nodeMap.put(name, node);
            });
        }
        if (compositeNode != null)
        {
            compositeNode.addChildren(children, true);
        }
    }

    /**
     * True when the trimmed text is the file name itself or a path ending in it with either
     * separator, e.g. "src/main.cpp" for main.cpp, but not "xmain.cpp".
     */
    private boolean isDeclaredInFile(String declPrefix, VirtualFile file)
    {
        String declFile = declPrefix.trim();
        String fileName = file.getName();
        return declFile.equals(fileName) || declFile.endsWith("/" + fileName) || declFile.endsWith("\\" + fileName);
    }

    /**
     * 获取当前工程的模块名称
     *
     * @param project 工程类
     * @param curFile 当前文件
     * @return 模块名称
     */
    private String getCurrentModuleName(Project project, VirtualFile curFile) {
        // Any missing step, such as no project or a file outside every module, yields the default
        // name entry.
        return Optional.ofNullable(project)
                .map(ProjectFileIndex::getInstance)
                .map(pfi -> pfi.getModuleForFile(curFile))
                .map(Module::getName)
                .orElse("entry");
    }

    /**
     * 构造表达式值结点
     *
     * @param lldbValueNodeMap 表达式值结点Map
     * @param context 调试上下文
     * @param variableStr 变量字符串
     * @param moduleName 模块名称
     */
    private void constructLldbValueNodes(
            Map<String, LldbValueNode> lldbValueNodeMap, LldbDebugContext context, String variableStr, String moduleName)
    {
        // 数据类型由"("和")"括起来，所以这里以"("为解析点
        // 获取变量名字
        String name = StringUtils.substringBefore(StringUtils.substringAfter(variableStr, ")"), "=").trim();
        // 获取变量类型
        String type = StringUtils.substringBefore(StringUtils.substringAfter(variableStr, "("), ")").trim();
        // The name is the text between the first ")" and the first "=", and the type is the text
        // inside the first parentheses; "main.cpp:12: (int) count = 3" gives type int, name count
        // and value 3.
        if (name.isEmpty() || type.isEmpty())
        {
            return;
        }
        // 获取变量值
        String value = StringUtils.substringAfter(variableStr, "=").trim();

        // 控制台为lldb输出--show-declaration关键字 从中解析变量声明行
        int declaredLine = -1;
        // Takes the text between the first two colons, "12" in the example above; an empty text
        // leaves -1, and a non-number is logged and also leaves -1.
        String declaredLineStr = StringUtils.substringBefore(StringUtils.substringAfter(variableStr, ":"), ":").trim();
        try
        {
            if (StringUtils.isNotEmpty(declaredLineStr))
            {
                declaredLine = Integer.parseInt(declaredLineStr);
            }
        }
        catch (NumberFormatException e)
        {
            LOG.error(e.getMessage());
        }

        LldbValueNode lldbValueNode = lldbValueNodeMap.get(name);
        if (lldbValueNode != null && lldbValueNode.getDeclaredLine() >= declaredLine)
        {
            lldbValueNode.setValue(value);
            lldbValueNode.setPageCount(1);
        }
        else
        {
            // 新变量或影子变量，只用自己的工程文件路径 (Lib不需要)
            String nodeDeclaredFilePath = myFrame.getMyFile().getPath();
            if (nodeDeclaredFilePath.contains(("/" + moduleName)))
            {
                nodeDeclaredFilePath = nodeDeclaredFilePath.substring(nodeDeclaredFilePath.indexOf(("/" + moduleName)));
            }
            else
            {
                nodeDeclaredFilePath = myFrame.getMyFile().getName();
            }
            lldbValueNode = parseVariable(name, nodeDeclaredFilePath, declaredLine, type, value, context);
        }
        lldbValueNodeMap.put(name, lldbValueNode);
    }

    /**
     * 数据解析，构建变量结点并设置变量的类型，值和声明信息
     *
     * @param name 变量名字
     * @param declaredFilePath 变量声明文件路径
     * @param declaredLine 变量声明行
     * @param type 变量类型
     * @param value 变量值
     * @param context 调试上下文
     * @return 表达式值结点
     */
    private LldbValueNode parseVariable(
            String name, String declaredFilePath, int declaredLine, String type, String value, LldbDebugContext context)
    {
        // A fresh 32-character hex identifier per node: a random UUID without its dashes.
        String myVarName = UUID.randomUUID().toString().replaceAll("-", "");
        // 查询是否带有子变量
        boolean hasChild = LldbCommand.hasChildOrNot(type, value);

        Icon tmpIcon;
        tmpIcon = PlatformIcons.PARAMETER_ICON;

        String temType = type;
        if (type.contains("<"))
        {
            // Template arguments nested below the first level are dropped, e.g. std::vector<int,
            // std::allocator<int> > becomes std::vector<int, std::allocator>.
            temType = simplifyDataType(temType);
        }

        // 构建表达式值结点
        LldbValueNode lldbValueNode =
                new LldbValueNode(name, temType, value, myVarName, hasChild, tmpIcon, myFrame, context, true, null,
                        true, false);
        lldbValueNode.setDeclaredInfo(declaredFilePath, declaredLine);
        return lldbValueNode;
    }
}
