// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.BooleanSupplier;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A frame of its own around a component. Its content is held in a light-weight frame, which a window
 * shows once there is a screen; a headless run shows nothing, unless a test's interceptor takes the frame.
 */
public class FrameWrapper implements Disposable {
    private final JInternalFrame myFrame = new JInternalFrame();

    private BooleanSupplier myOnCloseHandler = () -> true;

    private boolean myDisposed;

    private JFrame myWindow;

    public FrameWrapper(Project project, String dimensionKey, boolean isDialog) {
    }

    public void setTitle(String title) {
        myFrame.setTitle(title);
    }

    public void setComponent(JComponent component) {
        myFrame.setContentPane(component);
    }

    public JInternalFrame getFrame() {
        return myFrame;
    }

    /**
     * The handler may refuse to close the frame by answering false.
     */
    public void setOnCloseHandler(BooleanSupplier onCloseHandler) {
        myOnCloseHandler = onCloseHandler;
    }

    public void closeOnEsc() {
        myFrame.getRootPane().registerKeyboardAction(event -> close(),
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public void show() {
        if (com.intellij.ui.UiInterceptors.tryIntercept(this)) {
            return;
        }
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        myWindow = new JFrame(myFrame.getTitle());
        myWindow.setContentPane(myFrame.getContentPane());
        myWindow.setSize(myFrame.getSize());
        myWindow.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        myWindow.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        myWindow.setVisible(true);
    }

    /**
     * Closes the frame unless the close handler refuses.
     */
    public void close() {
        if (myOnCloseHandler.getAsBoolean()) {
            Disposer.dispose(this);
        }
    }

    public boolean isDisposed() {
        return myDisposed;
    }

    @Override
    public void dispose() {
        myDisposed = true;
        if (myWindow != null) {
            myWindow.dispose();
        }
    }
}
