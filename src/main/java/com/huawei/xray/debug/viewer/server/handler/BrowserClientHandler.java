/*
 * Handles the web socket life cycle for one project's browser view. On connect it starts listening
 * for look-and-feel changes and, later on the UI thread, broadcasts the watched variables and
 * refreshes the watch data. Incoming text is parsed from JSON into a request and passed to the
 * analyzer, and on close the look-and-feel listener is disconnected. Outgoing data goes through
 * the project's web socket server, which sends it to all of that project's clients, not just the
 * sender.
 */
package com.huawei.xray.debug.viewer.server.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.debug.DebugSessionManager;
import com.huawei.xray.debug.util.BundleUtil;
import com.huawei.xray.debug.util.JacksonUtil;
import com.huawei.xray.debug.viewer.analyzer.ClientInfoAnalyzer;
import com.huawei.xray.debug.viewer.analyzer.model.RequestInfo;
import com.huawei.xray.debug.viewer.parser.ClientInfoParser;
import com.huawei.xray.debug.viewer.parser.model.ResponseInfo;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.UIUtil;

import io.netty.channel.ChannelHandlerContext;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class BrowserClientHandler implements WsHandler {
    private static final Logger LOG = Logger.getInstance(BrowserClientHandler.class);
    private final Project project;
    /**
     * Message bus subscription made in onConnect and disconnected in onClose.
     */
    private MessageBusConnection lafConnection;

    public BrowserClientHandler(@NotNull Project project) {
        this.project = project;
    }

    @Override
    public void onConnect(ChannelHandlerContext channelHandlerContext) {
        LOG.info(BundleUtil.getDebuggerString("web.handler.connected"));
        // Each connect adds a listener that broadcasts {"theme":"dark"} or {"theme":"light"} to
        // every client of this project on any look-and-feel change, until this client closes.
        lafConnection = ApplicationManager.getApplication().getMessageBus().connect();
        lafConnection.subscribe(LafManagerListener.TOPIC,
                (LafManagerListener) source -> {
                    // The theme is read each time the listener fires, not once at connect time.
                    ObjectMapper mapper = new ObjectMapper();
                    ObjectNode retNode = mapper.createObjectNode();
                    if (UIUtil.isUnderDarcula()) {
                        retNode.put("theme", "dark");
                    } else {
                        retNode.put("theme", "light");
                    }
                    // The JSON text becomes the response payload and is broadcast, not sent only
                    // on this channel.
                    ResponseInfo responseInfo = new ResponseInfo(retNode.toString());
                    NioWebSocketServer.getInstance(project).sendAll(responseInfo);
                });
        // 连接建立后，向客户端发送被观察的变量
        ApplicationManager.getApplication().invokeLater(() -> {
            // The list goes to every connected client of the project, so clients that are already
            // open receive it again.
            NioWebSocketServer.getInstance(this.project).sendAll(
                ClientInfoParser.parseToObservedVarsInfo(WatchDaoFactory.getWatchDao(project).getWatchVars()));

            // 用于首次登陆时，被观察的变量始终显示在界面上
            DebugSessionManager.getInstance(this.project).updateWatchData();
        });
    }

    @Override
    public void onMessage(ChannelHandlerContext channelHandlerContext, String message) {
        // Null and empty frames are logged and dropped before any parsing.
        if (message == null || "".equals(message)) {
            LOG.warn(BundleUtil.getDebuggerString("request.message.empty"));
            return;
        }
        try {
            RequestInfo requestInfo = JacksonUtil.jsonString2Object(message, RequestInfo.class);
            // A parse that yields null is handled the same way as an empty message.
            if (requestInfo == null) {
                LOG.warn(BundleUtil.getDebuggerString("request.message.empty"));
                return;
            }
            ClientInfoAnalyzer.analyzerRequestInfo(project, requestInfo);
        } catch (IOException e) {
            // Parse or analyzer I/O failures are logged with their message only and are not
            // rethrown.
            LOG.error(e.getMessage());
        }
    }

    @Override
    public void onClose(ChannelHandlerContext channelHandlerContext) {
        // Null when onConnect never ran for this handler, so a close without a connect does
        // nothing.
        if (lafConnection != null) {
            lafConnection.disconnect();
        }
    }
}
