/*
 * Ties the plugin's services to the project lifecycle and to debugger events. When a project
 * opens, it starts the WebSocket server on a pooled thread, initialises DebugSessionManager and
 * subscribes a listener to XDebuggerManager.TOPIC; when the project closes, it shuts the server
 * down, again off the calling thread. The listener keeps DebugSessionManager pointed at the
 * current debug process, resets state and the watch cache when a process starts, and sends
 * connected clients an empty autocomplete variable set when one stops.
 */
package com.huawei.xray.debug.listener;

import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.debug.DebugSessionManager;
import com.huawei.xray.debug.viewer.parser.ClientInfoParser;
import com.huawei.xray.debug.viewer.server.socket.NioWebSocketServer;
import com.intellij.debugger.engine.JavaDebugProcess;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebuggerManagerListener;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 在项目打开后，该监听启动Socket Server服务，并订阅调试消息。
 *
 */
public class RegisterServicesListener implements ProjectManagerListener {
    /**
     * The server starts asynchronously, while session init and the subscription run at once on the
     * calling thread, so they can finish before the socket is ready.
     */
    @Override
    public void projectOpened(@NotNull Project project) {
        // 在项目打开后，启动Socket Server服务
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            NioWebSocketServer nioWebSocketServer = NioWebSocketServer.getInstance(project);
            nioWebSocketServer.initServerSocket();
        });

        // 项目打开，初始化调试
        DebugSessionManager.getInstance(project).init();

        // 向project订阅调试消息
        registerDebuggerMessageBus(project);
    }

    /**
     * 向project订阅调试消息
     *
     * @param project 项目空间
     */
    private void registerDebuggerMessageBus(@NotNull Project project) {
        // 订阅调试模块的状态改变信息
        project.getMessageBus().connect().subscribe(XDebuggerManager.TOPIC, new MyXDebuggerManagerListener(project));
    }

    @Override
    public void projectClosed(@NotNull Project project) {
        // Shutdown also runs on a pooled thread, so projectClosed returns before the socket is
        // closed.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            NioWebSocketServer nioWebSocketServer = NioWebSocketServer.getInstance(project);
            nioWebSocketServer.closeServerSocket();
        });
    }

    /**
     * 项目调试监听器
     *
     */
    static class MyXDebuggerManagerListener implements XDebuggerManagerListener {
        /**
         * Held so that each callback reaches the per-project DebugSessionManager, watch store and
         * server.
         */
        private final Project project;

        /**
         * 构造器
         *
         * @param project 项目空间
         */
        MyXDebuggerManagerListener(@NotNull Project project) {
            this.project = project;
        }

        @Override
        public void currentSessionChanged(@Nullable XDebugSession previousSession, @Nullable XDebugSession currentSession) {
            if (currentSession != null) {
                DebugSessionManager.getInstance(project).changeCurrentDebugSessionListener(currentSession.getDebugProcess());

                // Switches only on a move from a non-Java process to a Java one, such as native to
                // Java; a move from Java to Java, or a first session with no previous one, leaves
                // it alone.
                if (previousSession != null
                        && !(previousSession.getDebugProcess() instanceof JavaDebugProcess)
                        && (currentSession.getDebugProcess() instanceof JavaDebugProcess)) {
                    DebugSessionManager.getInstance(project).switchToJavaSession();
                }
            }
        }

        /**
         * The manager is re-initialised before the new process is attached, and the watch cache is
         * cleared last, so cached values from an earlier run do not carry into this one.
         */
        @Override
        public void processStarted(@NotNull XDebugProcess debugProcess) {
            // 初始化调试会话管理
            DebugSessionManager.getInstance(project).init();

            // 绑定当前调试会话
            DebugSessionManager.getInstance(project).attachDebugSession(project, debugProcess);

            // 清空对象数据缓存
            WatchDaoFactory.getWatchDao(project).clearAllValues();
        }

        /**
         * Sends an empty variable set through sendAll so that connected clients stop offering
         * variables from the finished session.
         */
        @Override
        public void processStopped(@NotNull XDebugProcess debugProcess) {
            // 停止调试的时候，发送空的自动补全变量信息
            NioWebSocketServer.getInstance(project).sendAll(
                    ClientInfoParser.parseToResponseAutoCompleteVarsInfo(new HashSet<>()));
        }
    }
}
