/*
 * Adds the expression found in the editor context to the visual watch list. getTextToEvaluate
 * resolves the text asynchronously, and only on success is it stored in the project's watch store
 * and broadcast to all WebSocket clients.
 */
package com.huawei.xray.debug.viewer.actions;

import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.viewer.parser.ClientInfoParser;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.impl.actions.handlers.XAddToWatchesFromEditorActionHandler;

import org.jetbrains.annotations.NotNull;

public class XAddToVisualWatchesActionHandler extends XAddToWatchesFromEditorActionHandler {
    @Override
    protected void perform(@NotNull XDebugSession session, DataContext dataContext) {
        getTextToEvaluate(dataContext, session).onSuccess(text -> {
            // A null result adds nothing, and a failed promise never reaches this callback.
            if (text != null) {
                Project project = session.getProject();
                WatchDaoFactory.getWatchDao(project).addWatchVar(text);
                NioWebSocketServer.getInstance(project).sendAll(ClientInfoParser.parseToResponseAddWatchInfo(text));
            }
        });
    }
}
