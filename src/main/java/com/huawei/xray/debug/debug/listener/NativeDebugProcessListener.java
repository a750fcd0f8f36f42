/*
 * Evaluates the watch expressions held in the watch store for a native LLDB debug session at each
 * pause, which is identified by an integer clock, and pushes the results to all websocket clients.
 * updateWatchData sends a frame-info command whose post handler first sends the frame's variable
 * names for autocompletion and then evaluates each watch not yet updated for that clock. Each
 * valid result is wrapped in a node of a debugger tree. That tree's listener records node texts in
 * the watch store, queues nodes on the clock's LldbValueNodeEvaluation and sends child data to
 * clients. The clock-to-evaluation map is shared between the update path and these tree callbacks.
 */
package com.huawei.xray.debug.debug.listener;

import com.huawei.histudio.cpp.debugger.base.commands.FrameInfoCommand;
import com.huawei.histudio.cpp.debugger.frame.LldbStackFrame;
import com.huawei.histudio.cpp.debugger.frame.LldbValueNode;
import com.huawei.histudio.cpp.debugger.run.NativeAppDebugProcess;
import com.huawei.histudio.cpp.debugger.utils.LldbValueNodeHelper;
import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.debug.listener.evaluation.cpp.LldbValueNodeEvaluation;
import com.huawei.xray.debug.util.BundleUtil;
import com.huawei.xray.debug.viewer.parser.ClientInfoParser;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.frame.XValueMarkers;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTreeListener;
import com.intellij.xdebugger.impl.ui.tree.nodes.RestorableStateNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueContainerNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreeNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NativeDebugProcessListener extends AbstractBaseDebugSessionListener {
    private static final Logger LOG = Logger.getInstance(NativeDebugProcessListener.class);

    /**
     * Matches a plain identifier: a letter or underscore, then word characters. "count" and "_x1"
     * match, while "a.b", "p->x" and "1x" do not, so only bare names can get the not-initialized
     * error below.
     */
    private static final String CPP_VARIABLE_NAME_REGEX = "^[_a-zA-Z][\\w]*$";

    /**
     * Holds one evaluation per clock, and keys below the latest clock passed to updateWatchData
     * are removed on each update. Tree listeners look entries up by the clock they captured, so a
     * listener from an older pause finds nothing once a newer clock arrives.
     */
    private Map<Integer, LldbValueNodeEvaluation> valueNodeEvaluationMap = new HashMap<>();

    public NativeDebugProcessListener(@NotNull Project project, ExecutionPointHighlighter highlighter) {
        super(project, highlighter);
    }

    /**
     * Does nothing unless the session is an XDebugSessionImpl running a NativeAppDebugProcess
     * paused in an LldbStackFrame; the session cast in calculateWatches depends on this check.
     */
    @Override
    public void updateWatchData(int clock) {
        if (!(xDebugSession instanceof XDebugSessionImpl)) {
            return;
        }
        XDebugProcess debugProcess = xDebugSession.getDebugProcess();
        XStackFrame currentStackFrame = xDebugSession.getCurrentStackFrame();
        if (!(debugProcess instanceof NativeAppDebugProcess) || !(currentStackFrame instanceof LldbStackFrame)) {
            return;
        }
        WatchDaoFactory.getWatchDao(project).resetWatchVarsState(clock);
        // One evaluation per clock. A repeated update for the same clock reuses the existing one.
        // Evaluations of earlier clocks are dropped so the map does not grow over a long session.
        valueNodeEvaluationMap.keySet().removeIf(existingClock -> existingClock < clock);
        valueNodeEvaluationMap.putIfAbsent(clock, new LldbValueNodeEvaluation(project, clock));
        NativeAppDebugProcess nativeAppDebugProcess = (NativeAppDebugProcess)debugProcess;
        LldbStackFrame lldbStackFrame = (LldbStackFrame)currentStackFrame;
        // Watches are evaluated only in the post handler, so both the autocomplete list and
        // regreshLldbValudeNode read the helper's variable map only after the frame-info command
        // for this frame has been handled.
        FrameInfoCommand frameInfoCommand = new FrameInfoCommand(lldbStackFrame, null, false, true);
        frameInfoCommand.setPostHandler(() -> {
            Set<String> vars = LldbValueNodeHelper.getInstance(project).getLldbValueNodeMap().keySet();
            NioWebSocketServer.getInstance(project).sendAll(ClientInfoParser.parseToResponseAutoCompleteVarsInfo(vars));
            calculateWatches(clock);
        });
        nativeAppDebugProcess.getDebugContext().sendCmd(frameInfoCommand);
    }

    /**
     * Evaluates each watch var not yet updated for the clock at the current source position; its
     * cast of xDebugSession relies on the instanceof check in updateWatchData, its caller here.
     * Errors go to sendErrorMessage, and results that are not an LldbValueNode are not handled.
     */
    private void calculateWatches(int clock) {
        XSourcePosition xSourcePosition = xDebugSession.getCurrentPosition();
        if (xSourcePosition == null) {
            LOG.warn(BundleUtil.getDebuggerString("debug.session.source.position.is.null"));
            return;
        }
        XDebuggerEvaluator xDebuggerEvaluator = xDebugSession.getDebugProcess().getEvaluator();
        if (xDebuggerEvaluator == null) {
            return;
        }
        // A new tree is built on each call, and its listener is bound to this clock, so every node
        // created below reports to this clock's evaluation.
        XDebuggerTree xDebuggerTree = registerXDebuggerTreeListener(clock, ((XDebugSessionImpl)xDebugSession).getValueMarkers());
        WatchDaoFactory.getWatchDao(project).getUnUpdateWatchVars(clock).forEach(var -> {
            xDebuggerEvaluator.evaluate(var, new XDebuggerEvaluator.XEvaluationCallback() {
                public void errorOccurred(@NotNull String errorMessage) {
                    sendErrorMessage(var, clock, errorMessage);
                }

                public void evaluated(@NotNull XValue result) {
                    if (result instanceof LldbValueNode) {
                        LldbValueNode lldbValueNode = (LldbValueNode) result;
                        if (!lldbValueNode.isValid()) {
                            sendErrorMessage(var, clock, lldbValueNode.getMyValue());
                            return;
                        }
                        // Declared info is copied from the frame variable map before the check
                        // below, which relies on "Expression" meaning the name was found in
                        // neither lookup.
                        regreshLldbValudeNode(var, lldbValueNode);
                        // Example: watch "count" evaluates validly, but neither "count" nor
                        // "::count" is in the frame map, so its declared info is "Expression" and
                        // an error is stored instead of a value; a watch "a.b" never takes this
                        // branch.
                        if (var.matches(CPP_VARIABLE_NAME_REGEX) && "Expression".equals(lldbValueNode.getDeclaredInfo())) {
                            sendErrorMessage(var, clock, BundleUtil.getDebuggerString("variable.not.initialized.error"));
                            return;
                        }
                        // Starting child computation on this tree node triggers the
                        // NativeXDebuggerTreeListener callbacks that queue tasks and send children
                        // to clients.
                        XValueNodeImpl xValueNode = new XValueNodeImpl(xDebuggerTree, null, var, lldbValueNode);
                        WatchDaoFactory.getWatchDao(project).recordNode(xValueNode);
                        xValueNode.startComputingChildren();
                    }
                }
            }, xSourcePosition);
        });
    }

    /**
     * Logs the error and stores it in the watch store for this variable and clock.
     */
    private void sendErrorMessage(String var, int clock, String errMsg) {
        LOG.warn(MessageFormat.format(BundleUtil.getDebuggerString("error.occurred.variable"), var, errMsg));
        WatchDaoFactory.getWatchDao(project).updateErrorMessage(var, errMsg, clock);
    }

    /**
     * Sets the node's declared info from the frame variable map: the exact name first, then the
     * name prefixed with "::", else "Expression". For example, a var "g" that is absent while
     * "::g" is present takes the declared info of "::g".
     */
    private void regreshLldbValudeNode(String var, LldbValueNode lldbValueNode) {
        Map<String, LldbValueNode> lldbValueNodeMap = LldbValueNodeHelper.getInstance(project).getLldbValueNodeMap();
        if (lldbValueNodeMap.containsKey(var)) {
            LldbValueNode frameLldbValueNode = lldbValueNodeMap.get(var);
            lldbValueNode.setDeclaredInfo(frameLldbValueNode.getDeclaredInfo());
            return;
        }
        // fall back to the global-scope name
        if (lldbValueNodeMap.containsKey("::" + var)) {
            LldbValueNode frameLldbValueNode = lldbValueNodeMap.get("::" + var);
            lldbValueNode.setDeclaredInfo(frameLldbValueNode.getDeclaredInfo());
            return;
        }
        lldbValueNode.setDeclaredInfo("Expression");
    }

    /**
     * Builds a new XDebuggerTree for the session's editors provider and current position with the
     * given markers, and attaches a listener bound to the clock.
     */
    @Override
    public XDebuggerTree registerXDebuggerTreeListener(int clock, @Nullable XValueMarkers<?, ?> markers) {
        XDebuggerTree xDebuggerTree = new XDebuggerTree(project,
            xDebugSession.getDebugProcess().getEditorsProvider(),
            xDebugSession.getCurrentPosition(),
            "XDebugger.Evaluation.Dialog.Tree.Popup",
            markers);
        xDebuggerTree.addTreeListener(new NativeXDebuggerTreeListener(clock));
        return xDebuggerTree;
    }

    /**
     * Reacts to nodes and child lists loaded in a tree built for one clock, keeping the watch
     * store in step and pushing updates to clients.
     */
    private class NativeXDebuggerTreeListener implements XDebuggerTreeListener {
        private final int clock;

        NativeXDebuggerTreeListener(int clock) {
            this.clock = clock;
        }

        @Override
        public void nodeLoaded(@NotNull RestorableStateNode basicNode, @NotNull String name) {
            if (!(basicNode instanceof XValueNodeImpl)) {
                return;
            }
            XValueNodeImpl xValueNode = (XValueNodeImpl) basicNode;
            // Nodes are keyed by hashCode in the store. When the stored text equals the node's
            // current text, the node was already handled, so nothing is recorded, queued or sent
            // again.
            String dbNodeTexts = WatchDaoFactory.getWatchDao(project).queryNodeTextsByHashCode(xValueNode.hashCode());
            if (dbNodeTexts.equals(xValueNode.getText().toString())) {
                return;
            }
            WatchDaoFactory.getWatchDao(project).recordNode(xValueNode, "", xValueNode.getText().toString());
            XValue xValue = xValueNode.getValueContainer();
            // Only the clock last passed to updateWatchData has an evaluation to queue tasks on.
            if (!(xValue instanceof LldbValueNode) || !valueNodeEvaluationMap.containsKey(clock)) {
                return;
            }
            // Only leaves are queued here; non-leaf parents are queued by childrenLoaded or by the
            // loading-state check below.
            if (xValueNode.isLeaf()) {
                valueNodeEvaluationMap.get(clock).addTask(xValueNode);
            }
            TreeNode parentTreeNode = xValueNode.getParent();
            if (!(parentTreeNode instanceof XValueNodeImpl)) {
                return;
            }
            XValueNodeImpl parentNode = (XValueNodeImpl) parentTreeNode;
            XValue parentValue = parentNode.getValueContainer();
            if (!(parentValue instanceof LldbValueNode)) {
                return;
            }
            // childrenLoaded sets this loading state for watch roots, so a child that loads under
            // such a root queues the root again for this clock.
            if (WatchDaoFactory.getWatchDao(project).queryLoadingState(parentNode.getName(), clock)) {
                valueNodeEvaluationMap.get(clock).addTask(parentNode);

            }
            // Sends the parent's current children after each newly recorded child, so clients see
            // the list grow node by node.
            NioWebSocketServer.getInstance(project).sendAll(
                    ClientInfoParser.parseToComputeChildrenInfo4Native(
                            WatchDaoFactory.getWatchDao(project), parentNode, parentNode.getChildren()));
        }

        @Override
        public void childrenLoaded(@NotNull XDebuggerTreeNode parent,
                                   @NotNull List<? extends XValueContainerNode<?>> children,
                                   boolean last) {
            // Acts only on the final batch of children for a value node.
            if (last && parent instanceof XValueNodeImpl) {
                XValueNodeImpl parentNode = (XValueNodeImpl) parent;
                // Only top-level watch names are marked loading and queued; any other parent still
                // has its children sent below.
                if (WatchDaoFactory.getWatchDao(project).getWatchVars().contains(parentNode.getName())
                        && valueNodeEvaluationMap.containsKey(clock)) {
                    WatchDaoFactory.getWatchDao(project).markLoadingState(parentNode.getName(), clock);
                    valueNodeEvaluationMap.get(clock).addTask(parentNode);
                }
                NioWebSocketServer.getInstance(project).sendAll(
                        ClientInfoParser.parseToComputeChildrenInfo4Native(
                                WatchDaoFactory.getWatchDao(project), parentNode, parentNode.getChildren()));
            }
        }
    }
}
