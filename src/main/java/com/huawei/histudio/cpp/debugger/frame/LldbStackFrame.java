/*
 * Represents one LLDB stack frame in the IDE debugger, with its text, source position and
 * variables taken from a FrameModel. When the frame's variables are requested, computeChildren
 * first makes LLDB select this thread and frame, unless the project-wide record in
 * LldbValueNodeHelper already names this frame, and then updates that record. It adds the
 * suspension cause as a child when one is present and asks the debug context to fetch the
 * variables, passing whether a reselection happened. Evaluation uses a fresh CppDebuggerEvaluator
 * bound to this frame and context.
 */
package com.huawei.histudio.cpp.debugger.frame;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.utils.LldbValueNodeHelper;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ColoredTextContainer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueChildrenList;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * 栈帧树
 *
 */
public class LldbStackFrame extends XStackFrame
{
    /**
     * 栈帧实体，包括名称，栈帧代表地址，所在文件，所在行
     */
    private FrameModel frameModel;

    /**
     * 调试上下文
     */
    private LldbDebugContext debugContext;

    public LldbStackFrame(FrameModel frameModel, LldbDebugContext debugContext)
    {
        this.frameModel = frameModel;
        this.debugContext = debugContext;
    }

    /**
     * 获取当前所在的行
     *
     * @return 当前数据里面的所在行信息
     */
    public int getMyLine()
    {
        return frameModel.getLine();
    }

    /**
     * 获取当前所在的文件
     *
     * @return 当前数据里面的所在文件信息
     */
    public VirtualFile getMyFile()
    {
        return frameModel.getFile();
    }

    @Override
    public XSourcePosition getSourcePosition()
    {
        // 创建源码位置
        return XDebuggerUtil.getInstance().createPosition(frameModel.getFile(), frameModel.getLine());
    }

    /**
     * 获取栈帧的求值
     *
     */
    public XDebuggerEvaluator getEvaluator()
    {
        // A new evaluator is built on each call, and it holds this frame so evaluation runs
        // against it.
        return new CppDebuggerEvaluator(this, debugContext);
    }

    /**
     * 栈帧的显示信息
     *
     */
    @Override
    public void customizePresentation(@NotNull ColoredTextContainer component)
    {
        // Frames with a source file show the function, the file name and a one-based line, so a
        // model line of 41 appears as ":42"; other frames appear grayed with their address.
        if (frameModel.getFile() != null)
        {
            component.append(frameModel.getName(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
            // 方法后面显示所在文件名
            component.append(" " + frameModel.getFile().getName(), SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES);

            // 所在行号
            component.append(":" + (frameModel.getLine() + 1), SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES);
        }
        else
        {
            if (frameModel.getName() == null)
            {
                // A nameless frame without a file returns before the icon is set, which leaves the
                // entry empty.
                return;
            }
            // A name of "??" is shown as "<unknown>".
            if (!frameModel.getName().equals("??"))
            {
                component.append(frameModel.getName(), SimpleTextAttributes.GRAYED_ATTRIBUTES);
            }
            else
            {
                component.append("<unknown>", SimpleTextAttributes.GRAYED_ATTRIBUTES);
            }
            component.append(" " + frameModel.getAddrString(), SimpleTextAttributes.GRAYED_ATTRIBUTES);
        }
        component.setIcon(AllIcons.Debugger.Frame);
    }

    /**
     * 计算栈帧下方的节点
     *
     */
    @Override
    public void computeChildren(@NotNull XCompositeNode xCompositeNode)
    {
        // 调用后台命令去展开树的下方节点
        boolean isMethodChange = false;

        String globalFuncName = LldbValueNodeHelper.getInstance(debugContext.getDebugSession().getProject()).getGlobalFuncName();
        // LLDB is switched to this thread and frame only when this frame (thread, level and
        // function) differs from the one recorded for the project. Otherwise the select commands
        // are skipped.
        if (globalFuncName == null || !globalFuncName.equals(frameModel.getEqualityObject()))
        {
            // The thread is selected before the frame because LLDB counts the frame index within
            // the selected thread.
            debugContext.sendTextCommand("thread select " + frameModel.getThreadId());
            debugContext.sendTextCommand("frame select " + frameModel.getFrameIndex());
            if (globalFuncName == null || !globalFuncName.equals(frameModel.getEqualityObject()))
            {
                // Records this frame as the current one, so computing the same frame again skips
                // reselection.
                LldbValueNodeHelper.getInstance(debugContext.getDebugSession().getProject()).setGlobalFuncName(frameModel.getEqualityObject());
            }
            // Tells sendStackCommand that LLDB's selected frame has just changed.
            isMethodChange = true;
        }

        // The suspension cause is added as a child node with its own icon, name and value.
        if (frameModel.getSuspensionCause() != null)
        {
            XValueChildrenList childrenList = new XValueChildrenList();
            Icon icon = frameModel.getSuspensionCause().icon;
            String varName = frameModel.getSuspensionCause().name;
            String value = frameModel.getSuspensionCause().value;
            childrenList.add(varName, new LldbValueNode(varName, null, value, varName, false, icon, this, debugContext));
            xCompositeNode.addChildren(childrenList, true);
        }
        debugContext.sendStackCommand(this, xCompositeNode, isMethodChange);
    }

    @Override
    public String getEqualityObject()
    {
        // The same string identifies the frame to the IDE and is what computeChildren compares
        // with the recorded frame.
        return frameModel.getEqualityObject();
    }

    boolean hasFile()
    {
        // True when the model has a source file, which is the case where customizePresentation
        // shows the file and line.
        return frameModel.getFile() != null;
    }

}
