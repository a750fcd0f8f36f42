/*
 * Shows a remote device's screen inside a device-skin image, forwards mouse input to the device as
 * JSON text messages, and manages the release of the device. Frames arrive through the
 * NewScreenJPanel observer; each one triggers a drain of the shared message queue and a repaint.
 * paintComponent recomputes the skin and screen rectangles, and the mouse listener uses the result
 * to turn panel coordinates into screen-relative ones. The volatile isRotating and
 * isChangingResolution flags are set before a request is sent and are cleared when the matching
 * status or screen message is handled. hidePhone stops the countdown, starts a release thread,
 * then waits a bounded time before stopping the screen engine and calling the hide callback.
 */
package com.huawei.ide.remotedevice.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ide.remotetest.datamodel.Device;
import com.huawei.ide.remotetest.datamodel.DeviceBorderPoint;
import com.huawei.ide.remotetest.proxy.ScreenProxy;
import com.huawei.ide.remotetest.screen.buffer.ScreenBuffer;
import com.huawei.ide.remotetest.task.ReleaseDeviceTask;
import com.huawei.ide.remotetest.util.EventLog;
import com.huawei.ide.remotetest.util.FormatUtil;
import com.huawei.ide.remotetest.util.Icons;
import com.huawei.ide.remotetest.util.LeftTimer;
import com.huawei.ide.remotetest.util.RemoteMessageBundle;
import com.huawei.ide.remotetest.util.observer.ScreenImageObserver;
import com.huawei.ide.remotetest.util.thread.DefaultThreadPool;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.ide.remotetest.util.trace.RemoteTraceUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.ComponentsKt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Swing panel that draws the streamed screen under the skin image and relays input; an inner
 * ProgressPanel covers the screen area while loading or showing a message.
 */
public class NewPhoneView extends JPanel {
    private static final Logger LOG = Logger.getInstance(NewPhoneView.class);

    /**
     * 竖直
     */
    public static final int TYPE_NORMAL = 0;

    /**
     * 水平
     */
    public static final int TYPE_REVERSE = 1;

    /**
     * 释放模式
     */
    public static final int RELEASE_MODAL_NORMAL = 1;

    /**
     * 释放模式
     */
    public static final int RELEASE_MODAL_TASK = 2;

    /**
     * project is disposed
     */
    public static final int RELEASE_PROJECT_CLOSE = 3;

    /**
     * Pixel distance from any screen edge inside which a drag is turned into a release; with a 300
     * px wide screen, x below 3 or above 297 counts as outside.
     */
    private static final int MAX_EDGE_FIX = 3;

    private static final long serialVersionUID = -7354350315787845423L;

    /**
     * Logs the thread name joined directly to the exception message for failures in the release
     * thread.
     */
    private static final Thread.UncaughtExceptionHandler UNCAUGHT_HANDLER
            = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            LOG.error(thread.getName() + throwable.getMessage());
        }
    };

    /**
     * Font sizes tried in order, from largest to smallest, until the progress text fits vertically
     * in the screen area.
     */
    private static final float[] OPTIONAL_FONT_SIZE = {16.0f, 12.0f, 8.0f, 6.0f};

    /**
     * Guards the draining of textMessageQueue so only one caller processes queued messages at a
     * time.
     */
    private static final Object MY_LOCK = new Object();

    private static int MARGIN = 10;

    /**
     * Static queue shared by every instance; it is handed out through getTextMessageQueue and
     * drained by handleMessages.
     */
    private static ConcurrentLinkedQueue<String> textMessageQueue = new ConcurrentLinkedQueue<>();

    /**
     * 负责设备图展示
     */
    public NewScreenJPanel screenJPanel;

    /**
     * True from a rotation request until a ROTATION_STATUS message arrives; while true,
     * orientation_change messages are ignored.
     */
    private volatile boolean isRotating = false;

    /**
     * True from a resolution request until the next screen message; it also blocks handling of
     * orientation_change.
     */
    private volatile boolean isChangingResolution = false;

    /**
     * False while the progress panel covers the screen, so paintComponent skips drawing the device
     * frame.
     */
    private volatile boolean displayImage = true;

    /**
     * Lets paintComponent skip drawing the skin image when false.
     */
    private volatile boolean displayBackImage = true;

    /**
     * Current skin image; it is replaced on rotation and screen messages, and its size drives the
     * layout in computeDisplayShape.
     */
    private Image backImg;

    // 图片显示的角度
    private int backImgDirection;

    private String deviceType;

    /**
     * Only phones and tablets rotate their border insets with the direction; other types keep the
     * borders as configured.
     */
    private boolean isPhoneOrTablet;

    /**
     * Resolution text taken from the last screen message; it is emptied while a resolution change
     * is in flight.
     */
    private volatile String resolution = "";

    // 异步释放设备使用的线程池
    private ExecutorService singleThreadExecutor = DefaultThreadPool.getExecutorService();

    private Project mProject;

    private Device device;

    private DeviceBorderPoint borderPoint;

    private LeftTimer leftTimer;

    private NewPhoneControlView controlView;

    private ProgressPanel progressPanel;

    private DisplayShape currentShape;

    // 释放设备时剩余的等待秒数
    private int count;

    /**
     * Callback run once the release wait ends, both on normal completion and on interruption, so
     * the caller can remove the device view.
     */
    public interface OnHidePhoneListener {
        void onHidePhone();
    }

    /**
     * Builds the view in portrait orientation; the screen panel and progress panel exist only when
     * a device is given.
     */
    public NewPhoneView(Project project, @NotNull Device device, DeviceBorderPoint borderPoint,
            NewPhoneControlView controlView) {
        this.mProject = project;
        this.device = device;
        this.borderPoint = borderPoint;
        this.controlView = controlView;
        setBackground(null);
        setOpaque(false);

        // 初始为竖直手机样式
        backImg = loadPhoneBackground(TYPE_NORMAL);
        backImgDirection = TYPE_NORMAL;
        // A null device gives an empty type, so the toLowerCase calls below still work.
        deviceType = device == null ? "" : device.getDeviceType();
        isPhoneOrTablet = "phone".equals(deviceType.toLowerCase(Locale.ROOT))
                || "tablet".equals(deviceType.toLowerCase(Locale.ROOT));

        if (null != device) {
            screenJPanel = new NewScreenJPanel(device, borderPoint);
            progressPanel = screenJPanel.getProgressPanel();
            add(progressPanel);
        }
        // One listener gets both click and motion events; it maps them into screen coordinates
        // before passing them on.
        NewPhoneView.MyMouseListener mouseListener = new MyMouseListener();
        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);
        // Attaches the control view to the countdown timer, so dispose must detach it again.
        initLeftTime();
        // Processes any messages queued before this view existed.
        handleMessages();
    }

    /**
     * Polls until the queue returns null, so messages added during the loop are handled in the
     * same pass; it runs from the constructor and from each frame change.
     */
    public synchronized void handleMessages() {
        synchronized (NewPhoneView.MY_LOCK) {
            for (String message = textMessageQueue.poll(); message != null; message = textMessageQueue.poll()) {
                onTextMessage(message);
            }
        }
    }

    /**
     * Handles a single JSON message; empty text or text that fails to parse is logged or dropped
     * with no change of state.
     */
    private void onTextMessage(String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }

        LOG.info(FormatUtil.formatString("onTextMessage={}", message));
        JSONObject messageObject = null;
        try {
            messageObject = JSON.parseObject(message);
        } catch (JSONException e) {
            LOG.error(FormatUtil.formatString("parse remote emulator message error: {}", message));
        }
        // A parse failure leaves messageObject null, so nothing below runs for that message.
        if (messageObject == null) {
            return;
        }

        // 设备方向改变时，按当前分辨率重新设置分辨率
        // {"action":"orientation_change"}
        if (messageObject.containsKey("action") && "orientation_change".equals(messageObject.getString("action"))) {
            // 仅在未旋转且未切换分辨率时处理
            if (!isRotating && !isChangingResolution) {
                // Reapplies the current resolution after an orientation change; when no resolution
                // is known yet, nothing is sent and no flag is set.
                String resolutionTemp = getResolution();
                if (!StringUtils.isEmpty(resolutionTemp)) {
                    // Set before sending so that a second orientation_change arriving before the
                    // reply is ignored.
                    isChangingResolution = true;
                    // Clearing the stored value lets the toolbar update on the next line reflect
                    // the pending change.
                    resolution = "";
                    controlView.updateToolbar();
                    // Hides the screen behind the loading animation until the screen message below
                    // calls showScreenImage.
                    showLoadingGif();
                    String event = "{\"type\":\"CHANGE_SCREEN_RESOLUTION\",\"message\":" + "\"" + resolutionTemp + "\"}";
                    sendTextMessage(event);
                }
            }
        }

        // 做旋转操作后返回结果log
        rotationStausAction(messageObject);

        // 屏幕信息：更新设备方向背景并取分辨率值
        if (messageObject.containsKey("action") && "screen".equals(messageObject.getString("action"))) {
            // The rotation value chooses both the skin image and the border rotation used in
            // computeDisplayShape.
            int direction = messageObject.getIntValue("rotation");
            backImg = loadPhoneBackground(direction);
            backImgDirection = direction;
            String resolutionMessage = messageObject.getString("resolution");
            // Drops the first three characters and the last one of the reported text; a value
            // shorter than four characters throws here.
            resolution = resolutionMessage.substring(3, resolutionMessage.length() - 1);

            // 改变分辨率操作后返回结果
            if (isChangingResolution) {
                if (!StringUtils.isEmpty(resolution)) {
                    EventLog.info(mProject, FormatUtil.formatString("The resolution is now {}p", resolution));
                }
                // The screen reply ends any pending resolution change, even when the parsed
                // resolution is empty.
                isChangingResolution = false;
                controlView.updateToolbar();
            }
            // 恢复显示屏幕图像
            showScreenImage();
        }
    }

    /**
     * Handles ROTATION_STATUS replies, where the message field holds the new direction.
     */
    private void rotationStausAction(JSONObject messageObject) {
        if (messageObject.containsKey("type") && "ROTATION_STATUS".equals(messageObject.getString("type"))) {
            // The old backImgDirection is compared before it is overwritten, so equal values mean
            // the screen did not turn.
            int direction = messageObject.getIntValue("message");
            backImg = loadPhoneBackground(direction);

            // Success or failure is logged only for rotations this view asked for; unrequested
            // status messages just update the skin.
            if (isRotating) {
                if (backImgDirection == direction) {
                    EventLog.warn(mProject, "Rotate screen failed: Rotation is not supported in this APP/UI");
                } else {
                    EventLog.info(mProject, "Rotate screen succeed");
                }

                isRotating = false;
                controlView.updateToolbar();
            }
            // Updated last so the comparison above sees the direction that was in effect before
            // the reply.
            backImgDirection = direction;
        }
    }

    public NewScreenJPanel getScreenJPanel() {
        return screenJPanel;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        // Recomputed on every paint from the current size and skin; the mouse mapping and the
        // display size sent to the device read this cached value.
        currentShape = computeDisplayShape();
        Rectangle skinRect = currentShape.skinRect;
        Rectangle frameRect = currentShape.frameRect;
        // Positions the overlay before the Swing paint so it lines up with the screen area of this
        // layout.
        progressPanel.setBoundAndSize(frameRect);
        // Runs the standard painting first; the screen and skin are drawn on top of it below.
        super.paintComponent(graphics);

        // Filter image display effect
        if (graphics instanceof Graphics2D) {
            setRenderingHint((Graphics2D) graphics);
        }

        // 先绘制设备屏幕，再绘制外壳背景
        if (null != screenJPanel.image&& displayImage) {
            // Drawn before the skin so the skin's frame covers the edges of the screen image.
            graphics.drawImage(screenJPanel.image, frameRect.x, frameRect.y, frameRect.width, frameRect.height, null);
        }

        if (displayBackImage) {
            graphics.drawImage(backImg, skinRect.x, skinRect.y, skinRect.width, skinRect.height, null);
        }
    }

    // Filter image display effect
    private void setRenderingHint(Graphics2D graphics2D) {
        // Applies quality, antialiasing and bilinear interpolation hints so the scaled frame and
        // skin look smooth.
        if (null != graphics2D) {
            Map<RenderingHints.Key, Object> map = new HashMap<>();
            // 默认是关闭
            map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            map.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            map.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            // INTERPOLATION-插值
            map.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            map.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            map.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            graphics2D.setRenderingHints(map);
        }
    }

    public void setIsRotating(boolean isRotate) {
        this.isRotating = isRotate;
    }

    public boolean getIsRotating() {
        return isRotating;
    }

    public boolean getIsChangingResolution() {
        return isChangingResolution;
    }

    public void setIsChangingResolution(boolean isChangingResolution) {
        this.isChangingResolution = isChangingResolution;
    }

    /**
     * Only the handing out of the reference happens under the lock; callers use the queue itself,
     * which is concurrent.
     */
    public static ConcurrentLinkedQueue<String> getTextMessageQueue() {
        synchronized (MY_LOCK) {
            return textMessageQueue;
        }
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * 心跳剩余时间
     */
    public void showTimer(int time) {
        // Sets the starting seconds on the timer from LeftTimer.getInstance().
        leftTimer.setLeftTime(time);
        // The callback counts down and notifies observers while time remains; at zero it stops the
        // timer and releases the phone on the Swing thread.
        leftTimer.startTimer(()-> {
            if (leftTimer.getLeftTime() > 0) {
                leftTimer.decrement();
                leftTimer.notifyAllObserver();
            } else {
                // Stopping the timer first keeps the zero branch from firing again while the
                // release is queued.
                leftTimer.stopTimer();
                SwingUtilities.invokeLater(()-> {
                    // 主动调用 release 释放
                    controlView.releasePhone();
                });
            }
        });
    }

    /**
     * Stops the screen proxy and releases the buffer, which ends the frame stream for every
     * observer.
     */
    private void stopEngine() {
        ScreenProxy.getInstance().stopProxy();
        ScreenBuffer.getInstance().release();
    }

    /**
     * 释放设备操作:
     * 1.启动释放线程后，需等待若干秒后才能去掉设备界面
     * 2.最多等待5S时间，等待期间先判断释放线程是否还存活
     * */
    public void hidePhone(OnHidePhoneListener onHidePhoneListener, int type, List<String> historyIdList) {
        // The countdown is stopped in every mode, including the early return below.
        leftTimer.stopTimer();
        // After the project is disposed, only the project-close mode goes on with the release.
        if (mProject.isDisposed() && type != RELEASE_PROJECT_CLOSE) {
            return;
        }
        // Replaces the screen with a closing message for the duration of the wait.
        showProgressMessage(RemoteMessageBundle.message("REMOTE_PHONE_CLOSING") + "...");
        // Default wait budget of five one-second checks; the project-close mode lowers it to
        // three.
        count = 5;
        // The release thread starts inside this call, so the release request runs while the chosen
        // mode waits.
        Thread releaseThread = getReleaseThread(historyIdList);
        // Records the release for tracing with the device and the control view's apply id.
        RemoteTraceUtil.trace("emulatorRelease", device, "", controlView.getApplyId());

        // RELEASE_MODAL_NORMAL 使用线程池的线程异步释放
        if(type == RELEASE_MODAL_NORMAL) {
            // Normal mode waits on a pool thread so the caller returns at once.
            Runnable runnable = () -> {
                releasePhone(releaseThread, onHidePhoneListener, null);
            };
            singleThreadExecutor.execute(runnable);
            return;
        } else if (type == RELEASE_PROJECT_CLOSE) {
            // RELEASE_PROJECT_CLOSE 在当前线程同步释放，最多等待3秒
            count = 3;
            // Project-close mode runs the wait on the calling thread, blocking it for up to three
            // seconds.
            Runnable runnable = () -> {
                releasePhone(releaseThread, onHidePhoneListener, null);
            };
            // Called directly, not submitted, so the release has finished waiting before hidePhone
            // returns.
            runnable.run();
            return;
        }

        // 以模态进度任务释放
        Task.Modal task = new Task.Modal(mProject, RemoteMessageBundle.message("REMOTE_PHONE_CLOSING") + "...",
                true) {
            // Any other type, including RELEASE_MODAL_TASK, waits inside a modal progress task.
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                // No progress fraction is known, so the indicator is indeterminate.
                if (progressIndicator != null) {
                    progressIndicator.setIndeterminate(true);
                }
                releasePhone(releaseThread, onHidePhoneListener, progressIndicator);
            }
        };
        ProgressManager.getInstance().run(task);
    }

    /**
     * Waits up to count seconds for the release thread, then stops the engine and hides the view;
     * the hide callback also runs when the wait is interrupted.
     */
    private void releasePhone(Thread releaseThread, OnHidePhoneListener onHidePhoneListener, ProgressIndicator progressIndicator) {
        try {
            // Polls once a second. With count 5, a thread that ends during the first sleep leaves
            // count at 4.
            while (releaseThread.isAlive() && count > 0) {
                Thread.sleep(1000);
                count--;
            }
            // 停止屏幕截取
            stopEngine();
            // Only a quick release leaves count above 3 (5 minus at most one sleep), and it earns
            // one more second before hiding; with the project-close budget of 3 this never runs.
            if (count > 3) {
                Thread.sleep(1000);
            }
            // 消失设备图
            onHidePhoneListener.onHidePhone();
        } catch (InterruptedException e) {
            // 被中断时仍需移除设备图
            onHidePhoneListener.onHidePhone();
            LOG.error("user stopEngine error : onHidePhone()");
            // only RELEASE_MODAL_TASK not null
            if (progressIndicator != null) {
                progressIndicator.stop();
            }
        }
    }

    /**
     * Builds and starts the release task on its own named thread; success and failure are only
     * logged, and hiding goes ahead either way.
     */
    private Thread getReleaseThread(List<String> historyIdList) {
        // 调用设备释放接口，释放设备
        ReleaseDeviceTask task = new ReleaseDeviceTask(mProject, historyIdList,
                new ReleaseDeviceTask.ReleaseListener() {
                    @Override
                    public void releaseSucceed() {
                        EventLog.info(mProject, RemoteMessageBundle.
                                message("REMOTE_REALSE_SUCCESSED"));
                    }

                    @Override
                    public void releaseFailed(String reason) {
                        // 没有释放成功，不影响后续流程
                        EventLog.error(mProject, "release failed!");
                    }
                });
        // Runs the task on a new dedicated thread rather than the pool, so releasePhone can watch
        // it with isAlive.
        Thread thread = new Thread(task);
        thread.setName("releaseDeviceThread");
        thread.start();
        thread.setUncaughtExceptionHandler(UNCAUGHT_HANDLER);
        return thread;
    }

    /**
     * Shows a text message over the screen and hides the device frame until showScreenImage is
     * called.
     */
    public void showProgressMessage(String message) {
        if (progressPanel != null) {
            progressPanel.showMessage(message);
            progressPanel.setVisible(true);
            displayImage = false;
        } else {
            LOG.info("progressPanel is null ");
        }
    }

    /**
     * Hides the overlay and lets the device frame be drawn again.
     */
    public void showScreenImage() {
        if (progressPanel != null) {
            progressPanel.setVisible(false);
            displayImage = true;
        } else {
            LOG.info("progressPanel is null ");
        }
    }

    /**
     * Shows the loading animation over the screen and hides the device frame.
     */
    public void showLoadingGif() {
        if (progressPanel != null) {
            progressPanel.showLoading();
            progressPanel.setVisible(true);
            displayImage = false;
        } else {
            LOG.info("progressPanel is null ");
        }
    }

    /**
     * Registers the control view as an observer of the countdown, so it receives each decrement.
     */
    private void initLeftTime() {
        leftTimer = LeftTimer.getInstance();
        leftTimer.attach(controlView);
    }

    /**
     * Detaches from the timer and removes the screen observer; screenJPanel is null afterwards, so
     * painting or mouse handling after this call will fail.
     */
    public void dispose() {
        // 停止计时并解除对剩余时间的观察
        leftTimer.stopTimer();
        leftTimer.detach(controlView);
        if (null != screenJPanel) {
            screenJPanel.dispose();
            screenJPanel = null;
        }
    }

    /**
     * Vertical box that holds either the loading icon between two glues or the message pane, laid
     * over the screen area.
     */
    private class ProgressPanel extends Box {
        private static final long serialVersionUID = -7354350123787843123L;

        private JLabel progressLabel;

        private JEditorPane textPane;

        /**
         * Plain copy of the last message; its width decides whether the text wraps.
         */
        private String originText = " ";

        /**
         * The watch flag is accepted but not read in this constructor.
         */
        ProgressPanel(boolean isWatch) {
            super(BoxLayout.Y_AXIS);
            textPane = ComponentsKt.htmlComponent("", null, null,
                    null, true);
            textPane.setOpaque(false);
            textPane.setEditable(false);
            textPane.setDragEnabled(false);
            textPane.setHighlighter(null);
            // Starts at 16, the first size in OPTIONAL_FONT_SIZE; setBoundAndSize may shrink it.
            textPane.setFont(textPane.getFont().deriveFont(16.0f));
            progressLabel = new JLabel(new Icons().LOADING);
            setAlignmentX(0.5f);
            showLoading();
        }

        /**
         * Resizes only while visible; a hidden panel keeps its old bounds until the next paint.
         */
        void setBoundAndSize(Rectangle frameRect){
            // Skipping hidden panels avoids font measuring on every paint of the screen.
            if (!isVisible()) {
                return;
            }
            setBounds(frameRect);
            progressLabel.setSize(frameRect.width, frameRect.height);
            // Tries each font size until the text block fits with room above it, then centres it
            // horizontally and vertically.
            for (int i = 0; i < OPTIONAL_FONT_SIZE.length; i++) {
                textPane.setFont(textPane.getFont().deriveFont(OPTIONAL_FONT_SIZE[i]));
                Dimension bound = computeBound(textPane, frameRect);
                // Example: with frame height 600 and text height 200, y is 200 and the 16 pt size
                // is kept.
                int y = (frameRect.height - bound.height) / 2;
                int x = (frameRect.width - bound.width) / 2;
                if (y > 0){
                    textPane.setBounds(new Rectangle(x, y, bound.width, frameRect.height));
                    break;
                }else if(i >= OPTIONAL_FONT_SIZE.length - 1){
                    // If even the last size does not fit, the pane gets the computed size without
                    // a new position.
                    textPane.setSize(bound);
                }
            }
        }

        /**
         * Estimates the text block: single line when the plain text is narrower than the parent,
         * otherwise the line count times the line height.
         */
        private Dimension computeBound(JEditorPane pane, Rectangle parent) {
            String text = pane.getText();
            int textHeight = getTextHeight(pane, text);
            // Width comes from originText, not pane.getText(), which holds the text in the form
            // the html pane returns it.
            int textWidth = getTextWidth(pane, originText);
            if (textWidth < parent.width) {
                return new Dimension(textWidth, textHeight);
            } else {
                // emptyBorder margin left + margin right
                int padding = 6;
                // Example: textWidth 500 and parent width 206 give 500 / 200 + 1 = 3 lines, so the
                // height is three line heights.
                int wrapHeight = (textWidth / (parent.width - padding) + 1) * textHeight;
                return new Dimension(parent.width - padding, wrapHeight);
            }
        }

        /**
         * Returns the height of one line in the pane's font; the text argument is not used.
         */
        private int getTextHeight(JEditorPane pane, String text) {
            Font font = pane.getFont();
            FontMetrics fontMetrics = pane.getFontMetrics(font);
            return fontMetrics.getHeight();
        }

        private int getTextWidth(JEditorPane pane, String text) {
            Font font = pane.getFont();
            FontMetrics fontMetrics = pane.getFontMetrics(font);
            // Measures the exact string bounds in the pane's font and rounds to whole pixels.
            double width = font.getStringBounds(text, fontMetrics.getFontRenderContext()).getWidth();
            return (int) Math.round(width);
        }

        /**
         * Clears the panel and centres the loading icon between two vertical glues.
         */
        void showLoading() {
            removeAll();
            add(Box.createVerticalGlue());
            add(progressLabel);
            add(Box.createVerticalGlue());
        }

        /**
         * Swaps in the text pane; the label argument is not read by the outer showMessage.
         */
        void showMessage(String message) {
            removeAll();
            NewPhoneView.this.showMessage(message, progressLabel);
            add(textPane);
        }
    }

    /**
     * Stores the text both in originText, used for measuring, and in the pane for display.
     */
    public void showMessage(String message, JLabel jLabel){
        progressPanel.originText = message;
        progressPanel.textPane.setText(message);
    }

    /**
     * Picks the skin for directions 0 to 3 from the border point's paths; any other value uses the
     * portrait path.
     */
    public Image loadPhoneBackground(int type) {
        String iconBg = borderPoint.getIconBgPath();
        String iconRBg = borderPoint.getIconBgReversePath();
        String iconRBg2 = borderPoint.getIconBgReversePath2();
        String iconRBg3 = borderPoint.getIconBgReversePath3();
        String path;
        switch (type) {
            case 1:
                path = iconRBg;
                break;
            case 2:
                path = iconRBg2;
                break;
            case 3:
                path = iconRBg3;
                break;
            case 0:
            default:
                path = iconBg;
        }
        // When the configured image cannot be loaded, falls back to a bundled default: directions
        // 1 and 3 use the landscape one, all others the portrait one.
        Image image = Icons.getImage(path);
        if (null == image) {
            switch (type) {
                case 1:
                case 3:
                    image = Icons.getImage("icons/phone/default/default_r_bg.png");
                    break;
                case 2:
                case 0:
                default:
                    image = Icons.getImage("icons/phone/default/default_bg.png");
            }
        }
        return image;
    }

    /**
     * Receives frames from the shared ScreenBuffer and turns screen-relative mouse events into
     * EVENT_MOUSE messages.
     */
    public class NewScreenJPanel implements ScreenImageObserver, MouseListener,
        MouseMotionListener {
        /**
         * Set from outside; when true, the no-image message after the timeout is suppressed.
         */
        private boolean hasNetworkError = false;

        /**
         * Latest frame, already cut to a circle for watches; the outer paintComponent draws it.
         */
        private BufferedImage image = null;

        /**
         * nanoTime of the last move that was sent, used to throttle drag events.
         */
        private long dragTimeInterval = 0L;

        private Device device;

        private JLabel defaultTextPane;

        private ProgressPanel progressPanel;

        /**
         * Number of half-second checks for the first frame, about 15 seconds in all;
         * monitorImgThread counts it down.
         */
        private int timeCount = 30;

        /**
         * Width of the screen area from the last paint; 0 before the first paint.
         */
        private int getDisplayWidth() {
            if (currentShape != null) {
                return currentShape.frameRect.width;
            } else {
                return 0;
            }
        }

        private int getDisplayHeight() {
            if (currentShape != null) {
                return currentShape.frameRect.height;
            } else {
                return 0;
            }
        }

        public NewScreenJPanel(Device device, DeviceBorderPoint borderPoint) {
            this.device = device;
            defaultTextPane = new JLabel();
            // Registering here starts frame delivery; dispose removes the observer again.
            ScreenBuffer.getInstance().addScreenObserver(this);
            progressPanel = new ProgressPanel("WATCH".equalsIgnoreCase(device.getDeviceType()));
            // Starts the background wait for the first frame.
            monitorImgThread();
        }

        public ProgressPanel getProgressPanel() {
            return progressPanel;
        }

        /**
         * Called for each new frame; watch frames are cut to a circle before being stored.
         */
        @Override
        public void onImageChange(BufferedImage image) {
            if ("WATCH".equalsIgnoreCase(device.getDeviceType())) {
                this.image = createRoundImg(image);
            } else {
                this.image = image;
            }
            // Each frame also drains queued text messages, so message handling follows the frame
            // stream.
            handleMessages();
            // The repaint is posted to the Swing thread because frames arrive on another thread.
            SwingUtilities.invokeLater(() -> NewPhoneView.this.repaint());
        }

        /**
         * Returns a translucent copy of the frame with everything outside the inscribed ellipse
         * left transparent.
         */
        private BufferedImage createRoundImg(BufferedImage buffImg) {
            // This opaque image only supplies a graphics configuration; it is replaced on the next
            // step.
            BufferedImage resultImg = new BufferedImage(buffImg.getWidth(), buffImg.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = resultImg.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // 创建一个支持透明度的缓冲图像，使圆形以外区域透明
            resultImg = graphics.getDeviceConfiguration().createCompatibleImage(buffImg.getWidth(),
                    buffImg.getHeight(), Transparency.TRANSLUCENT);
            graphics = resultImg.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The clip is the ellipse inscribed in the full frame, so for a square frame only the
            // inscribed circle is drawn.
            graphics.setClip(new Ellipse2D.Double(0, 0, buffImg.getWidth(), buffImg.getHeight()));
            // 绘制
            graphics.drawImage(buffImg, 0, 0, null);
            // Disposes only the second graphics; the first one, from the discarded image, is not
            // disposed.
            graphics.dispose();
            return resultImg;
        }

        private void monitorImgThread() {
            // Polls on a pool thread so the constructor returns at once.
            DefaultThreadPool.getExecutorService().submit(() -> {
                // Stops early once a frame has arrived; otherwise it gives up after all the
                // checks.
                for (; timeCount > 0; timeCount--) {
                    if (null != image) {
                        progressPanel.setVisible(false);
                        break;
                    }
                    CommonUtils.threadSleep(500L);
                }
                // The final overlay state is set on the Swing thread.
                SwingUtilities.invokeLater(()-> {
                    // 如果有网络异常，则无需拉取镜像异常结果提示
                    if (hasNetworkError) {
                        return;
                    }
                    // Still no frame after the wait, so a transfer failure message replaces the
                    // loading icon.
                    if (null == image) {
                        progressPanel.showMessage(RemoteMessageBundle.message("REMOTE_IMAGE_TRANSE_FAILED"));
                        progressPanel.setVisible(true);
                    } else {
                        progressPanel.setVisible(false);
                    }
                });
            });
        }

        @Override
        public void mouseClicked(MouseEvent e) {

        }

        /**
         * Sends a down event with coordinates relative to the screen area and the current display
         * size, so the far side can scale the point.
         */
        @Override
        public void mousePressed(MouseEvent mouseEvent) {
            // 如果是圆形截图 手表有效点击范围
            if ("WATCH".equalsIgnoreCase(device.getDeviceType()) && getDisplayWidth() > 0) {
                // 半径
                int tmpR = getDisplayWidth() / 2;
                // Squared distance from the centre (r, r). Example: width 200 gives r 100; a click
                // at (10, 10) gives 16200, above 10000, so it is ignored.
                double valueAdd = Math.pow(mouseEvent.getX() - tmpR, 2) + Math.pow(mouseEvent.getY() - tmpR, 2);
                if (valueAdd > Math.pow(tmpR, 2)) {
                    // not down
                    return;
                }
            }
            // Built by hand as a string; contact is always 0.
            String message = "{\"event\":\"down\",\"x\":"
                    + mouseEvent.getX()
                    + ",\"y\":"
                    + mouseEvent.getY()
                    + ",\"contact\":" + 0
                    + ",\"displayWidth\":"
                    + getDisplayWidth()
                    + ",\"displayHeight\":" + getDisplayHeight() + "}";
            // Wraps the event as the message field of an EVENT_MOUSE envelope.
            String event = "{\"type\":\"EVENT_MOUSE\",\"message\":" + message + "}";
            sendTextMessage(event);
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            // Up events carry no circle check, so a release outside a watch face is still sent.
            String message = "{\"event\":\"up\",\"x\":"
                    + event.getX()
                    + ",\"y\":"
                    + event.getY()
                    + ",\"contact\":" + 0 + ",\"displayWidth\":" + getDisplayWidth()
                    + ",\"displayHeight\":" + getDisplayHeight() + "}";
            String eventStr = "{\"type\":\"EVENT_MOUSE\",\"message\":" + message + "}";
            sendTextMessage(eventStr);
        }

        @Override
        public void mouseEntered(MouseEvent e) {

        }

        @Override
        public void mouseExited(MouseEvent e) {

        }

        @Override
        public void mouseDragged(MouseEvent event) {
            // Near an edge the drag is sent as an up event instead, ending the touch on the device
            // side.
            if (checkMouseEdge(event)) {
                mouseReleased(event);
                return;
            }
            // Moves arriving less than 30 ms after the last sent move are dropped; the time is
            // stamped only when a move is sent.
            long currentTime = System.nanoTime();
            if (TimeUnit.NANOSECONDS.toMillis(currentTime - dragTimeInterval) < 30L) {
                // drag time less than 30 ms, is invalid
                return;
            } else {
                dragTimeInterval = currentTime;
            }

            String message = "{\"event\":\"move\",\"x\":"
                    + event.getX()
                    + ",\"y\":"
                    + event.getY()
                    + ",\"contact\":" + 0 + ",\"displayWidth\":" + getDisplayWidth()
                    + ",\"displayHeight\":" + getDisplayHeight() + "}";
            String eventStr = "{\"type\":\"EVENT_MOUSE\",\"message\":" + message + "}";
            sendTextMessage(eventStr);
        }

        /**
         * 鼠标拖动边界复原
         * true:超出screen范围
         * false：没有超出screen范围
         * */
        private boolean checkMouseEdge(MouseEvent event) {
            // Both coordinates are already relative to the screen area, as produced by the outer
            // mouse listener.
            int pointX = event.getX();
            int pointY = event.getY();
            int displayHeight = getDisplayHeight();
            int displayWidth = getDisplayWidth();
            // Example: display width 300 flags x below 3 or above 297.
            if (pointX < MAX_EDGE_FIX || pointX > displayWidth - MAX_EDGE_FIX) {
                return true;
            } else if (pointY < MAX_EDGE_FIX || pointY > displayHeight - MAX_EDGE_FIX) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {

        }

        /**
         * Stops frame delivery to this panel; the image already held is kept.
         */
        public void dispose() {
            ScreenBuffer.getInstance().removeScreenObserver(this);
        }

        public void setNetworkError(boolean networkError) {
            this.hasNetworkError = networkError;
        }
    }

    /**
     * Holds the skin rectangle and the screen rectangle inside it, both in this panel's
     * coordinates.
     */
    private static class DisplayShape {
        private final Rectangle skinRect;
        private final Rectangle frameRect;

        DisplayShape(Rectangle skinRectangle, Rectangle frameRectangle) {
            this.skinRect = skinRectangle;
            this.frameRect = frameRectangle;
        }
    }

    /**
     * Sends the message only while the proxy has an endpoint; otherwise it is silently dropped.
     */
    public static void sendTextMessage(String message) {
        if (ScreenProxy.getInstance().getEndPoint() != null) {
            ScreenProxy.getInstance().getEndPoint().sendText(message);
        }
    }

    /**
     * Snaps a value to the nearest multiple of 1/128, for example 0.9625 to 123/128 = 0.9609375.
     */
    private double roundSlightly(Double value) {
        return (double) (Math.round(value * 128.0)) * 1.0 / 128.0;
    }

    private int round(double value) {
        return (int) Math.round(value);
    }

    /**
     * Scales the skin to fit the panel less its margins, centres it, and places the screen inside
     * the scaled border insets.
     */
    private DisplayShape computeDisplayShape() {
        int parentWidth = this.getWidth();
        int parentHeight = this.getHeight();

        // Left, top and bottom use the margin of 10 and the right side uses 5; MARGIN is added
        // again to both rectangles below.
        int marginTop = MARGIN;
        int marginBottom = MARGIN;
        int marginLeft = MARGIN;
        int marginRight = 5;

        // Example: a 400 x 800 panel leaves 385 x 780.
        int availableWidth = parentWidth - marginLeft - marginRight;
        int availableHeight = parentHeight - marginTop - marginBottom;
        // Example: a 400 x 800 skin gives min(0.9625, 0.975), snapped to 0.9609375, so the scaled
        // skin is 384 x 769.
        int skinWidth = backImg.getWidth(null);
        int skinHeight = backImg.getHeight(null);

        // fit the content to the available space
        double scale = roundSlightly(Math.min(availableWidth * 1.0 / skinWidth, availableHeight * 1.0 / skinHeight));

        int scaleSkinWidth = round(skinWidth * scale);
        int scaleSkinHeight = round(skinHeight * scale);

        // center the content
        int x = (availableWidth - scaleSkinWidth) / 2;
        // Example: x = (385 - 384) / 2 = 0 and y = (780 - 769) / 2 = 5, before MARGIN is added.
        int y = (availableHeight - scaleSkinHeight) / 2;

        // Unscaled border insets of the skin image in its portrait orientation.
        int bpTop = borderPoint.getBorderTop();
        int bpLeft = borderPoint.getBorderLeft();
        int bpBottom = borderPoint.getBorderBottom();
        int bpRight = borderPoint.getBorderRight();

        // 按旋转方向偏移取边框值
        List<Integer> directions = new ArrayList<>();
        // The four borders in clockwise order starting from the top.
        directions.add(bpTop);
        directions.add(bpRight);
        directions.add(bpBottom);
        directions.add(bpLeft);

        // Repeated so an index of side plus direction needs no wrap-around; with directions 0 to 3
        // the largest index, 6, stays within the eight entries.
        directions.add(bpTop);
        directions.add(bpRight);
        directions.add(bpBottom);
        directions.add(bpLeft);

        // For phones and tablets each side takes the border found backImgDirection steps
        // clockwise. With direction 1, top uses the right border, right uses bottom, bottom uses
        // left, and left uses top.
        int borderTop = isPhoneOrTablet ?
                directions.get(0 + backImgDirection) : bpTop;
        // Bottom sits two steps after top, so with direction 0 it reads entry 2, the bottom
        // border.
        int borderBottom = isPhoneOrTablet ?
                directions.get(2 + backImgDirection) : bpBottom;
        int borderLeft = isPhoneOrTablet ?
                directions.get(3 + backImgDirection) : bpLeft;
        int borderRight = isPhoneOrTablet ?
                directions.get(1 + backImgDirection) : bpRight;
        // Scaled insets locate the screen inside the scaled skin.
        int borderTopScale = round(borderTop * scale);
        int borderLeftScale = round(borderLeft * scale);

        // Screen size is the unscaled skin minus the borders, scaled once, so rounding is not
        // applied to each part separately.
        int fw = round((skinWidth - borderLeft - borderRight) * scale);
        int fh = round((skinHeight - borderTop - borderBottom) * scale);

        // Both rectangles are shifted by MARGIN, so the screen keeps its offset inside the skin.
        Rectangle frameRect = new Rectangle(x + borderLeftScale + MARGIN, y + borderTopScale + MARGIN, fw, fh);
        Rectangle skinRect = new Rectangle(x + MARGIN, y + MARGIN, scaleSkinWidth, scaleSkinHeight);
        return new DisplayShape(skinRect, frameRect);
    }

    /**
     * Maps panel events into the screen area and keeps the touch state consistent when a drag
     * leaves or re-enters the screen.
     */
    private class MyMouseListener extends MouseAdapter {
        /**
         * Tracks whether a down has been sent without a matching up.
         */
        private boolean mouseIsPressed;

        @Override
        public void mousePressed(MouseEvent mouseEvent) {
            // Presses outside the screen area or before the first paint are ignored.
            MouseEvent event = mapMouseEvent(mouseEvent);
            if (event != null) {
                mouseIsPressed = true;
                screenJPanel.mousePressed(event);
            }
        }

        /**
         * Releases outside the screen area are dropped here; a drag that leaves the area sends its
         * own up event.
         */
        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            MouseEvent event = mapMouseEvent(mouseEvent);
            if (event != null) {
                mouseIsPressed = false;
                screenJPanel.mouseReleased(event);
            }
        }

        @Override
        public void mouseDragged(MouseEvent mouseEvent) {
            // Null means the pointer is outside the screen area.
            MouseEvent event = mapMouseEvent(mouseEvent);
            if(event == null){
                // Leaving the area while pressed sends one up event at the unclamped position,
                // which may lie outside the screen.
                if(mouseIsPressed){
                    mouseIsPressed = false;
                    event = mapMouseEventForce(mouseEvent);
                    if(event != null){
                        screenJPanel.mouseReleased(event);
                    }
                }
            }else{
                // Coming back into the area without a pending press first sends a down event, then
                // the move.
                if(!mouseIsPressed){
                    mouseIsPressed = true;
                    screenJPanel.mousePressed(event);
                }
                screenJPanel.mouseDragged(event);
            }
        }

        /**
         * Returns a copy of the event shifted to screen-relative coordinates, or null before the
         * first paint or outside the screen rectangle.
         */
        private MouseEvent mapMouseEvent(MouseEvent origin) {
            if (currentShape == null) {
                return null;
            }
            Rectangle frameRect = currentShape.frameRect;
            if (!frameRect.contains(origin.getX(), origin.getY())) {
                return null;
            } else {
                // Example: a frame at x 30 and a click at panel x 130 gives frame x 100.
                int frameX = origin.getX() - round(frameRect.getX());
                int frameY = origin.getY() - round(frameRect.getY());
                return new MouseEvent(origin.getComponent(), origin.getID(), origin.getWhen(), origin.getModifiers(),
                        frameX, frameY, origin.getClickCount(), origin.isPopupTrigger());
            }
        }

        /**
         * Same shift as mapMouseEvent without the bounds check, used to send an up event after the
         * pointer has left the screen area.
         */
        private MouseEvent mapMouseEventForce(MouseEvent origin) {
            if (currentShape == null) {
                return null;
            }
            Rectangle frameRect = currentShape.frameRect;
            int frameX = origin.getX() - round(frameRect.getX());
            int frameY = origin.getY() - round(frameRect.getY());
            return new MouseEvent(origin.getComponent(), origin.getID(), origin.getWhen(), origin.getModifiers(),
                    frameX, frameY, origin.getClickCount(), origin.isPopupTrigger());
        }
    }
}
