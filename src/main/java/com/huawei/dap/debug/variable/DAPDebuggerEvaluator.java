/*
 * Evaluates expressions by sending a DAP evaluate request against the frame the evaluator was
 * created for. The response becomes either an error value or a VariableView, which is passed to
 * the IntelliJ evaluation callback once the response future completes.
 */
package com.huawei.dap.debug.variable;

import com.huawei.dap.debug.stackframe.DAPStackFrame;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XErrorValuePresentation;
import com.intellij.xdebugger.impl.ui.XDebuggerUIConstants;

import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Debug调试输入表达式。
 *
 */
public class DAPDebuggerEvaluator extends XDebuggerEvaluator {
    private IDebugProtocolServer myRemoteServer;

    private DAPStackFrame myStackFrame;

    public DAPDebuggerEvaluator(DAPStackFrame stackFrame, IDebugProtocolServer remoteServer) {
        this.myStackFrame = stackFrame;
        this.myRemoteServer = remoteServer;
    }

    @Override
    public void evaluate(@NotNull String expression, @NotNull XEvaluationCallback callback,
            @Nullable XSourcePosition expressionPosition) {
        EvaluateArguments evaluateArgs = new EvaluateArguments();
        // The "watch" context and the frame id tell the adapter to evaluate in this frame's scope.
        evaluateArgs.setContext("watch");
        evaluateArgs.setExpression(expression);
        evaluateArgs.setFrameId(this.myStackFrame.getId());
        myRemoteServer.evaluate(evaluateArgs).thenAccept(evalResp -> {
            // A type of "internal##error" marks a failed evaluation. The result text is then shown
            // as an error message with the error icon, not as a value.
            if (evalResp.getType() != null && evalResp.getType().equals("internal##error")) {
                XValue value = new XValue() {

                    @Override
                    public void computePresentation(@NotNull XValueNode node, @NotNull XValuePlace place) {
                        if (node == null) {
                            return;
                        }

                        node.setPresentation(XDebuggerUIConstants.ERROR_MESSAGE_ICON,
                                new XErrorValuePresentation(evalResp.getResult()), false);
                    }
                };
                callback.evaluated(value);
            } else {
                // 表达式类型处理
                if (evalResp.getType() == null && "[object Object]".equals(evalResp.getResult())) {
                    evalResp.setType("object");
                }
                // In DAP, a nonzero variables reference means the value has children that can be
                // requested with it. It is passed through unchanged.
                VariableView variableView = new VariableView(expression, evalResp.getResult(), evalResp.getType(),
                        evalResp.getVariablesReference(), myRemoteServer);
                callback.evaluated(variableView);
            }

        }).exceptionally(throwable -> {
            String message = throwable.getMessage();
            callback.errorOccurred(message != null ? message : throwable.toString());
            return null;
        });
    }
}
