/*
 * Shows the welcome screen as a top-level window that also serves the platform as an IdeFrame and
 * a Disposable. The constructor runs init, which hides the splash, installs a glass pane, creates
 * the dialog and subscribes so that opening any project disposes this frame. It then runs
 * shadowTitle, which sets the content pane, title and position. Closing the window exits the
 * application when no project is open and otherwise just disposes the window. Each activation
 * re-packs if the dialog reports a change. Disposal releases the dialog and clears the platform's
 * welcome-frame reference.
 */
package com.huawei.tools.idea.welcome;

import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.intellij.idea.SplashManager;
import com.intellij.jdkEx.JdkEx;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.MnemonicHelper;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.WindowStateService;
import com.intellij.openapi.wm.IdeFrame;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.impl.IdeFrameDecorator;
import com.intellij.openapi.wm.impl.IdeGlassPaneImpl;
import com.intellij.openapi.wm.impl.customFrameDecorations.header.CustomFrameDialogContent;
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame;
import com.intellij.ui.BalloonLayout;
import com.intellij.ui.ScreenUtil;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.update.UiNotifyConnector;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 欢迎页窗口
 *
 */
public class DevEcoWelcomeFrame extends JFrame implements IdeFrame, Disposable {
    /**
     * logger
     */
    private static final Logger LOG = Logger.getInstance(DevEcoWelcomeFrame.class);

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 4264217967237273892L;
    /**
     * 首页面板
     */
    DevEcoWelcomeDialog myDialog;


    /**
     * 欢迎帧
     */
    public DevEcoWelcomeFrame() {
        // init must run first because shadowTitle reads myDialog.
        init();
        shadowTitle();
    }

    /**
     * 设置内容面板、标题及窗口位置
     *
     */
    private void shadowTitle() {
        if (IdeFrameDecorator.isCustomDecorationActive()) {
            // With custom decoration active, the dialog is wrapped in a holder painted with the
            // welcome background colour; otherwise the dialog component becomes the content pane
            // directly.
            JComponent component = CustomFrameDialogContent.getCustomContentHolder(this, myDialog.getComponent(), UIManager.getColor("WelcomeScreen.background"));
            setContentPane(component);
        } else {
            setContentPane(myDialog.getComponent());
        }
        // Packing waits until the window is first shown, when the components are realised.
        UiNotifyConnector.doWhenFirstShown(this, this::pack);
        setTitle(ProjectMgmtBundle.message("welcome.title"));
        Dimension size = getPreferredSize();
        // A saved location picks which screen to use; with none stored, the screen containing
        // (0,0) is used.
        Point location = WindowStateService.getInstance().getLocation(ProjectMgmtBundle.message("welcome.screen"));
        Rectangle screenBounds = ScreenUtil.getScreenRectangle(location != null ? location : new Point(0, 0));
        // Centres the window horizontally and places it a third of the way down. For a 1920x1080
        // screen at (0,0) and an 800x600 window: x = (1920-800)/2 = 560 and y = (1080-600)/3 =
        // 160.
        setBounds(screenBounds.x + (screenBounds.width - size.width) / 2, screenBounds.y + (screenBounds.height - size.height) / 3, size.width, size.height);
        setupCloseAction(this);
        MnemonicHelper.init(this);
        UIUtil.decorateWindowHeader(getRootPane());
    }

    /**
     * 初始化页面
     */
    private void init() {
        SplashManager.hideBeforeShow(this);
        JRootPane rootPane = getRootPane();
        IdeGlassPaneImpl glassPane = new IdeGlassPaneImpl(rootPane);
        this.setGlassPane(glassPane);
        glassPane.setVisible(false);
        myDialog = DevEcoWelcomeDialog.createDialog(this.getRootPane());
        add(myDialog.getComponent());
        // connect(this) ties the subscription to this frame, so disposing the frame also
        // disconnects the listener.
        ApplicationManager.getApplication().getMessageBus().connect(this).subscribe(ProjectManager.TOPIC, new ProjectManagerListener() {
            @Override
            public void projectOpened(@NotNull final Project project) {
                Disposer.dispose(DevEcoWelcomeFrame.this);
            }
        });

        // Registering under the application ensures that shutting down the application also
        // disposes this frame if nothing disposed it earlier.
        Disposer.register(ApplicationManager.getApplication(), this);
    }

    private void refreshUI() {
        // Resizing and packing happen only when the dialog reports a change, so plain activations
        // leave the layout untouched.
        if (myDialog.isChanged()) {
            myDialog.refreshComponentSize();
            pack();
        }
    }

    public static void setupCloseAction(final JFrame frame) {
        // The default close is disabled so that windowClosing alone decides between exiting and
        // disposing.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                Project[] projects = ProjectManager.getInstance().getOpenProjects();
                // With no open projects, closing the welcome window exits the whole application.
                if (projects.length == 0) {
                    ApplicationManager.getApplication().exit();
                } else {
                    // For a DevEcoWelcomeFrame, this calls the overridden dispose below.
                    frame.dispose();
                }
            }

            @Override
            public void windowActivated(WindowEvent e) {
                super.windowActivated(e);
                // The method accepts any JFrame, but refreshing applies only to this class.
                if (frame instanceof DevEcoWelcomeFrame) {
                    DevEcoWelcomeFrame welcomeFrame = (DevEcoWelcomeFrame) frame;
                    welcomeFrame.refreshUI();
                }

            }
        });
    }

    @Override
    public void addNotify() {
        // The flag is set before super.addNotify, which creates the native window peer.
        if (IdeFrameDecorator.isCustomDecorationActive()) {
            JdkEx.setHasCustomDecoration(this);
        }
        super.addNotify();
    }

    @Override
    public StatusBar getStatusBar() {
        // This frame has no status bar, so callers receive null.
        return null;
    }

    @Override
    public Rectangle suggestChildFrameBounds() {
        return getBounds();
    }

    @Nullable
    @Override
    public Project getProject() {
        // While the application is being disposed, null is returned instead of asking for the
        // default project.
        if (ApplicationManager.getApplication().isDisposeInProgress()) {
            return null;
        }
        return ProjectManager.getInstance().getDefaultProject();
    }

    @Override
    public void setFrameTitle(String title) {
        setTitle(title);
    }

    @Override
    public JComponent getComponent() {
        return this.getRootPane();
    }

    @Nullable
    @Override
    public BalloonLayout getBalloonLayout() {
        return myDialog.getBalloonLayout();
    }

    @Override
    public void dispose() {
        // The window is released first, then the dialog, and finally the welcome-frame reference
        // is reset.
        super.dispose();
        Disposer.dispose(myDialog);
        // 将frame引用置空
        WelcomeFrame.resetInstance();
    }


}
