/*
 * Builds the Swing panel that frames a remote device screen. The panel holds a title area with the
 * device name and remaining time, a NewPhoneView for the screen, and an IntelliJ action toolbar
 * docked on top or at the right. The constructor lays out the empty frame, and showRemotePhone
 * must then be called with a Device. On its first call it sizes the frame from the device
 * resolution and a matching DeviceBorderPoint skin, then creates the NewPhoneView. Toolbar actions
 * send JSON text through NewPhoneView.sendTextMessage and read the view's rotating and
 * resolution-changing flags to decide when they are enabled, while time updates arrive through the
 * Observer update method and release goes to the caller's OnPhoneCloseListener.
 */
package com.huawei.ide.remotedevice.ui;

import com.huawei.ide.remotetest.RemoteDevicesManager;
import com.huawei.ide.remotetest.datamodel.Device;
import com.huawei.ide.remotetest.datamodel.DeviceBorderPoint;
import com.huawei.ide.remotetest.proxy.HdcProxy;
import com.huawei.ide.remotetest.proxy.ScreenProxy;
import com.huawei.ide.remotetest.util.EventLog;
import com.huawei.ide.remotetest.util.FormatUtil;
import com.huawei.ide.remotetest.util.HdcUtils;
import com.huawei.ide.remotetest.util.ResolutionUtil;
import com.huawei.ide.remotetest.util.StringUtil;
import com.huawei.ide.remotetest.util.observer.Observer;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.components.BorderLayoutPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorListener;

import org.jetbrains.annotations.NotNull;

public class NewPhoneControlView implements Observer {
    private static final Logger LOG = Logger.getInstance(NewPhoneControlView.class);
    /**
     * Default screen height and the two widths, in scaled pixels. BIG_WIDTH is used for the TV and
     * car device types and NORMAL_WIDTH for all others.
     */
    private static final int DEFAULT_HEIGHT = ResolutionUtil.getActualSize(511);
    private static final int BIG_WIDTH = ResolutionUtil.getActualSize(440);
    private static final int NORMAL_WIDTH = ResolutionUtil.getActualSize(280);
    private static final Color BG_PHONE_UNDARCULA = new Color(250, 250, 250);
    private static final Color BG_PHONE_DARCULA = new Color(19, 19, 19);
    private static final Color FONT_TITLE_UNDARCULA = new Color(33, 33, 33);
    private static final Color FONT_TITLE_DARCULA = new Color(255, 255, 255);
    private static final Color FONT_SIZE_UNDARCULA = new Color(135, 135, 135);
    private static final Color FONT_SIZE_DARCULA = new Color(255, 255, 255);
    /**
     * JBColor picks the first color under a light theme and the second under the dark theme.
     */
    private static final Color MAIN_PANEL_BG = new JBColor(BG_PHONE_UNDARCULA, BG_PHONE_DARCULA);
    private static final Color PHONE_NAME_COLOR = new JBColor(new Color(0x515151), new Color(0xffffff));
    private static final Color TIME_LEFT_COLOR = new JBColor(FONT_TITLE_UNDARCULA, FONT_TITLE_DARCULA);
    private static final String MOVE_TO_TOP = "Move toolbar to top";
    private static final String MOVE_TO_RIGTH = "Move toolbar to right";
    private static final String MODEL_SPLIT = "-";
    /**
     * These fields are static, so the width chosen by the latest initDefaultDimension call is
     * shared by every instance of this class.
     */
    private static int phoneWidth = ResolutionUtil.getActualSize(280);
    private static int phoneHeight = ResolutionUtil.getActualSize(511);
    /**
     * Each paint copies the current toolbar orientation flag into lazyIsToolbarHorizontal.
     */
    private final BorderLayoutPanel mainPanel = new BorderLayoutPanel() {
        private static final long serialVersionUID = -7354350315787843123L;

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            lazyIsToolbarHorizontal = isToolbarHorizontal;
        }

        @Override
        public void addAncestorListener(AncestorListener listener) {
            super.addAncestorListener(listener);
        }
    };
    private final BorderLayoutPanel phonePanel = new BorderLayoutPanel();
    private ActionToolbar toolbar;
    private ScheduledFuture<?> stopRotationSchedule;
    /**
     * Decides both where setToolbar docks the toolbar and where the resolution popup opens. It is
     * volatile because action callbacks read it.
     */
    private volatile boolean isToolbarHorizontal;
    private boolean lazyIsToolbarHorizontal;
    private final JPanel phoneTitlePanel = new JPanel(new BorderLayout(0, 8));
    private final JLabel phoneNameLabel = new JBLabel();
    private final JLabel timeLeftLabel = new JBLabel();
    private Device mDevice;
    private final OnPhoneCloseListener onPhoneCloseListener;
    private Project mProject;
    private NewPhoneView phoneView;
    private Dimension defaultDimension;
    /**
     * Skin and frame dimension chosen by initDefaultDimension, handed to NewPhoneView when it is
     * created.
     */
    private DeviceBorderPoint currentPoint;
    /**
     * Gate for ReleaseAction. releasePhone clears it and only dispose sets it back to true, so the
     * release button reaches the listener once per dispose cycle.
     */
    private boolean isClosing = true;
    private boolean mHasClosed = false;
    private String applyId;

    /**
     * Callback invoked when the remote phone is closed
     */
    public interface OnPhoneCloseListener {
        void onPhoneClose();
    }

    /**
     * Builds the whole frame at once. mDevice is still null here, so the title starts as
     * "Connecting..." until showRemotePhone supplies a device.
     */
    public NewPhoneControlView(Project project, OnPhoneCloseListener onPhoneCloseListener, final boolean isToolbarHorizontal) {
        this.mProject = project;
        this.onPhoneCloseListener = onPhoneCloseListener;
        this.isToolbarHorizontal = isToolbarHorizontal;
        initView();
    }

    public NewPhoneControlView(Project project, OnPhoneCloseListener onPhoneCloseListener) {
        this(project, onPhoneCloseListener, false);
    }

    /**
     * Buttons appear in the order added: release, resolution menu, rotate, back, home. The toolbar
     * is created horizontal, and setToolbar then sets its final orientation.
     */
    private ActionToolbar createToolbar() {
        DefaultActionGroup group = new DefaultActionGroup();
        group.add(new ReleaseAction());
        group.add(new ResolutionGroupAction());
        group.add(new RotateAction());
        group.add(new BackAction());
        group.add(new HomeAction());
        return ActionManager.getInstance().createActionToolbar("Remote Device Toolbar", group, true);
    }

    /**
     * phonePanel fills the centre of mainPanel and carries the title panel at its top;
     * showRemotePhone later adds the screen view below it.
     */
    private void initView() {
        mainPanel.setBackground(MAIN_PANEL_BG);
        phonePanel.setOpaque(true);
        mainPanel.addToCenter(phonePanel);
        toolbar = createToolbar();
        setToolbar();

        // Transparent so the title shows mainPanel's theme background.
        phoneTitlePanel.setBackground(null);
        phoneTitlePanel.setOpaque(false);
        phoneTitlePanel.setBorder(JBUI.Borders.empty(10, 0));

        phoneNameLabel.setForeground(PHONE_NAME_COLOR);
        phoneNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The size goes through JBUIScale so the 26pt bold name follows the IDE scale factor.
        phoneNameLabel.setFont(phoneNameLabel.getFont().deriveFont(JBUIScale.scale(26f)).deriveFont(Font.BOLD));
        String phoneName = mDevice == null ? "Connecting..." : mDevice.getPhoneName();
        phoneNameLabel.setText(phoneName);
        phoneTitlePanel.add(phoneNameLabel, BorderLayout.NORTH);

        timeLeftLabel.setForeground(TIME_LEFT_COLOR);
        timeLeftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        timeLeftLabel.setFont(timeLeftLabel.getFont().deriveFont(JBUIScale.scale(16f)));
        timeLeftLabel.setIcon(IconUtils.CLOCK_ICON);
        timeLeftLabel.setText("00:00:00");
        phoneTitlePanel.add(timeLeftLabel, BorderLayout.CENTER);

        phonePanel.addToTop(phoneTitlePanel);
    }

    /**
     * Horizontal mode docks the toolbar across the top; otherwise it runs vertically along the
     * right edge.
     */
    private void setToolbar() {
        if (isToolbarHorizontal) {
            toolbar.setOrientation(SwingConstants.HORIZONTAL);
            mainPanel.addToTop(toolbar.getComponent());
        } else {
            toolbar.setOrientation(SwingConstants.VERTICAL);
            mainPanel.addToRight(toolbar.getComponent());
        }
    }

    /**
     * Description: show remote phone
     *
     */
    public void showRemotePhone(Device device) {
        // A null device leaves the current content untouched.
        if (device == null) {
            return;
        }
        this.mDevice = device;
        // removeAll also drops the title panel, which is why it is added again below before the
        // screen view.
        phonePanel.removeAll();
        // The view and its dimension are built only on the first call, or after dispose. Later
        // calls keep the existing NewPhoneView and only refresh the name and timer text.
        if (phoneView == null) {
            initDefaultDimension(device);
            phoneView = new NewPhoneView(mProject, device, currentPoint, this);
        }

        timeLeftLabel.setText("00:00:00");
        phoneNameLabel.setText(mDevice.getPhoneName());
        phonePanel.addToTop(phoneTitlePanel);
        phonePanel.addToCenter(phoneView);
        phonePanel.requestFocus();
    }

    /**
     * The screen area is phoneWidth wide, with its height scaled by the device aspect ratio, and
     * the skin borders are then added around it. Example, if getActualSize returns its argument: a
     * 1080x2340 device gives 280*2340/1080 = 606, so with the default skin the frame is 280+14+14
     * = 308 wide and 606+32+36 = 674 high.
     */
    private void initDefaultDimension(Device device) {
        String xs = device.getXres();
        String ys = device.getYres();
        // An empty resolution string counts as 0. A non-numeric one makes Integer.parseInt throw
        // NumberFormatException.
        int xres = xs.isEmpty() ? 0 : Integer.parseInt(xs);
        int yres = ys.isEmpty() ? 0 : Integer.parseInt(ys);
        String phoneModel = StringUtil.replaceBlank(device.getModel()).toLowerCase(Locale.ENGLISH);
        if ("TV".equalsIgnoreCase(device.getDeviceType()) || "Car".equalsIgnoreCase(device.getDeviceType())
                || "Car_Machine".equalsIgnoreCase(device.getDeviceType())) {
            phoneWidth = BIG_WIDTH;
        } else {
            phoneWidth = NORMAL_WIDTH;
        }

        // Integer arithmetic multiplies before dividing so precision is kept until the final
        // truncation. A zero or negative xres skips the division and uses DEFAULT_HEIGHT.
        int height = xres <= 0 ? DEFAULT_HEIGHT : phoneWidth * yres / xres;

        // A missing vertical resolution also falls back to DEFAULT_HEIGHT, replacing the ratio
        // computed above.
        height = yres <= 0 ? DEFAULT_HEIGHT : height;

        List<DeviceBorderPoint> deviceBorderPointList = RemoteDevicesManager.getInstance().getDeviceBorderPoints();
        DeviceBorderPoint borderPoint = null;
        if (deviceBorderPointList != null && deviceBorderPointList.size() > 0) {
            String deviceType = StringUtil.replaceBlank(device.getDeviceType()).toLowerCase(Locale.ENGLISH);
            borderPoint = createPoint(deviceBorderPointList, phoneModel, deviceType);
        }

        // No list, an empty list, or no match all lead to this built-in skin, whose border and
        // bounds values are in unscaled pixels.
        if (borderPoint == null) {
            borderPoint = new DeviceBorderPoint();
            borderPoint.setPhoneModel("default");
            borderPoint.setIconPath("icons/phone/default/default.png");
            borderPoint.setIconBgPath("icons/phone/default/default_bg.png");
            borderPoint.setIconBgReversePath("icons/phone/default/default_r_bg.png");
            borderPoint.setIconBgReversePath2("icons/phone/default/default_r_bg2.png");
            borderPoint.setIconBgReversePath3("icons/phone/default/default_r_bg3.png");
            borderPoint.setBorderLeft(14);
            borderPoint.setBorderRight(14);
            borderPoint.setBorderTop(32);
            borderPoint.setBorderBottom(36);
            borderPoint.setBoundsX(12);
            borderPoint.setBoundsY(31);
        }

        // Converts the border and bounds fields to scaled pixels in place on the chosen object,
        // before they feed the dimension.
        resetBorderPoint(borderPoint);

        defaultDimension = new Dimension(phoneWidth + borderPoint.getBorderLeft() + borderPoint.getBorderRight(),
                height + borderPoint.getBorderTop() + borderPoint.getBorderBottom());
        borderPoint.setDefaultDimension(defaultDimension);
        currentPoint = borderPoint;
    }

    /**
     * Makes three passes in decreasing strictness and returns the first point whose boundsX is
     * positive. The passes are: an exact model match, then a match on the text before the first
     * '-', then a point whose phone name equals the device type. Example: model "ab-x1" with no
     * "ab-x1" entry finds an "ab-y2" entry in the second pass. Returns null when nothing matches.
     */
    private DeviceBorderPoint createPoint(List<DeviceBorderPoint> deviceBorderPointList, String phoneModel,
            String deviceType) {
        for (DeviceBorderPoint point : deviceBorderPointList) {
            if (point.getPhoneModel().equalsIgnoreCase(phoneModel) && point.getBoundsX() > 0) {
                return point;
            }
        }

        for (DeviceBorderPoint point : deviceBorderPointList) {
            // A string made only of dashes splits into an empty array, which the length checks
            // below guard against.
            String[] pointModels = point.getPhoneModel().split(MODEL_SPLIT);
            String[] phoneModels = phoneModel.split(MODEL_SPLIT);
            if (pointModels.length > 0 && phoneModels.length > 0 && pointModels[0].equalsIgnoreCase(phoneModels[0])
                    && point.getBoundsX() > 0) {
                return point;
            }
        }

        for (DeviceBorderPoint point : deviceBorderPointList) {
            if (point.getPhoneName().equalsIgnoreCase(deviceType) && point.getBoundsX() > 0) {
                return point;
            }
        }

        return null;
    }

    /**
     * Each call applies getActualSize once to the object it is given, so passing the same object
     * twice would scale its values twice.
     */
    private void resetBorderPoint(DeviceBorderPoint borderPoint) {
        borderPoint.setBorderLeft(ResolutionUtil.getActualSize(borderPoint.getBorderLeft()));
        borderPoint.setBorderRight(ResolutionUtil.getActualSize(borderPoint.getBorderRight()));
        borderPoint.setBorderTop(ResolutionUtil.getActualSize(borderPoint.getBorderTop()));
        borderPoint.setBorderBottom(ResolutionUtil.getActualSize(borderPoint.getBorderBottom()));
        borderPoint.setBoundsX(ResolutionUtil.getActualSize(borderPoint.getBoundsX()));
        borderPoint.setBoundsY(ResolutionUtil.getActualSize(borderPoint.getBoundsY()));
    }

    /**
     * Root component for callers to embed; the toolbar and the phone panel both sit inside it.
     */
    public JPanel getComponent() {
        return mainPanel;
    }

    /**
     * Description: stop proxies and disconnect the hdc server
     *
     */
    public void stopEngine() {
        // Both proxies are stopped first. The hdc server disconnect is attempted only when the
        // project's hdc file is present on disk.
        HdcProxy.getInstance().stopProxy();
        ScreenProxy.getInstance().stopProxy();
        if (HdcUtils.getHdcFile(mProject) != null && HdcUtils.getHdcFile(mProject).exists()) {
            HdcUtils.getInstance(mProject).disConnectSever();
        }
    }

    @Override
    public void update(final String leftTime) {
        if (timeLeftLabel != null) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    timeLeftLabel.setText(leftTime);
                }
            });
        }
    }

    public String getApplyId() {
        return this.applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    /**
     * Delegates to the phone view, so showRemotePhone must have created the view first.
     */
    public void updateTime(int time) {
        this.getPhoneView().showTimer(time);
    }

    /**
     * dispose the phone view
     *
     */
    public void dispose() {
        // Re-arms the release gate, then disposes and drops the view. The next showRemotePhone
        // builds a fresh view and recomputes its size.
        this.isClosing = true;
        if (phoneView != null) {
            phoneView.dispose();
            phoneView = null;
        }
    }

    /**
     * Description: release phone
     *
     */
    public void releasePhone() {
        // Clears the release gate. The listener is notified whether or not the gate was set.
        if (isClosing) {
            this.isClosing = false;
        }
        onPhoneCloseListener.onPhoneClose();
    }

    /**
     * Popup group holding three ResolutionAction entries; the second argument of each is the value
     * sent to the device.
     */
    private class ResolutionGroupAction extends DefaultActionGroup {
        ResolutionGroupAction() {
            final Presentation presentation = getTemplatePresentation();
            presentation.setText("Set resolution");
            presentation.setIcon(IconUtils.RESOLUTION_ICON);
            setPopup(true);
            add(new ResolutionAction("480p", "480"));
            add(new ResolutionAction("540p", "540"));
            add(new ResolutionAction("720p", "720"));
        }

        @Override
        public boolean canBePerformed(@NotNull DataContext context) {
            // Returning true lets the toolbar button run actionPerformed, which opens the popup
            // itself.
            return true;
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            if (anActionEvent == null) {
                return;
            }
            final ListPopup popup = JBPopupFactory.getInstance().createActionGroupPopup(null, this,
                    anActionEvent.getDataContext(), JBPopupFactory.ActionSelectionAid.MNEMONICS, true,
                    "remote.device.resolution.popup");
            // With no input event, the popup is centred on the focused area. Otherwise placement
            // follows the toolbar orientation: centred on the clicked button when horizontal,
            // below it when vertical.
            final InputEvent inputEvent = anActionEvent.getInputEvent();
            if (inputEvent == null) {
                popup.showInFocusCenter();
            } else {
                Component component = inputEvent.getComponent();
                if (isToolbarHorizontal) {
                    popup.showInCenterOf(component);
                } else {
                    popup.showUnderneathOf(component);
                }
            }
        }
    }

    private class ResolutionAction extends AnAction {
        private final String myText;
        private final String myResolution;

        public String getText() {
            return myText;
        }

        public String getType() {
            return myResolution;
        }

        ResolutionAction(String text, String resolution) {
            super(text);
            myText = text;
            myResolution = resolution;
        }

        @Override
        public void update(@NotNull AnActionEvent anActionEvent) {
            if (anActionEvent == null) {
                return;
            }
            // Enabled only when a view exists, no rotation or resolution change is pending, and
            // this entry differs from the current resolution, so the active resolution cannot be
            // picked again.
            anActionEvent.getPresentation()
                             .setEnabled(phoneView != null
                                             && !phoneView.getIsRotating()
                                             && !phoneView.getIsChangingResolution()
                                             && !myResolution.equals(phoneView.getResolution()));
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            // Marks a change pending and clears the stored resolution before sending, which
            // disables every resolution entry and the rotate action while the flag stays set.
            // Example: the 720p entry sends {"type":"CHANGE_SCREEN_RESOLUTION","message":"720"}.
            phoneView.setIsChangingResolution(true);
            phoneView.setResolution("");
            phoneView.showLoadingGif();
            String event = "{\"type\":\"CHANGE_SCREEN_RESOLUTION\",\"message\":\"" + myResolution + "\"}";
            NewPhoneView.sendTextMessage(event);
            EventLog.info(mProject, FormatUtil.formatString("Switching the resolution to {}...", myText));
        }
    }

    private class RotateAction extends AbstractAction {
        RotateAction() {
            super("Rotate", IconUtils.ROTATE_ICON);
        }

        @Override
        public void update(@NotNull AnActionEvent anActionEvent) {
            if (anActionEvent == null) {
                return;
            }
            // The device type is compared lower-cased: only phone and tablet show the button, and
            // other types hide and disable it. With no device yet the type is empty, so the button
            // is hidden.
            String deviceType = mDevice == null ? "" : mDevice.getDeviceType();
            boolean isPhoneOrTablet = "phone".equals(deviceType.toLowerCase(Locale.ROOT))
                    || deviceType.toLowerCase(Locale.ROOT).equals("tablet");
            if (!isPhoneOrTablet) {
                anActionEvent.getPresentation().setEnabledAndVisible(false);
                return;
            } else {
                anActionEvent.getPresentation().setVisible(true);
            }
            anActionEvent.getPresentation()
                    .setEnabled(phoneView != null && !phoneView.getIsRotating() && !phoneView.getIsChangingResolution());
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            // Sets both flags so the rotate and resolution actions stay disabled. It sends the
            // rotation event, then a resolution change carrying the view's current resolution
            // value.
            phoneView.setIsRotating(true);
            phoneView.setIsChangingResolution(true);
            phoneView.showLoadingGif();
            String event1 = "{\"type\":\"EVENT_ROTATION\",\"message\":\"\"}";
            NewPhoneView.sendTextMessage(event1);
            EventLog.info(mProject, "Rotating screen...");
            String event2 =
                    "{\"type\":\"CHANGE_SCREEN_RESOLUTION\",\"message\":\"" + phoneView.getResolution() + "\"}";
            NewPhoneView.sendTextMessage(event2);
        }
    }

    /**
     * Shared base that gives each toolbar button a text and an icon with no description.
     */
    private abstract class AbstractAction extends AnAction {
        AbstractAction(String text, Icon icon) {
            super(text, null, icon);
        }
    }

    private class HomeAction extends AbstractAction {
        HomeAction() {
            super("Home", IconUtils.HOME_ICON);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            // Sends a home key event with an empty message. This action overrides no update, so
            // view flags never disable it.
            String event = "{\"type\":\"KEY_HOME\",\"message\":\"\"}";
            NewPhoneView.sendTextMessage(event);
        }
    }

    private class BackAction extends AbstractAction {
        BackAction() {
            super("Back", IconUtils.BACK_ICON);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            // Same message shape as the home action, with type KEY_BACK.
            String event = "{\"type\":\"KEY_BACK\",\"message\":\"\"}";
            NewPhoneView.sendTextMessage(event);
        }
    }

    private class ReleaseAction extends AbstractAction {
        ReleaseAction() {
            super("Release remote device", IconUtils.RELEASE_ICON);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            // Acts only while the gate is set, so clicks after the first do nothing until dispose
            // resets it.
            if (isClosing) {
                releasePhone();
            }
        }
    }

    /**
     * Description: get current phone view panel
     *
     */
    public NewPhoneView getPhoneView() {
        return phoneView;
    }

    /**
     * Description: cancel schedule
     *
     */
    public void cancelSchedule() {
        // Cancels with interruption when a schedule is present; a null field means there is
        // nothing to cancel.
        if (stopRotationSchedule != null) {
            stopRotationSchedule.cancel(true);
        }
    }

    public void updateToolbar() {
        // Re-runs every action's update on the Swing thread, so enabled and visible states reflect
        // changed view flags without waiting for the toolbar's own refresh.
        SwingUtilities.invokeLater(() -> {
            if (toolbar != null) {
                toolbar.updateActionsImmediately();
            }
        });
    }
}
