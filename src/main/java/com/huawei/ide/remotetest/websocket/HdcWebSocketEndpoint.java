/*
 * Bridges a websocket to a Netty channel. The constructor connects at once, using the IDE's
 * SSLContext. Binary frames from the server are written into the channel supplied by setChannel,
 * and sendBinary pushes bytes the other way. The channel can be set after the connection opens, so
 * onBinaryMessage polls until it appears or a wait limit runs out. A close with a reason phrase is
 * forwarded to the registered WebSocketCloseObserver. close() ends the session and nulls it, after
 * which sendBinary does nothing.
 */
package com.huawei.ide.remotetest.websocket;

import com.google.common.base.Preconditions;
import com.huawei.ide.remotetest.util.observer.WebSocketCloseObserver;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.net.ssl.CertificateManager;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.websocket.ClientEndpoint;
import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.DeploymentException;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import org.apache.tomcat.websocket.pojo.PojoEndpointClient;

/**
 * HdcWebSocketEndpoint
 */
@ClientEndpoint
public class HdcWebSocketEndpoint {
    private static final Logger LOG = Logger.getInstance(HdcWebSocketEndpoint.class);
    /**
     * Wait limit for onBinaryMessage: 400 polls of 500 ms each, about 200 seconds.
     */
    private static final int LOOP_COUNT = 400;
    /**
     * 1 MiB (1,048,576 bytes), applied to both text and binary buffers in onOpen.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private Session session;

    private WebSocketCloseObserver webSocketCloseObserver;


    /**
     * volatile because setChannel runs on another thread while onBinaryMessage polls this field.
     */
    private volatile Channel channel;

    /**
     * Counts polls across all messages. It is reset to zero only when it passes LOOP_COUNT.
     */
    private int myCount = 0;

    /**
     * 构造器
     *
     * @param hdcUrl hdc 连接url
     * @throws IOException
     * @throws DeploymentException
     */
    public HdcWebSocketEndpoint(String hdcUrl) throws IOException, DeploymentException {
        // A null URL fails fast with NullPointerException, before any connection attempt.
        Preconditions.checkNotNull(hdcUrl);
        WebSocketContainer container = ContainerProvider.getWebSocketContainer();
        try {
            // 配置
            ClientEndpointConfig config = createClientConfig();
            // PojoEndpointClient routes the annotated callbacks to this instance. Handshake
            // failures leave the constructor as IOException or DeploymentException.
            container.connectToServer(new PojoEndpointClient(this, new ArrayList<>()), config, URI.create(hdcUrl));
        } finally {
            LOG.info("HdcWebSocketEndpoint init finish");
        }
    }

    private ClientEndpointConfig createClientConfig() {
        ClientEndpointConfig.Builder builder = ClientEndpointConfig.Builder.create();
        ClientEndpointConfig config = builder.decoders(new ArrayList<>()).encoders(new ArrayList<>())
                .preferredSubprotocols(new ArrayList<>()).build();

        // 获取IDE Tomcat 的信任的SSLContext
        SSLContext sslContext = CertificateManager.getInstance().getSslContext();
        if (sslContext == null) {
            LOG.warn("SSLSocket is not defined by IDE certificateManager");
        }

        // Tomcat's websocket client reads this user property to choose the SSLContext for secure
        // connections. A null value is stored as well, with only the warning above.
        config.getUserProperties().put("org.apache.tomcat.websocket.SSL_CONTEXT", sslContext);
        return config;
    }

    /**
     * 设置接口Callback
     *
     * @param webSocketCloseObserver 回调
     */
    public void setHdcWebSocketCloseObserver(WebSocketCloseObserver webSocketCloseObserver) {
        this.webSocketCloseObserver = webSocketCloseObserver;
    }

    /**
     * 连接打开
     *
     * @param session 连接之后回调
     */
    @OnOpen
    public void onOpen(Session session) {
        // sendBinary and close check this session for null, but sendText uses it directly.
        this.session = session;
        this.session.setMaxBinaryMessageBufferSize(BUFFER_SIZE);
        this.session.setMaxTextMessageBufferSize(BUFFER_SIZE);
    }

    /**
     * 连接关闭
     *
     * @param session 连接之后回调
     */
    @OnClose
    public void onClose(Session session, CloseReason reason) {
        LOG.info("The HdcWebSocketEndpoint is Closed.");
        if (reason != null) {
            // The observer is told only when both a reason phrase and an observer exist. Other
            // closes are just logged.
            if (reason.getReasonPhrase() != null && webSocketCloseObserver != null) {
                webSocketCloseObserver.webSocketClose(reason.getCloseCode().getCode(), reason.getReasonPhrase());
            }
        }
    }

    /**
     * onTextMessage
     *
     * @param message 字符消息
     */
    @OnMessage
    public void onTextMessage(String message) {
        // 暂时没要处理字符消息
    }

    /**
     * onBinaryMessage
     *
     * @param message 写入Channel
     * @throws IOException 异常
     */
    @OnMessage
    public void onBinaryMessage(ByteBuffer message, Session session) throws IOException {
        // 等待channel获取 ,
        while (channel == null) {
            // Each pass sleeps 500 ms. Once myCount reaches 401 it is reset and this message is
            // dropped without being written.
            LOG.warn("Channel null.");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt is logged, the flag is restored and this message is dropped.
                LOG.warn("onBinaryMessage: thread sleep interrupted .");
                Thread.currentThread().interrupt();
                return;
            }
            myCount++;
            if (myCount > LOOP_COUNT) {
                myCount = 0;
                return;
            }
        }
        if (channel.isActive()) {
            // Unpooled.wrappedBuffer shares the buffer's backing array instead of copying it.
            channel.writeAndFlush(Unpooled.wrappedBuffer(message.array()));
        } else {
            LOG.warn("Socket closed on binary message.");
        }
    }

    /**
     * onError
     *
     * @param throwable 异常
     */
    @OnError
    public void onError(Throwable throwable) {
        // Errors are only logged here; session cleanup is left to onClose and close.
        LOG.error("hdc websocket error:", throwable);
    }

    /**
     * 发送Binary消息
     *
     * @param bytes 字节数组
     * @param start 开始坐标
     * @param count 读取长度
     * @throws IOException 异常
     */
    public synchronized void sendBinary(byte[] bytes, int start, int count) throws IOException {
        // The slice [start, start+count) is wrapped without copying. An invalid range throws
        // before the session check, and a missing or closed session silently drops the data.
        ByteBuffer buffer = ByteBuffer.wrap(bytes, start, count);
        if (this.session != null && this.session.isOpen()) {
            this.session.getBasicRemote().sendBinary(buffer);
        }
    }

    /**
     * 发送消息
     *
     * @param msg 消息
     * @throws IOException io异常
     */
    public synchronized void sendText(final String msg) throws IOException {
        // 加入发送消息
        this.session.getBasicRemote().sendText(msg);
    }

    /**
     * 关闭WebSocket Session
     */
    public synchronized void close(String reason) {
        // Safe to call repeatedly. The session is nulled on every path, including a failed close.
        if (this.session == null) {
            return;
        }
        try {
            if (!this.session.isOpen()) {
                this.session = null;
            } else {
                // Sends close code 1000 (normal closure) with the caller's reason.
                this.session.close(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, reason));
            }
        } catch (IOException exception) {
            LOG.info("close hdc websocket exception:", exception);
        }
        this.session = null;
    }

    /**
     * 设置Netty Channel
     *
     * @param channel channel
     */
    public void setChannel(final Channel channel) {
        // A waiting onBinaryMessage sees the new channel within one 500 ms sleep.
        this.channel = channel;
    }
}
