/*
 * Refreshes watched variables for a DAP-based debug process each time the session pauses. For a
 * clock value it resets watch state, keeps one rich and one tiny JS evaluator per clock, builds a
 * fresh variable tree whose listener carries that clock, then asks the adapter for the frame's
 * scopes. Watch names found among local variables become tree nodes directly, local names go to
 * socket clients for auto-completion, and the rest are evaluated as expressions. As tree nodes
 * load, the listener records them, queues watched ones on the evaluator picked by launcher class,
 * and sends loaded children to clients.
 */
package com.huawei.xray.debug.debug.listener;

import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.debug.stackframe.DAPStackFrame;
import com.huawei.dap.debug.variable.VariableView;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.debug.listener.evaluation.js.JsValueNodeEvaluation;
import com.huawei.xray.debug.debug.listener.evaluation.js.RichJsValueNodeEvaluation;
import com.huawei.xray.debug.debug.listener.evaluation.js.TinyJsValueNodeEvaluation;
import com.huawei.xray.debug.util.BundleUtil;
import com.huawei.xray.debug.viewer.parser.ClientInfoParser;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.frame.XStackFrame;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.eclipse.lsp4j.debug.EvaluateResponse;
import org.eclipse.lsp4j.debug.Scope;
import org.eclipse.lsp4j.debug.ScopesArguments;
import org.eclipse.lsp4j.debug.ScopesResponse;
import org.eclipse.lsp4j.debug.Variable;
import org.eclipse.lsp4j.debug.VariablesArguments;
import org.eclipse.lsp4j.debug.VariablesResponse;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DAPXDebugProcessListener extends AbstractBaseDebugSessionListener {
    private static final Logger LOG = Logger.getInstance(DAPXDebugProcessListener.class);

    /**
     * Evaluators keyed by clock value for the V8 and Qjs launchers; tree listeners read them
     * through getJsValueNodeEvaluationByDebugProcess.
     */
    private Map<Integer, JsValueNodeEvaluation> richJsValueNodeEvaluationMap = new HashMap<>();

    /**
     * Same keying for the tiny evaluator used with the Jerry launcher.
     */
    private Map<Integer, TinyJsValueNodeEvaluation> tinyJsValueNodeEvaluationMap = new HashMap<>();

    public DAPXDebugProcessListener(@NotNull Project project, ExecutionPointHighlighter executionPointHighlighter) {
        super(project, executionPointHighlighter);
    }

    @Override
    public XDebuggerTree registerXDebuggerTreeListener(int clock,
        @Nullable XValueMarkers<?, ?> mapByValueCompatibleAdapter) {
        // Each call builds a separate tree at the session's current position with the given value
        // markers; only its listener holds the clock, which later lets node events find that
        // clock's evaluator.
        XDebuggerTree xDebuggerTree = new XDebuggerTree(project,
            xDebugSession.getDebugProcess().getEditorsProvider(),
            xDebugSession.getCurrentPosition(), "XDebugger.Evaluation.Dialog.Tree.Popup", mapByValueCompatibleAdapter);
        xDebuggerTree.addTreeListener(new DapXDebuggerTreeListener(clock));
        return xDebuggerTree;
    }

    private void updateDataByScopesAndEvaluate(DAPXDebugProcess dapxDebugProcess,
        DAPStackFrame dapStackFrame,
        XDebuggerTree xDebuggerTree,
        int clock) {
        // This set is shared by every callback below: names matched as locals are removed from it,
        // so only the remainder reaches evaluation.
        Set<String> unUpdateVars = WatchDaoFactory.getWatchDao(project).getUnUpdateWatchVars(clock);
        ScopesArguments scopesArgs = new ScopesArguments();
        scopesArgs.setFrameId(dapStackFrame.getId());
        CompletableFuture<ScopesResponse> scopesResponseCompletableFuture = dapxDebugProcess.getRemoteProxy()
            .scopes(scopesArgs);
        scopesResponseCompletableFuture.thenAccept(scopesResponse -> {
            Scope[] scopes = scopesResponse.getScopes();
            // A reply without scopes sends every pending watch name to evaluation.
            if (scopes == null) {
                updateDataByEvaluate(unUpdateVars, dapxDebugProcess, dapStackFrame, xDebuggerTree, clock);
                return;
            }
            boolean hasLocalScope = false;
            for (Scope scope : scopes) {
                // Matches local, Local or LOCAL case-insensitively and Locals only exactly;
                // variables of any other scope are not searched.
                if ("local".equalsIgnoreCase(scope.getName()) || "Locals".equals(scope.getName())) {
                    hasLocalScope = true;
                    VariablesArguments variablesArgs = new VariablesArguments();
                    variablesArgs.setVariablesReference(scope.getVariablesReference());
                    CompletableFuture<VariablesResponse> variablesResponseCompletableFuture = dapxDebugProcess.getRemoteProxy()
                        .variables(variablesArgs);
                    variablesResponseCompletableFuture.thenAccept(variablesResponse -> {
                        // A null reply or variable list ends this callback without the evaluate
                        // fallback, so neither auto-complete names nor pending evaluations are
                        // sent from it.
                        if (variablesResponse == null || variablesResponse.getVariables() == null) {
                            return;
                        }
                        Variable[] variables = variablesResponse.getVariables();
                        Set<String> autoCompleteVars = new HashSet<>();
                        for (Variable variable : variables) {
                            // Every local name is collected for auto-completion, watched or not;
                            // only watched names still pending become nodes.
                            autoCompleteVars.add(variable.getName());
                            if (unUpdateVars.contains(variable.getName())) {
                                unUpdateVars.remove(variable.getName());
                                VariableView node = new VariableView(variable.getName(), variable.getValue(),
                                    variable.getType(),
                                    variable.getVariablesReference(), dapxDebugProcess.getRemoteProxy());
                                XValueNodeImpl xValueNode = new XValueNodeImpl(xDebuggerTree, null, variable.getName(),
                                    node);
                                // Child loading starts at once for each watched local, and the
                                // node is recorded with the adapter-reported type.
                                xValueNode.startComputingChildren();
                                WatchDaoFactory.getWatchDao(project).recordNode(xValueNode, variable.getType());
                            }
                        }
                        // Example: locals a, b, c with pending watch names b and d: clients
                        // receive a, b, c, b becomes a node, and only d is left for evaluation.
                        NioWebSocketServer.getInstance(project)
                            .sendAll(ClientInfoParser.parseToResponseAutoCompleteVarsInfo(autoCompleteVars));
                        // 局部变量中没有找到的监视变量通过表达式求值获取
                        updateDataByEvaluate(unUpdateVars, dapxDebugProcess, dapStackFrame, xDebuggerTree, clock);
                    }).exceptionally(throwable -> {
                        LOG.warn("Failed to get variables of scope " + scope.getName(), throwable);
                        // A failed variables request evaluates all names still pending.
                        updateDataByEvaluate(unUpdateVars, dapxDebugProcess, dapStackFrame, xDebuggerTree, clock);
                        return null;
                    });
                }
            }
            // Evaluation also covers a frame whose scopes include no local one.
            if (!hasLocalScope) {
                updateDataByEvaluate(unUpdateVars, dapxDebugProcess, dapStackFrame, xDebuggerTree, clock);
            }
        }).exceptionally(throwable -> {
            LOG.warn("Failed to get scopes of frame " + dapStackFrame.getId(), throwable);
            // If the scopes request itself fails, every pending name is evaluated instead.
            updateDataByEvaluate(unUpdateVars, dapxDebugProcess, dapStackFrame, xDebuggerTree, clock);
            return null;
        });
    }

    private void updateDataByEvaluate(Set<String> unUpdateVars, DAPXDebugProcess dapxDebugProcess,
        DAPStackFrame dapStackFrame, XDebuggerTree xDebuggerTree, int clock) {
        unUpdateVars.forEach(var -> {
            EvaluateArguments evaluateArgs = new EvaluateArguments();
            // Each name is evaluated in its own request in the paused frame with the watch
            // context, so each reply or failure is handled for that name alone.
            evaluateArgs.setContext("watch");
            evaluateArgs.setExpression(var);
            evaluateArgs.setFrameId(dapStackFrame.getId());
            CompletableFuture<EvaluateResponse> evaluateResponseCompletableFuture = dapxDebugProcess.getRemoteProxy()
                .evaluate(evaluateArgs);
            // A reply of any other type, including a null type, counts as a success unless the
            // Jerry check below matches.
            evaluateResponseCompletableFuture.thenAccept(evalResp -> {
                // A type of internal##error marks a failed evaluation; its result text is stored
                // as that watch's error message for this clock.
                if (evalResp.getType() != null && evalResp.getType().equals("internal##error")) {
                    WatchDaoFactory.getWatchDao(project).updateErrorMessage(var, evalResp.getResult(), clock);
                } else {
                    DebugLauncherBase launcherBase = dapxDebugProcess.getDisposable();
                    String className = launcherBase.getClass().getSimpleName();
                    // For the Jerry launcher the result text Evaluate Error is also stored as an
                    // error, and no node is built.
                    if ("JerryLauncher".equals(className)
                        && "Evaluate Error".equals(evalResp.getResult())) {
                        WatchDaoFactory.getWatchDao(project).updateErrorMessage(var, evalResp.getResult(), clock);
                        return;
                    }
                    VariableView node = new VariableView(var, evalResp.getResult(), evalResp.getType(),
                        evalResp.getVariablesReference(), dapxDebugProcess.getRemoteProxy());
                    // Successful results become detached tree nodes just like matched locals,
                    // typed by the evaluation reply.
                    XValueNodeImpl xValueNode = new XValueNodeImpl(xDebuggerTree, null, var, node);
                    xValueNode.startComputingChildren();
                    WatchDaoFactory.getWatchDao(project).recordNode(xValueNode, evalResp.getType());
                }
            }).exceptionally(throwable -> {
                LOG.warn("Failed to evaluate " + var, throwable);
                // The chain wraps the adapter's failure; its own message is the one shown.
                Throwable cause = throwable.getCause() == null ? throwable : throwable.getCause();
                WatchDaoFactory.getWatchDao(project).updateErrorMessage(var, cause.getMessage(), clock);
                return null;
            });
        });
    }

    @Override
    public void updateWatchData(int clock) {
        // Each guard returns silently, leaving watch state untouched, when the session, process or
        // current frame is not of the DAP kinds read below.
        if (!(xDebugSession instanceof XDebugSessionImpl)) {
            return;
        }
        XDebugProcess xDebugProcess = xDebugSession.getDebugProcess();
        if (!(xDebugProcess instanceof DAPXDebugProcess)) {
            return;
        }
        XStackFrame xStackFrame = xDebugSession.getCurrentStackFrame();
        if (!(xStackFrame instanceof DAPStackFrame)) {
            return;
        }
        DAPStackFrame dapStackFrame = (DAPStackFrame)xStackFrame;

        // Reset happens before the pending-name set for this clock is read in
        // updateDataByScopesAndEvaluate.
        WatchDaoFactory.getWatchDao(project).resetWatchVarsState(clock);
        // putIfAbsent keeps an existing evaluator if the same clock value is seen again. Evaluators
        // of earlier clocks are dropped so the maps do not grow over a long session.
        richJsValueNodeEvaluationMap.keySet().removeIf(existingClock -> existingClock < clock);
        tinyJsValueNodeEvaluationMap.keySet().removeIf(existingClock -> existingClock < clock);
        // Example: with keys 3 and 4 present and clock 5, both removals drop 3 and 4, then 5 is
        // added; a repeat call with 5 keeps its evaluator.
        richJsValueNodeEvaluationMap.putIfAbsent(clock, new RichJsValueNodeEvaluation(project, clock, xDebugSession));
        tinyJsValueNodeEvaluationMap.putIfAbsent(clock, new TinyJsValueNodeEvaluation(project, clock, xDebugSession));
        XDebuggerTree xDebuggerTree = this
            .registerXDebuggerTreeListener(clock, ((XDebugSessionImpl)xDebugSession).getValueMarkers());
        // Scopes, variables and evaluation replies are handled in future callbacks, so this method
        // can return before any watch node is recorded.
        updateDataByScopesAndEvaluate((DAPXDebugProcess)xDebugProcess, dapStackFrame, xDebuggerTree, clock);
    }

    /**
     * Chosen by the launcher's simple class name: V8 and Qjs use the rich evaluator, Jerry the
     * tiny one, and any other name logs a warning and yields empty. The map entries for a clock
     * are put in updateWatchData before the tree carrying that clock is created; once a later
     * clock is updated they are gone, and an event of that earlier tree yields empty.
     */
    private Optional<JsValueNodeEvaluation> getJsValueNodeEvaluationByDebugProcess(XValueNodeImpl xValueNode,
        String name, int clock) {
        // A process that is not a DAPXDebugProcess yields empty without any warning.
        XDebugProcess xDebugProcess = xDebugSession.getDebugProcess();
        if (xDebugProcess instanceof DAPXDebugProcess) {
            DAPXDebugProcess dapxDebugProcess = (DAPXDebugProcess)xDebugProcess;
            DebugLauncherBase launcherBase = dapxDebugProcess.getDisposable();
            String className = launcherBase.getClass().getSimpleName();
            switch (className) {
                case "V8Launcher":
                case "QjsLauncher":
                    return Optional.ofNullable(richJsValueNodeEvaluationMap.get(clock));
                case "JerryLauncher":
                    return Optional.ofNullable(tinyJsValueNodeEvaluationMap.get(clock));
                // After logging, the default case leaves the switch and reaches the empty result.
                default:
                    LOG.warn(
                        MessageFormat.format(
                            BundleUtil.getDebuggerString("unsupported.language.for.debug.process"),
                            xDebugSession.getDebugProcess().getClass().getSimpleName()));
            }
        }
        return Optional.empty();
    }

    private class DapXDebuggerTreeListener implements XDebuggerTreeListener {
        /**
         * Clock of the tree this listener was attached to, fixed at creation so events from an
         * older tree look up that older clock's evaluator.
         */
        private final int clock;

        DapXDebuggerTreeListener(int clock) {
            this.clock = clock;
        }

        @Override
        public void nodeLoaded(@NotNull RestorableStateNode restorableStateNode, @NotNull String name) {
            if (!(restorableStateNode instanceof XValueNodeImpl)) {
                return;
            }
            XValueNodeImpl xValueNode = (XValueNodeImpl)restorableStateNode;

            // Every loaded value node is recorded, even when no evaluator is found below.
            WatchDaoFactory.getWatchDao(project).recordNode(xValueNode);
            Optional<JsValueNodeEvaluation> jsValueNodeEvaluationOptional = getJsValueNodeEvaluationByDebugProcess(
                xValueNode, name, clock);
            if (!jsValueNodeEvaluationOptional.isPresent()) {
                return;
            }

            // Only leaf nodes named as watch variables are queued here; watched non-leaf nodes are
            // queued in childrenLoaded when their children load.
            if (xValueNode.isLeaf() && WatchDaoFactory.getWatchDao(project).getWatchVars()
                .contains(xValueNode.getName())) {
                jsValueNodeEvaluationOptional.ifPresent(jsValueNodeEvaluation -> jsValueNodeEvaluation.addTask(xValueNode));
            }
        }

        @Override
        public void childrenLoaded(@NotNull XDebuggerTreeNode xDebuggerTreeNode,
            @NotNull List<? extends XValueContainerNode<?>> list,
            boolean last) {
            if (xDebuggerTreeNode instanceof XValueNodeImpl) {
                XValueNodeImpl parentNode = (XValueNodeImpl)xDebuggerTreeNode;

                // Without an evaluator for this clock the method returns before sending anything
                // to clients.
                Optional<JsValueNodeEvaluation> jsValueNodeEvaluationOptional = getJsValueNodeEvaluationByDebugProcess(
                    parentNode, parentNode.getName(), clock);
                if (!jsValueNodeEvaluationOptional.isPresent()) {
                    return;
                }

                // A watched parent is queued each time a batch of its children loads.
                if (WatchDaoFactory.getWatchDao(project).getWatchVars().contains(parentNode.getName())) {
                    jsValueNodeEvaluationOptional.ifPresent(jsValueNodeEvaluation -> jsValueNodeEvaluation.addTask(parentNode));
                }

                // Children are sent to all clients whether or not the parent is watched, with the
                // last flag passed on unchanged.
                NioWebSocketServer.getInstance(project).sendAll(
                    ClientInfoParser.parseToComputeChildrenInfo4JS(WatchDaoFactory.getWatchDao(project), parentNode,
                        parentNode.getChildren(), last));
            }
        }
    }

}
