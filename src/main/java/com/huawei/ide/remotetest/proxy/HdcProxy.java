package com.huawei.ide.remotetest.proxy;

import com.huawei.ide.remotetest.listener.HdcTransferListener;
import com.huawei.ide.remotetest.util.Envelop;
import com.huawei.ide.remotetest.util.EventLog;
import com.huawei.ide.remotetest.util.observer.WebSocketCloseObserver;
import com.huawei.ide.remotetest.websocket.HdcWebSocketEndpoint;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.concurrency.AppExecutorUtil;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.websocket.DeploymentException;

/**
 * A proxy for connecting to a remote HDC server.
 */
public class HdcProxy {
    private static final Logger LOG = Logger.getInstance(HdcProxy.class);
    /**
     * volatile so that threads taking the unsynchronized fast path in getInstance see a fully
     * constructed instance.
     */
    private static volatile HdcProxy myInstance;
    private static final int DEVECO_HDC_SERVER_PORT = 18888;
    /**
     * Null means stopped; the setup thread checks this after binding to detect a stopProxy that
     * ran in the meantime.
     */
    private ScheduledExecutorService scheduledExecutorService = null;
    private ServerSocket serverSocket;
    private Socket currentSocket = null;
    private HdcWebSocketEndpoint currentWS = null;
    private EventLoopGroup bossEventLoopGroup;
    private EventLoopGroup workEreventLoopGroup;
    /**
     * Read when each connection is initialized, so a new listener only affects connections
     * accepted after it is set.
     */
    private HdcTransferListener hdcTransferListener;
    public interface OnBindHdcListener{
        /**
         * When the hdc server binds successfully.
         */
        void hdcBindSucceed();
    }
    private HdcProxy() {}

    public static int getLocalServerPort() {
        return DEVECO_HDC_SERVER_PORT;
    }

    public static HdcProxy getInstance() {
        if (myInstance == null) {
            synchronized (HdcProxy.class) {
                if (myInstance == null) {
                    myInstance = new HdcProxy();
                }
            }

        }
        return myInstance;
    }

    /**
     * Shutting down the old executor first cancels any previous heartbeat. The setup runs on a
     * pooled thread, so this returns before the bind has happened. Failures are reported to the
     * event log rather than thrown to the caller.
     */
    public synchronized void startProxy(String url, OnBindHdcListener hdcListener, Project project,WebSocketCloseObserver server) {
        LOG.warn("Start proxy.");
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        scheduledExecutorService = AppExecutorUtil.createBoundedScheduledExecutorService("EMULATOR-KIT-HDC", 1);
        ApplicationManager.getApplication().executeOnPooledThread(() -> executeStartProxy(url, hdcListener, project, server));
    }

    private void executeStartProxy(String url,OnBindHdcListener hdcListener, Project project,WebSocketCloseObserver server){
        try {
            // Releases the previous event loops and WebSocket before the fields are overwritten
            // with new ones.
            closeExist();
            HdcWebSocketEndpoint tempWS = connectToWsServer(url);
            // Stored before the bind so that stopProxy can still close the WebSocket if the bind
            // fails.
            currentWS = tempWS;
            tempWS.setHdcWebSocketCloseObserver(server);
            // Configuring the netty
            ServerBootstrap bootstrap = new ServerBootstrap();
            // One thread accepts connections and one thread handles all connection I/O.
            bossEventLoopGroup = new NioEventLoopGroup(1);
            workEreventLoopGroup = new NioEventLoopGroup(1);
            // TCP_NODELAY sends small chunks without Nagle batching; keep-alive probes are turned
            // off for accepted sockets.
            bootstrap.group(bossEventLoopGroup, workEreventLoopGroup)
                    .channel(NioServerSocketChannel.class)
                    .childOption(ChannelOption.SO_KEEPALIVE, false)
                    .childOption(ChannelOption.TCP_NODELAY, true)
                    .childOption(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                    .childHandler(getChannelInitializer(tempWS));

            // bind address
            bootstrap.bind("127.0.0.1", DEVECO_HDC_SERVER_PORT).sync();

            // Holds the same monitor as startProxy and stopProxy, so checking the executor and
            // scheduling on it cannot interleave with a stop.
            synchronized (this) {
                if (scheduledExecutorService == null) {
                    // stopProxy ran before the heartbeat was scheduled, so release what was bound.
                    stopProxy();
                    // Returns without calling the bind listener.
                    return;
                }
                // Sends the heartbeat packets
                scheduledExecutorService.scheduleWithFixedDelay(() -> {
                    try {
                        // The IOException is caught so that one failed heartbeat does not end the
                        // fixed-delay schedule.
                        tempWS.sendText(new Envelop("EVENT_LOOP", "LOOP").toJSONString());
                    } catch (IOException e) {
                        LOG.info("send Text LOOP error ", e);
                    }
                }, 10, 30, TimeUnit.SECONDS);
            }
            // Called on the pooled thread, and only after both the bind and the heartbeat
            // scheduling succeed.
            if (hdcListener != null) {
                hdcListener.hdcBindSucceed();
            }
        } catch (InterruptedException | DeploymentException | IOException e) {
            // Fields already assigned before the failure stay in place until the next start or
            // stop.
            EventLog.warn(project,"hdc bind error : " + e.getMessage());
        }
    }

    /**
     * Each resource is null-checked before it is released.
     */
    public synchronized void stopProxy() {
        LOG.warn("Stop hdc proxy.");
        if (scheduledExecutorService != null) {
            try {
                // Do not wait for asynchronous task completion is needed
                scheduledExecutorService.shutdownNow();
            } catch (IllegalStateException | SecurityException e) {
                scheduledExecutorService = null;
            }

            // Nulled even after a failed shutdown, because executeStartProxy takes a null executor
            // to mean a stop has happened.
            scheduledExecutorService = null;
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                LOG.warn(e.toString());
            } finally {
                serverSocket = null;
            }
        }
        if (currentSocket != null) {
            try {
                currentSocket.close();
            } catch (IOException e) {
                LOG.warn(e.toString());
            } finally {
                currentSocket = null;
            }
        }
        if (currentWS != null) {
            currentWS.close("close by stopProxy");
            currentWS = null;
        }
        if (bossEventLoopGroup != null) {
            // Quiet period 0 and timeout 5 s; this call returns without waiting for the shutdown
            // to finish.
            bossEventLoopGroup.shutdownGracefully(0, 5, TimeUnit.SECONDS);
        }
        if (workEreventLoopGroup != null) {
            workEreventLoopGroup.shutdownGracefully(0, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * The endpoint constructor opens the connection; its IOException or DeploymentException
     * propagates to executeStartProxy.
     */
    private HdcWebSocketEndpoint connectToWsServer(String url) throws IOException, DeploymentException {
        // Connect to WebSocket
        return new HdcWebSocketEndpoint(url);
    }

    /**
     * One initializer serves every accepted connection, and each connection shares the same
     * endpoint.
     */
    private ChannelInitializer<SocketChannel> getChannelInitializer(HdcWebSocketEndpoint hdcWebSocketEndpoint){
        return new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) {
                ChannelPipeline pipeline = ch.pipeline();
                // The endpoint is given the channel of each newly accepted connection, in accept
                // order.
                hdcWebSocketEndpoint.setChannel(ch);
                // A new decoder is created per connection because a ByteToMessageDecoder holds
                // per-channel state and cannot be shared.
                pipeline.addLast(new HdcMessageDecoder(hdcWebSocketEndpoint,hdcTransferListener));
            }
        };
    }

    /**
     * Does not null the fields or stop the executor; executeStartProxy overwrites the fields right
     * after this.
     */
    private void closeExist(){
        if (bossEventLoopGroup != null){
            bossEventLoopGroup.shutdownGracefully(0, 5, TimeUnit.SECONDS);
        }
        if (workEreventLoopGroup != null){
            workEreventLoopGroup.shutdownGracefully(0, 5, TimeUnit.SECONDS);
        }
        if (currentWS != null) {
            currentWS.close("New socket client connected");
        }
    }

    public HdcTransferListener getHdcTransferListener() {
        return hdcTransferListener;
    }

    public void setHdcTransferListener(HdcTransferListener hdcTransferListener) {
        this.hdcTransferListener = hdcTransferListener;
    }
}
