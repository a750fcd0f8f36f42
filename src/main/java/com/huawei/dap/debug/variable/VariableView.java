/*
 * Shows one debug-adapter variable as a named value in the IDE tree and fetches its children
 * lazily. The presentation marks the node expandable when the reference is positive, and expanding
 * it sends a variables request. The answer becomes one new VariableView per child, all sharing the
 * same server. An empty or failed answer still ends the node's loading.
 */
package com.huawei.dap.debug.variable;

import com.intellij.icons.AllIcons;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;

import org.eclipse.lsp4j.debug.Variable;
import org.eclipse.lsp4j.debug.VariablesArguments;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;
import org.jetbrains.annotations.NotNull;

/**
 * A variable of the debuggee. A positive variables reference means it has children, which are
 * fetched with a variables request when the node is expanded.
 */
public class VariableView extends XNamedValue {
    private final String myValue;

    private final String myType;

    private final int myVariablesReference;

    private final IDebugProtocolServer myRemoteServer;

    public VariableView(String name, String value, String type, int variablesReference,
            IDebugProtocolServer remoteServer) {
        super(name);
        myValue = value;
        myType = type;
        myVariablesReference = variablesReference;
        myRemoteServer = remoteServer;
    }

    @Override
    public void computePresentation(@NotNull XValueNode node, @NotNull XValuePlace place) {
        // The last argument tells the tree whether to draw an expand arrow. It matches
        // computeChildren, which asks the server only for a positive reference.
        node.setPresentation(AllIcons.Debugger.Value, myType, myValue, myVariablesReference > 0);
    }

    @Override
    public void computeChildren(@NotNull XCompositeNode node) {
        // Zero or a negative value means no children. The empty list, marked as last, ends loading
        // without sending any request.
        if (myVariablesReference <= 0) {
            node.addChildren(XValueChildrenList.EMPTY, true);
            return;
        }
        VariablesArguments args = new VariablesArguments();
        args.setVariablesReference(myVariablesReference);
        myRemoteServer.variables(args).thenAccept(response -> {
            Variable[] variables = response == null ? null : response.getVariables();
            // A null response or a null variable array is shown as no children, so the node does
            // not stay loading.
            if (variables == null) {
                node.addChildren(XValueChildrenList.EMPTY, true);
                return;
            }
            XValueChildrenList list = new XValueChildrenList(variables.length);
            for (Variable v : variables) {
                list.add(new VariableView(v.getName(), v.getValue(), v.getType(), v.getVariablesReference(),
                        myRemoteServer));
            }
            node.addChildren(list, true);
        }).exceptionally(ex -> {
            // A failed request shows its error on the node. A null message falls back to the
            // exception's toString, so the text shown is never null.
            node.setErrorMessage(ex.getMessage() == null ? ex.toString() : ex.getMessage());
            return null;
        });
    }
}
