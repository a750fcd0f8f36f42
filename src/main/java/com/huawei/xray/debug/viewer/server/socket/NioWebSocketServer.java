package com.huawei.xray.debug.viewer.server.socket;

import com.huawei.xray.debug.util.BundleUtil;
import com.huawei.xray.debug.util.JacksonUtil;
import com.huawei.xray.debug.viewer.parser.model.ResponseInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.io.IOException;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocketFactory;

import org.jetbrains.annotations.NotNull;

/**
 * webSocket服务器
 *
 */

public class NioWebSocketServer {

    private static final String LOCAL_HOST = "127.0.0.1";

    /**
     * 日志
     */
    private static final Logger LOG = Logger.getInstance(NioWebSocketHandler.class);

    private static final Object INSTANCE_LOCK = new Object();
    private static final Object PORT_LOCK = new Object();
    private static final Map<Project, NioWebSocketServer> SINGLE_MAP = new HashMap<>();
    private static final Map<Project, Integer> PORT_MAP = new ConcurrentHashMap<>();
    private static final int MIN_PORT = 40222;
    private static final int MAX_PORT = 40322;
    /**
     * Shared by every project's server: one thread accepts connections and one handles their I/O.
     */
    private static NioEventLoopGroup boss = new NioEventLoopGroup(1);
    private static NioEventLoopGroup work = new NioEventLoopGroup(1);
    /**
     * The next port to try. Static, so each scan starts after the port last handed out, and wraps
     * from MAX_PORT to MIN_PORT. Range 40222 to 40322 inclusive, 101 ports.
     */
    private static int PORT = MIN_PORT;
    private final Project project;
    private Channel channel;

    private NioWebSocketServer(@NotNull Project project) {
        this.project = project;
    }

    /**
     * 单例模式
     *
     * @return 返回类自身
     */
    @NotNull
    public static NioWebSocketServer getInstance(@NotNull Project project) {
        synchronized (INSTANCE_LOCK) {
            if (SINGLE_MAP.get(project) == null) {
                SINGLE_MAP.put(project, new NioWebSocketServer(project));
            }
            return SINGLE_MAP.get(project);
        }
    }

    public static int getUsedPort(@NotNull Project project) {
        return PORT_MAP.getOrDefault(project, -1);
    }

    // 从PORT起依次尝试连接，连接失败的第一个端口视为未被占用
    // Each port is tried at most once a scan. The next scan starts after the port handed out, so
    // that port is not handed out again before its server binds it.
    private static int getUnUsedPort() {
        synchronized (PORT_LOCK) {
            // The counter tried only caps the loop at 101 attempts. PORT is the port actually
            // probed, and it advances after each attempt.
            for (int tried = MIN_PORT; tried <= MAX_PORT; tried++, PORT++) {
                if (PORT > MAX_PORT) {
                    PORT = MIN_PORT;
                }
                // Opens a TLS socket to the port, and a refused connection or any other I/O error
                // counts the port as free. For example, with PORT at 40322 and nothing listening
                // there, 40322 is returned and PORT becomes 40323, so the next call wraps to 40222
                // before probing.
                try (Socket socket = SSLSocketFactory.getDefault().createSocket(LOCAL_HOST, PORT);) {
                    if (!socket.isConnected()) {
                        return PORT++;
                    }
                } catch (IOException ex) {
                    return PORT++;
                }
            }
            // Reached only after all 101 ports accepted a connection.
            LOG.error(BundleUtil.getDebuggerString("no.port.available"));
            return -1;
        }
    }

    public void initServerSocket() {
        LOG.info(BundleUtil.getDebuggerString("start.web.socket.server"));

        int port = getUnUsedPort();
        if (port == -1) {
            return;
        }
        // Recorded before binding, so getUsedPort reports the port as soon as it is chosen.
        PORT_MAP.put(project, port);
        try {
            ServerBootstrap serverBootstrap = new ServerBootstrap();
            serverBootstrap.group(boss, work);
            serverBootstrap.channel(NioServerSocketChannel.class);
            serverBootstrap.childHandler(new NioWebSocketChannelInitializer(project));
            // sync waits for the bind to finish. The channel is kept so that isReady and
            // closeServerSocket can reach it.
            channel = serverBootstrap.bind(LOCAL_HOST, port).sync().channel();

            LOG.info(MessageFormat.format(BundleUtil.getDebuggerString("web.socket.at.port"), port));

            // Blocks this thread until the server channel closes, for example through
            // closeServerSocket.
            channel.closeFuture().sync();
        } catch (InterruptedException ex) {
            // An interrupt while waiting is only logged, and the recorded port stays in PORT_MAP.
            LOG.warn(ex.getMessage());
        }
    }

    public void closeServerSocket() {
        if (channel != null) {
            channel.close();
        }
        // The next getInstance builds a fresh server, and getUsedPort returns -1 again.
        synchronized (INSTANCE_LOCK) {
            SINGLE_MAP.remove(project);
        }
        PORT_MAP.remove(project);
    }

    public boolean isReady() {
        // True only after a successful bind and while the server channel is still open.
        return channel != null && channel.isActive();
    }

    public void sendAll(ResponseInfo responseInfo) {
        // If serialization fails, the error is logged and nothing is sent.
        String message = null;
        try {
            message = JacksonUtil.object2JsonString(responseInfo);
        } catch (IOException ex) {
            LOG.error(ex.getMessage());
        }
        if (message != null) {
            TextWebSocketFrame tws = new TextWebSocketFrame(message);
            // 广播

            ChannelSupervise.getInstance(project).send2All(tws);
        }
    }
}
