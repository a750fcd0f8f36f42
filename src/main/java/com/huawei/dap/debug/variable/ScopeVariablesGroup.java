/*
 * Represents one DAP scope as an expandable group in the variables tree. DAPStackFrame creates one
 * group per scope from a scopes response. Expanding the group sends a variables request with the
 * scope's reference. Each returned variable becomes a VariableView that shares the same server
 * proxy.
 */
package com.huawei.dap.debug.variable;

import com.huawei.dap.util.DAPDebuggerBundle;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueGroup;

import org.apache.commons.lang.StringUtils;
import org.eclipse.lsp4j.debug.Variable;
import org.eclipse.lsp4j.debug.VariablesArguments;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Debug调试范围变量获取。
 *
 */
public class ScopeVariablesGroup extends XValueGroup {
    /**
     * Localized scope names that the adapter's scope name is compared against to decide
     * auto-expansion.
     */
    private static final String SCOPE_LOCAL = DAPDebuggerBundle.message("scope.local");

    private static final String SCOPE_LOCALS = DAPDebuggerBundle.message("scope.locals");

    private String myName;

    private int myVariableReference;

    private IDebugProtocolServer myRemoteServer;

    /**
     * 创建ScopeVariablesGroup实例。
     *
     */
    public ScopeVariablesGroup(String name, int variableReference, boolean isExpensive,
            IDebugProtocolServer remoteServer) {
        super(name);
        this.myName = name;
        this.myVariableReference = variableReference;
        this.myRemoteServer = remoteServer;
    }

    @Override
    public boolean isAutoExpand() {
        // Only scopes whose name equals one of the two bundle texts, ignoring case, open
        // automatically. All others stay collapsed, so their variables request waits until the
        // user expands them.
        if (StringUtils.equalsIgnoreCase(myName, SCOPE_LOCAL) || StringUtils.equalsIgnoreCase(myName, SCOPE_LOCALS)) {
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public String getComment() {
        return super.getComment();
    }

    @Override
    public void computeChildren(@NotNull XCompositeNode node) {
        VariablesArguments variablesArgs = new VariablesArguments();
        variablesArgs.setVariablesReference(this.myVariableReference);
        this.myRemoteServer.variables(variablesArgs).thenAccept(variablesResponse -> {
            Variable[] variables = variablesResponse.getVariables();

            // A null variables array still completes the node with an empty last batch, so the
            // group stops loading instead of waiting for children.
            if (variables == null) {
                node.addChildren(XValueChildrenList.EMPTY, true);
                return;
            }

            // Variables keep the adapter's order, and true marks this as the only batch.
            XValueChildrenList list = new XValueChildrenList(variables.length);
            for (Variable v : variables) {
                list.add(new VariableView(v.getName(), v.getValue(), v.getType(), v.getVariablesReference(),
                        myRemoteServer));
            }
            node.addChildren(list, true);
        }).exceptionally(throwable -> {
            // String.valueOf turns a null message into the text "null".
            node.setErrorMessage(String.valueOf(throwable.getMessage()));
            return null;
        });
    }
}
