package com.huawei.xray.debug.debug.listener;

import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.debug.listener.evaluation.java.JavaValueNodeEvaluation;
import com.huawei.xray.debug.util.BundleUtil;
import com.huawei.xray.debug.viewer.parser.ClientInfoParser;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.debugger.engine.DebuggerUtils;
import com.intellij.debugger.engine.JavaValue;
import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.jdi.StackFrameProxyImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XSuspendContext;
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
import com.sun.jdi.ArrayReference;
import com.sun.jdi.Value;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreeNode;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * description: Java debug process listener, according to the debug stack frame, starts loading elements at different levels through Debug session 
 */
public class JavaDebugProcessListener extends AbstractBaseDebugSessionListener {
    private static final Logger LOG = Logger.getInstance(JavaDebugProcessListener.class);

    /**
     * This holds the evaluation of the latest debug step, keyed by the session clock.
     */
    private Map<Integer, JavaValueNodeEvaluation> valueNodeEvaluationMap = new HashMap<>();

    /**
     * constructor
     *
     * @param project debug tab project
     */
    public JavaDebugProcessListener(@NotNull Project project, ExecutionPointHighlighter executionPointHighlighter) {
        super(project, executionPointHighlighter);
    }

    /**
     * Update all unloaded read-state elements in the watch variable list
     *
     * @param clock debugSession clock
     */
    @Override
    public void updateWatchData(int clock) {
        // The cast in the tree registration below requires the session implementation class.
        if (!(xDebugSession instanceof XDebugSessionImpl)) {
            return;
        }
        XSourcePosition xSourcePosition = xDebugSession.getCurrentPosition();
        XDebuggerEvaluator xDebuggerEvaluator = xDebugSession.getDebugProcess().getEvaluator();
        XSuspendContext xSuspendContext = xDebugSession.getSuspendContext();

        // The evaluation context is either null or invalid, just return
        if (inValidContext(xDebuggerEvaluator, xDebugSession.getSuspendContext(), xSourcePosition)) {
            return;
        }
        // The state is reset for this clock before the query below, so every watch counts as not
        // yet updated for the new step.
        WatchDaoFactory.getWatchDao(project).resetWatchVarsState(clock);
        // keep one evaluation per debugging step (clock), created only when the key is not in the map;
        // evaluations of earlier steps are dropped so the map does not grow over a long session
        valueNodeEvaluationMap.keySet().removeIf(existingClock -> existingClock < clock);
        valueNodeEvaluationMap.putIfAbsent(clock, new JavaValueNodeEvaluation(clock, project, xDebuggerEvaluator,
            (SuspendContextImpl) xSuspendContext, xSourcePosition));

        // The tree must exist before any watch is evaluated, because the nodes built in the
        // callbacks attach to it. Its listener is bound to this clock, so load events are matched
        // to this step's evaluation.
        XDebuggerTree xDebuggerTree = registerXDebuggerTreeListener(clock,
            ((XDebugSessionImpl) xDebugSession).getValueMarkers());
        // turn on the back-end traversal process (automatically expand all unloaded nodes
        // and update the data of the traversal node to the database (the node is loaded)
        WatchDaoFactory.getWatchDao(project).getUnUpdateWatchVars(clock).forEach(var -> {
            xDebuggerEvaluator.evaluate(var, new XDebuggerEvaluator.XEvaluationCallback() {
                @Override
                public void evaluated(@NotNull XValue xValue) {
                    if (xValue instanceof JavaValue) {
                        JavaValue javaValue = (JavaValue) xValue;
                        // create a XValueNode and record it
                        XValueNodeImpl xValueNode = new XValueNodeImpl(xDebuggerTree, null, var, javaValue);

                        WatchDaoFactory.getWatchDao(project).recordNode(xValueNode);

                        // Computing children fires childrenLoaded and nodeLoaded on the listener
                        // registered above.
                        xValueNode.startComputingChildren();
                    }
                }

                @Override
                public void errorOccurred(@NotNull String errorMessage) {
                    LOG.warn(MessageFormat.format(BundleUtil.getDebuggerString("error.occurred.variable"),
                        var, errorMessage));
                    WatchDaoFactory.getWatchDao(project).updateErrorMessage(var, errorMessage, clock);
                }
            }, xSourcePosition);
        });

        // enable auto complete variables
        xDebuggerEvaluator.evaluate("", new XDebuggerEvaluator.XEvaluationCallback() {
            // Both outcomes refresh the list, so clients get auto-complete names whether or not
            // this evaluation succeeds.
            @Override
            public void evaluated(@NotNull XValue result) {
                updateAutoCompleteVars();
            }

            @Override
            public void errorOccurred(@NotNull String errorMessage) {
                updateAutoCompleteVars();
            }
        }, xSourcePosition);
    }

    /**
     * register tree listener for Java
     *
     * @param clock       debug process clock
     * @param valueMarker com.intellij.xdebugger.impl.frame.XValueMarkers.
     * @return {@link com.intellij.xdebugger.impl.ui.tree.XDebuggerTree}
     */
    @Override
    public XDebuggerTree registerXDebuggerTreeListener(int clock, @Nullable XValueMarkers<?, ?> valueMarker) {
        final XDebuggerTree xDebuggerTree = new XDebuggerTree(project,
            xDebugSession.getDebugProcess().getEditorsProvider(),
            xDebugSession.getCurrentPosition(), "XDebugger.Evaluation.Dialog.Tree.Popup", valueMarker);
        // register the watch variables call back listener to the debug session
        xDebuggerTree.addTreeListener(new JavaXDebuggerTreeListener(clock));
        return xDebuggerTree;
    }

    /**
     * update auto complete vars
     */
    private void updateAutoCompleteVars() {
        StackFrameProxyImpl stackFrameProxy = null;
        XSuspendContext xSuspendContext = xDebugSession.getSuspendContext();
        if (xSuspendContext instanceof SuspendContextImpl) {
            stackFrameProxy = ((SuspendContextImpl) xSuspendContext).getFrameProxy();
        }
        if (stackFrameProxy == null) {
            return;
        }
        Set<String> vars = new HashSet<>();

        try {
            // If this fails the set keeps whatever names were added, possibly none, and the class
            // lookup still runs.
            stackFrameProxy.visibleVariables().forEach(variableProxy -> vars.add(variableProxy.name()));
        } catch (EvaluateException e) {
            LOG.warn(e.getMessage());
        }

        try {
            String stackFrameLocation = stackFrameProxy.getStackFrame().location().toString();
            XDebuggerEvaluator xDebuggerEvaluator = xDebugSession.getDebugProcess().getEvaluator();
            XSourcePosition xSourcePosition = xDebugSession.getCurrentPosition();
            if (xDebuggerEvaluator == null || xSourcePosition == null) {
                return;
            }
            // The text before the last ":" is taken as the class name, e.g. "com.example.Foo:42"
            // gives "com.example.Foo". Without a colon no class can be parsed, so only the frame's
            // local names are sent.
            if (!stackFrameLocation.contains(":")) {
                NioWebSocketServer.getInstance(project).sendAll(
                    ClientInfoParser.parseToResponseAutoCompleteVarsInfo(vars));
                return;
            }
            addAutoCompleteVarsFromClassVariables(stackFrameLocation, xDebuggerEvaluator, xSourcePosition, vars);
        } catch (EvaluateException e) {
            LOG.warn(e.getMessage());
            NioWebSocketServer.getInstance(project).sendAll(
                ClientInfoParser.parseToResponseAutoCompleteVarsInfo(vars));
        }
    }

    /**
     * add auto complete variables from the class variables parsed by stack frame location,
     * if can't find class, using all the variables in the current stack frame
     */
    private void addAutoCompleteVarsFromClassVariables(String stackFrameLocation,
        XDebuggerEvaluator xDebuggerEvaluator, XSourcePosition xSourcePosition, Set<String> vars) {
        String field;
        if (!stackFrameLocation.contains(":")) {
            return;
        }
        String className = stackFrameLocation.substring(0, stackFrameLocation.lastIndexOf(":"));

        // get all fields from a given class
        field = "Class.forName(\"" + className + "\").getDeclaredFields()";
        // The expression runs in the debugged program. Its field array reaches the callback, which
        // adds the field names to vars and then sends the whole set.
        xDebuggerEvaluator.evaluate(field, new AutoCompleteXEvaluationCallback(vars), xSourcePosition);
    }

    /**
     * validate the context
     *
     * @param xDebuggerEvaluator xDebugger evaluator
     * @param xSuspendContext    x suspend context
     * @param xSourcePosition    x source position
     * @return true if the context is invalid
     */
    private boolean inValidContext(XDebuggerEvaluator xDebuggerEvaluator, XSuspendContext xSuspendContext,
        XSourcePosition xSourcePosition) {
        // A SuspendContextImpl is required because the evaluation constructor casts to it.
        return xDebuggerEvaluator == null || xSourcePosition == null || !(xSuspendContext instanceof SuspendContextImpl);
    }

    /**
     * description: Debug tree UI node load and node loaded listener
     */
    private class JavaXDebuggerTreeListener implements XDebuggerTreeListener {
        private final int clock;

        /**
         * the debugSession clock param is used to distinguish the input debugging steps
         *
         * @param clock Debug session step clock
         */
        JavaXDebuggerTreeListener(int clock) {
            this.clock = clock;
        }

        /**
         * load the finish status of the node in the expended tree
         *
         * @param node     {@link com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode}.
         * @param children added child nodes when expend
         * @param last     true if these are the last children of the node
         */
        @Override
        public void childrenLoaded(@NotNull XDebuggerTreeNode node,
            @NotNull List<? extends XValueContainerNode<?>> children, boolean last) {
            // The work is done only on the last batch, so each node is queued and sent once, after
            // its full child list is known.
            if (last && node instanceof XValueNodeImpl) {
                XValueNodeImpl parentNode = (XValueNodeImpl) node;
                // the debugger session may have finished meanwhile
                XDebuggerEvaluator xDebuggerEvaluator = xDebugSession.getDebugProcess().getEvaluator();
                XSuspendContext xSuspendContext = xDebugSession.getSuspendContext();
                XSourcePosition xSourcePosition = xDebugSession.getCurrentPosition();
                XValue parentValue = parentNode.getValueContainer();

                if (inValidContext(xDebuggerEvaluator, xSuspendContext, xSourcePosition)
                    || !(parentValue instanceof JavaValue)) {
                    return;
                }

                // Events from a tree whose clock has no evaluation entry are ignored.
                if (valueNodeEvaluationMap.containsKey(clock)) {
                    // 1 mark watch vars loading state
                    if (WatchDaoFactory.getWatchDao(project).getWatchVars().contains(parentNode.getName())) {
                        WatchDaoFactory.getWatchDao(project).markLoadingState(parentNode.getName(), clock);
                        // 2 queue the node for evaluation
                        valueNodeEvaluationMap.get(clock).addTask(parentNode);
                    }

                    // 3 send the children info to the clients
                    NioWebSocketServer.getInstance(project)
                        .sendAll(ClientInfoParser.parseToComputeChildrenInfo4Java(
                            WatchDaoFactory.getWatchDao(project), parentNode,
                            parentNode.getChildren()));
                }
            }
        }

        /**
         * record the loaded node and queue watched nodes for evaluation.
         *
         * @param node {@link com.intellij.xdebugger.impl.ui.tree.nodes.RestorableStateNode}.
         * @param name the node name
         */
        @Override
        public void nodeLoaded(@NotNull RestorableStateNode node, @NotNull String name) {
            if (!(node instanceof XValueNodeImpl)) {
                return;
            }
            XValueNodeImpl xValueNode = (XValueNodeImpl) node;
            // The lookup result is compared with equals, so it must never be null. If the stored
            // text for this hash code equals the current text, nothing changed and nothing is
            // recorded, queued or sent.
            String dbNodeTexts = WatchDaoFactory.getWatchDao(project).queryNodeTextsByHashCode(xValueNode.hashCode());
            if (dbNodeTexts.equals(xValueNode.getText().toString())) {
                return;
            }
            // The text is recorded before the context check, so it is stored even if the session
            // has ended since.
            WatchDaoFactory.getWatchDao(project).recordNode(xValueNode, "", xValueNode.getText().toString());

            // check the debug context is still valid
            XDebuggerEvaluator xDebuggerEvaluator = xDebugSession.getDebugProcess().getEvaluator();
            XSuspendContext xSuspendContext = xDebugSession.getSuspendContext();
            XSourcePosition xSourcePosition = xDebugSession.getCurrentPosition();
            if (inValidContext(xDebuggerEvaluator, xSuspendContext, xSourcePosition)) {
                return;
            }
            if (valueNodeEvaluationMap.containsKey(clock)) {
                // 1 add the node value to queue
                if (xValueNode.isLeaf()
                    && WatchDaoFactory.getWatchDao(project).getWatchVars().contains(xValueNode.getName())) {
                    valueNodeEvaluationMap.get(clock).addTask(xValueNode);
                }

                // 2 queue the parent node if it is still loading
                TreeNode parentTreeNode = xValueNode.getParent();
                if (!(parentTreeNode instanceof XValueNodeImpl)) {
                    return;
                }
                XValueNodeImpl parentNode = (XValueNodeImpl) parentTreeNode;
                // The parent is queued only while its loading state for this clock is still set,
                // which childrenLoaded marks for watched names.
                if (WatchDaoFactory.getWatchDao(project).queryLoadingState(parentNode.getName(), clock)) {
                    valueNodeEvaluationMap.get(clock).addTask(parentNode);
                }

                NioWebSocketServer.getInstance(project)
                    .sendAll(ClientInfoParser.parseToComputeChildrenInfo4Java(
                        WatchDaoFactory.getWatchDao(project), parentNode,
                        parentNode.getChildren()));
            }
        }
    }

    /**
     * XEvaluationCallback implement for auto complete
     */
    private class AutoCompleteXEvaluationCallback implements XDebuggerEvaluator.XEvaluationCallback {
        private Set<String> vars;

        /**
         * constructor
         *
         * @param vars vars
         */
        AutoCompleteXEvaluationCallback(Set<String> vars) {
            this.vars = vars;
        }

        @Override
        public void evaluated(@NotNull XValue xValue) {
            if (xValue instanceof JavaValue) {
                JavaValue jv = (JavaValue) xValue;
                // A missing or non-array result adds nothing, but the set is still sent below.
                if (jv.getDescriptor().getValue() == null) {
                    return;
                }
                Value value = jv.getDescriptor().getValue();
                if (!(value instanceof ArrayReference)) {
                    return;
                }
                EvaluationContext evaluationContext = jv.getEvaluationContext();
                ArrayReference arrayReference = (ArrayReference) value;
                addAutoCompleteVars(evaluationContext, arrayReference, vars);
            }

            NioWebSocketServer.getInstance(project).sendAll(ClientInfoParser.parseToResponseAutoCompleteVarsInfo(vars));
        }

        @Override
        public void errorOccurred(@NotNull String errorMessage) {
            NioWebSocketServer.getInstance(project).sendAll(ClientInfoParser.parseToResponseAutoCompleteVarsInfo(vars));
        }

        private void addAutoCompleteVars(EvaluationContext evaluationContext, ArrayReference value, Set<String> vars) {
            // A class with no declared fields adds nothing, and the caller still sends the local
            // names.
            if (CollectionUtils.isEmpty(value.getValues())) {
                return;
            }

            value.getValues().forEach(elem -> {
                try {
                    String field = DebuggerUtils.getValueAsString(evaluationContext, elem);
                    // Each element is a java.lang.reflect.Field shown through its toString, so
                    // "private int com.example.Foo.count" gives "count". Elements without a dot
                    // are skipped, and names that repeat a local collapse in the set.
                    if (field.contains(".")) {
                        vars.add(field.substring(field.lastIndexOf(".")+1));
                    }
                } catch (EvaluateException e) {
                    // One failed conversion is logged and the remaining fields are still read.
                    LOG.warn(e.getMessage());
                }
            });
        }
    }
}
