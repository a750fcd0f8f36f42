/*
 * Represents one DAP stack frame in the IntelliJ debugger tree. StackTraceUtil builds each frame
 * from a stackTrace response. Each frame holds its frame id, the resolved local file, its name and
 * line, and the shared debug server proxy. Expanding the frame sends a scopes request for its id
 * and turns each returned scope into a ScopeVariablesGroup. Expression evaluation goes through a
 * DAPDebuggerEvaluator that is bound to this frame and reuses the same frame id.
 */
package com.huawei.dap.debug.stackframe;

import com.huawei.dap.debug.variable.DAPDebuggerEvaluator;
import com.huawei.dap.debug.variable.ScopeVariablesGroup;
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

import org.eclipse.lsp4j.debug.Scope;
import org.eclipse.lsp4j.debug.ScopesArguments;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Debug调试频，用于展示断点挂起栈信息；
 *
 */
public class DAPStackFrame extends XStackFrame {
    /**
     * DAP frame id taken from the stack trace. It is sent as frameId in scopes and evaluate
     * requests, so the adapter resolves them against this frame.
     */
    private final int myId;

    /**
     * Local file resolved from the frame's source path. It is null when the frame has no source or
     * the path is not found. In that case hasSourceFile returns false and the label shows
     * "<unknown>".
     */
    private final VirtualFile myFile;

    private final String myName;

    /**
     * Line in the form passed to XDebuggerUtil.createPosition. The label adds one, so a stored 9
     * is shown as ":10".
     */
    private final int myLine;

    /**
     * Only set through setThreadId; until then it stays 0.
     */
    private long myThreadId;

    private IDebugProtocolServer myRemoteServer;

    /**
     * 创建DAPStackFrame实例。
     *
     */
    public DAPStackFrame(int id, VirtualFile file, String name, int line, IDebugProtocolServer remoteServer) {
        myId = id;
        myFile = file;
        myName = name;
        myLine = line;
        myRemoteServer = remoteServer;
    }

    @Nullable
    @Override
    public XSourcePosition getSourcePosition() {
        XDebuggerUtil instance = XDebuggerUtil.getInstance();
        return instance != null ? instance.createPosition(myFile, myLine) : null;
    }

    @Override
    public @Nullable XDebuggerEvaluator getEvaluator() {
        return new DAPDebuggerEvaluator(this, myRemoteServer);
    }

    @Override
    public void customizePresentation(@NotNull ColoredTextContainer component) {
        // With a file, the label reads name(), file:line; for example "foo(), index.ets:10" for a
        // stored line of 9. Without a file it reads "<unknown>". A frame with neither a file nor a
        // name returns early and shows neither text nor icon.
        if (myFile != null) {
            component.append(myName + "()", SimpleTextAttributes.REGULAR_ATTRIBUTES);
            component.append(", " + myFile.getName(), SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES);
            component.append(":" + (myLine + 1), SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES);
        } else {
            if (myName == null) {
                return;
            }
            component.append("<unknown>", SimpleTextAttributes.GRAYED_ATTRIBUTES);
        }

        component.setIcon(AllIcons.Debugger.Frame);
    }

    @Override
    public void computeChildren(@NotNull XCompositeNode node) {
        ScopesArguments scopesArgs = new ScopesArguments();
        scopesArgs.setFrameId(myId);

        // The request is asynchronous, so children are added in the callback. A null scopes array
        // returns without adding anything. A failure sets the exception message as the node's
        // error, or its toString when the message is null.
        myRemoteServer.scopes(scopesArgs)
            .thenAccept(scopesResponse -> {
                Scope[] scopes = scopesResponse.getScopes();

                if (scopes == null) {
                    return;
                }

                XValueChildrenList list = new XValueChildrenList(scopes.length);
                for (Scope scope : scopes) {
                    // Each scope becomes a top group that carries its variables reference, so its
                    // variables are fetched only when that group is expanded.
                    list.addTopGroup(new ScopeVariablesGroup(scope.getName(), scope.getVariablesReference(),
                            scope.isExpensive(), myRemoteServer));
                }

                // true marks this list as the last batch of children for the node.
                node.addChildren(list, true);
            })
            .exceptionally(throwable -> {
                String message = throwable.getMessage();
                node.setErrorMessage(message != null ? message : throwable.toString());
                return null;
            });
    }

    @Override
    public boolean hasSourceFile() {
        return myFile != null;
    }

    public int getId() {
        return myId;
    }

    public long getThreadId() {
        return myThreadId;
    }

    /**
     * Stores the int id in the long field.
     */
    public void setThreadId(int threadId) {
        this.myThreadId = threadId;
    }
}
