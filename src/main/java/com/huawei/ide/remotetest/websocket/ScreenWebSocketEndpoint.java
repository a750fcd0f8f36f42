/*
 * Client websocket for screen mirroring. Text messages go into NewPhoneView's shared text queue,
 * and binary frames go to the ScreenBuffer singleton through grabFrame. The constructor clears the
 * text queue before connecting and initialises ScreenBuffer only after connectToServer returns
 * without throwing. Consecutive orientation_change texts are collapsed so only the first is
 * queued. The queue is capped at 100 pending entries. sendText, onOpen and close share the
 * instance lock. close() nulls the session, after which sendText silently does nothing.
 */
package com.huawei.ide.remotetest.websocket;

import com.google.common.base.Preconditions;
import com.huawei.ide.remotedevice.ui.NewPhoneView;
import com.huawei.ide.remotetest.screen.buffer.ScreenBuffer;
import com.huawei.ide.remotetest.util.observer.WebSocketCloseObserver;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.net.ssl.CertificateManager;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.ssl.SSLContext;
import javax.websocket.ClientEndpoint;
import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.Decoder;
import javax.websocket.DeploymentException;
import javax.websocket.Encoder;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import org.apache.tomcat.websocket.pojo.PojoEndpointClient;

/**
 * 投屏WebSocket
 */
@ClientEndpoint
public class ScreenWebSocketEndpoint {
    private static final Logger LOG = Logger.getInstance(ScreenWebSocketEndpoint.class);

    public static final String REASON_REACH_USER_MAX = "reach user maximum access";
    public static final String REASON_AGENT_CLOSED = "agent hdc websocket close";
    public static final String REASON_NOT_FIND_AGENT = "not find correspond agent";
    public static final String DEVICE_CLEANUP = "DEVICE_CLEANUP";

    /**
     * 30 MiB (31,457,280 bytes) for both text and binary buffers, thirty times the limit in
     * HdcWebSocketEndpoint.
     */
    private static final int BUFFER_SIZE = 1024 * 1024 * 30;

    private Session session;

    /**
     * Holds the previous text message. It starts empty, so the first orientation_change is never
     * suppressed.
     */
    private String textMessage = "";

    private WebSocketCloseObserver webSocketCloseObserver;

    /**
     * 构造器
     *
     * @param screenUrl 投屏连接url
     * @throws IOException io异常
     * @throws DeploymentException 部署异常
     */
    public ScreenWebSocketEndpoint(String screenUrl) throws IOException, DeploymentException {
        Preconditions.checkNotNull(screenUrl);
        WebSocketContainer container = ContainerProvider.getWebSocketContainer();
        try {
            // Clearing first keeps messages left over from an earlier connection out of the new
            // stream.
            NewPhoneView.getTextMessageQueue().clear();
            // 配置
            ClientEndpointConfig config = createClientConfig();
            container.connectToServer(new PojoEndpointClient(this, new ArrayList<>()), config, URI.create(screenUrl));
        } finally {
            LOG.info("ScreenWebSocketEndpoint init finish");
        }
        // Reached only when connecting succeeded, because the finally block above lets exceptions
        // through.
        ScreenBuffer.getInstance().init();
    }

    private ClientEndpointConfig createClientConfig() {
        ClientEndpointConfig.Builder builder = ClientEndpointConfig.Builder.create();
        ArrayList<Class<? extends Decoder>> decoders = new ArrayList<>();
        ArrayList<Class<? extends Encoder>> encoders = new ArrayList<>();
        ArrayList<String> preferredSubprotocols = new ArrayList<>();
        ClientEndpointConfig config = builder.decoders(decoders).encoders(encoders)
                .preferredSubprotocols(preferredSubprotocols).build();
        // 获取IDE Tomcat 的信任的SSLContext
        SSLContext sslContext = CertificateManager.getInstance().getSslContext();
        if (sslContext == null) {
            LOG.warn("SSLSocket is not defined by IDE certificateManager");
        }

        config.getUserProperties().put("org.apache.tomcat.websocket.SSL_CONTEXT", sslContext);
        return config;
    }

    /**
     * 连接打开
     *
     * @param session            连接之后回调
     */
    @OnOpen
    public synchronized void onOpen(Session session) {
        LOG.info("open ScreenWebSocketEndpoint");
        this.session = session;
        this.session.setMaxTextMessageBufferSize(BUFFER_SIZE);
        this.session.setMaxBinaryMessageBufferSize(BUFFER_SIZE);
    }

    /**
     * 连接关闭
     *
     * @param session            连接之后回调
     * @param reason             关闭原因
     */
    @OnClose
    public void onClose(Session session, CloseReason reason) {
        LOG.info("close ScreenWebSocketEndpoint");
        // Without a reason phrase the observer is not called.
        if (reason == null || reason.getReasonPhrase() == null) {
            return;
        }
        if (webSocketCloseObserver != null) {
            webSocketCloseObserver.webSocketClose(reason.getCloseCode().getCode(), reason.getReasonPhrase());
        }
    }

    /**
     * onTextMessage
     *
     * @param message 字符消息
     */
    @OnMessage
    public void onTextMessage(final String message) {
        // textMessage is updated even when this message is later suppressed or dropped. For
        // example, "orientation_change A" then "orientation_change B" drops B, while
        // "orientation_change A", "x", "orientation_change B" queues all three.
        String lastTextMessage = textMessage;
        textMessage = message;
        if (lastTextMessage != null && lastTextMessage.contains("orientation_change")
                && message != null && message.contains("orientation_change")) {
            // 如果有连续发送 orientation_change 信息，在发送旋转 RotationEvent 时，会有旋转聚焦位置错误或者画面变形的问题
            return;
        }
        ConcurrentLinkedQueue<String> textMessageQueue = NewPhoneView.getTextMessageQueue();
        // Once 100 messages are waiting unread, new ones are discarded.
        // ConcurrentLinkedQueue.size() walks the whole queue.
        if (message != null && textMessageQueue.size() < 100) {
            textMessageQueue.add(message);
        }
    }

    /**
     * onBinaryMessage
     *
     * @param message 写入Channel
     */
    @OnMessage
    public void onBinaryMessage(final ByteBuffer message, final Session session) {
        if (message != null) {
            // Frames are handed over as received; any decoding happens in ScreenBuffer.
            ScreenBuffer.getInstance().grabFrame(message);
        }
    }

    /**
     * onError
     *
     * @param throwable 异常
     */
    @OnError
    public void onError(final Throwable throwable) {
        // Errors are logged at info level only; nothing is reset here.
        LOG.info(" websocket error:", throwable);
    }

    /**
     * 发送消息
     *
     * @param msg 消息
     */
    public synchronized void sendText(final String msg) {
        // Sending while disconnected is a silent no-op. IO failures are logged as a warning, not
        // thrown to the caller.
        if (session == null || !session.isOpen()) {
            return;
        }
        try {
            this.session.getBasicRemote().sendText(msg);
        } catch (IOException e) {
            LOG.warn("close screen websocket exception:", e);
        }
    }

    /**
     * 关闭WebSocket Session
     */
    public synchronized void close(String reason) {
        if (this.session == null) {
            return;
        }
        // An already-closed session is just discarded, so session.close is called only on an open
        // session.
        if (!this.session.isOpen()) {
            this.session = null;
        }
        try {
            if (this.session != null) {
                this.session.close(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, reason));
            }
        } catch (IOException exception) {
            LOG.warn("close screen websocket exception: ", exception);
        }
        // The session is nulled on every path, including when close threw.
        this.session = null;
    }

    /**
     * 设置接口Callback
     *
     * @param webSocketCloseObserver 回调
     */
    public void setWebSocketCloseObserver(WebSocketCloseObserver webSocketCloseObserver) {
        // Replaces any earlier observer. onClose reads this field without the instance lock.
        this.webSocketCloseObserver = webSocketCloseObserver;
    }
}
