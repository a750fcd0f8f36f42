/*
 * Adds each selected variables-tree node to the visual watch list by its name. perform records the
 * name in the project's watch store and broadcasts an add-watch message to every connected
 * WebSocket client. isEnabled requires the node to have an evaluation expression and a watches
 * view to exist. That view comes from the event data or, failing that, from the current session's
 * tab.
 */
package com.huawei.xray.debug.viewer.actions;

import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.viewer.parser.ClientInfoParser;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.frame.XWatchesView;
import com.intellij.xdebugger.impl.ui.DebuggerUIUtil;
import com.intellij.xdebugger.impl.ui.XDebugSessionTab;
import com.intellij.xdebugger.impl.ui.tree.actions.XDebuggerTreeActionBase;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XAddToVisualWatchesAction extends XDebuggerTreeActionBase {
    /**
     * The session tab is consulted only when the event carries no watches view. A session that is
     * not an XDebugSessionImpl, or one without a tab, yields null, and isEnabled then disables the
     * action.
     */
    private static XWatchesView getWatchesView(@NotNull AnActionEvent e) {
        XWatchesView view = e.getData(XWatchesView.DATA_KEY);
        Project project = e.getProject();
        if (view == null && project != null) {
            XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
            if (session instanceof XDebugSessionImpl) {
                XDebugSessionTab tab = ((XDebugSessionImpl) session).getSessionTab();
                if (tab != null) {
                    view = tab.getWatchesView();
                }
            }
        }
        return view;
    }

    @Override
    protected boolean isEnabled(@NotNull XValueNodeImpl node, @NotNull AnActionEvent e) {
        return super.isEnabled(node, e) && DebuggerUIUtil.hasEvaluationExpression(node.getValueContainer())
                && getWatchesView(e) != null;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        DataContext dataContext = e.getDataContext();
        if (dataContext == null) {
            return;
        }

        // A multi-selection returns several nodes, and each is handled independently, so one click
        // can add several watches.
        List<XValueNodeImpl> nodes = XDebuggerTreeActionBase.getSelectedNodes(dataContext);
        if (nodes == null) {
            return;
        }
        for (XValueNodeImpl node : nodes) {
            // Null nodes and nodes without a name are skipped, and the loop continues with the
            // rest.
            if (node == null){
                continue;
            }
            String name = node.getName();
            if (name != null){
                perform(node, name, e);
            }
        }
    }

    protected void perform(XValueNodeImpl node, @NotNull final String nodeName, AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        // The name is stored before the message is sent, so the store already holds it when
        // clients receive the add.
        WatchDaoFactory.getWatchDao(project).addWatchVar(nodeName);
        // 添加监听信息
        NioWebSocketServer.getInstance(project)
                .sendAll(ClientInfoParser.parseToResponseAddWatchInfo(nodeName));
    }
}
