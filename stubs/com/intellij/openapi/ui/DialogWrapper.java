// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui;

import java.awt.Window;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * A dialog with a center panel and a row of buttons. Under a headless run nobody can answer it, so
 * show() answers "cancel", unless a test's interceptor answers it.
 */
public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;

    public static final int CANCEL_EXIT_CODE = 1;

    public static final int CLOSE_EXIT_CODE = CANCEL_EXIT_CODE;

    public static final int NEXT_USER_EXIT_CODE = 2;

    protected final Action myOKAction = new OkAction();

    protected final Action myCancelAction = new CancelAction();

    /**
     * The IDE disposes this disposable when the dialog closes; here it is never disposed, so
     * anything registered under it stays alive.
     */
    private final Disposable myDisposable = () -> { };

    private final JRootPane myRootPane = new JRootPane();

    private String myTitle = "";

    private int myExitCode = CANCEL_EXIT_CODE;

    private boolean myModal = true;

    private Dimension mySize;

    private JDialog myDialog;

    protected DialogWrapper(Project project) {
        this(project, true);
    }

    protected DialogWrapper(Project project, boolean canBeParent) {
        createDefaultActions();
    }

    protected DialogWrapper(boolean canBeParent) {
        this((Project) null, canBeParent);
    }

    protected DialogWrapper(Component parent, boolean canBeParent) {
        this((Project) null, canBeParent);
    }

    protected abstract JComponent createCenterPanel();

    protected JComponent createNorthPanel() {
        return null;
    }

    protected JComponent createSouthPanel() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Only createActions is laid out here; createLeftSideActions, whose buttons the IDE puts
        // on the left, is never read by this stub.
        for (Action action : createActions()) {
            buttons.add(new JButton(action));
        }
        return buttons;
    }

    protected Action[] createActions() {
        return new Action[] {getOKAction(), getCancelAction()};
    }

    protected void init() {
        JPanel content = new JPanel(new BorderLayout());
        JComponent north = createNorthPanel();
        if (north != null) {
            content.add(north, BorderLayout.NORTH);
        }
        JComponent center = createCenterPanel();
        if (center != null) {
            content.add(center, BorderLayout.CENTER);
        }
        JComponent south = createSouthPanel();
        if (south != null) {
            content.add(south, BorderLayout.SOUTH);
        }
        myRootPane.setContentPane(content);
    }

    public void show() {
        if (com.intellij.ui.UiInterceptors.tryIntercept(this)) {
            return;
        }
        if (GraphicsEnvironment.isHeadless()) {
            doCancelAction();
            return;
        }
        if (myDialog == null) {
            myDialog = new JDialog();
        }
        if (!myDialog.isDisplayable()) {
            myDialog.setUndecorated(myUndecorated);
        }
        myDialog.setResizable(myResizable);
        myDialog.setTitle(myTitle);
        myDialog.setModal(myModal);
        myDialog.setContentPane(myRootPane.getContentPane());
        if (mySize != null) {
            myDialog.setSize(mySize);
        } else {
            myDialog.pack();
        }
        myDialog.setVisible(true);
    }

    public boolean showAndGet() {
        show();
        return isOK();
    }

    public boolean isOK() {
        return myExitCode == OK_EXIT_CODE;
    }

    public int getExitCode() {
        return myExitCode;
    }

    public void close(int exitCode) {
        myExitCode = exitCode;
        dispose();
    }

    /** Closes the dialog's window, as the IDE's does. */
    protected void dispose() {
        if (myDialog != null) {
            myDialog.dispose();
        }
    }

    protected void doOKAction() {
        if (getOKAction().isEnabled()) {
            close(OK_EXIT_CODE);
        }
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    protected Action getOKAction() {
        return myOKAction;
    }

    protected Action getCancelAction() {
        return myCancelAction;
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    public String getTitle() {
        return myTitle;
    }

    public void setModal(boolean modal) {
        myModal = modal;
    }

    public void setSize(int width, int height) {
        mySize = new Dimension(width, height);
    }

    public Dimension getSize() {
        return mySize != null ? mySize : myRootPane.getPreferredSize();
    }

    public JRootPane getRootPane() {
        return myRootPane;
    }

    public Disposable getDisposable() {
        return myDisposable;
    }

    private final class OkAction extends AbstractAction {
        OkAction() {
            super("OK");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The IDE's OK button first runs the dialog's validation and stays open on an error;
            // here it goes straight to doOKAction, so doValidate is never consulted.
            doOKAction();
        }
    }

    private final class CancelAction extends AbstractAction {
        CancelAction() {
            super("Cancel");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            doCancelAction();
        }
    }

    /**
     * A button action of this dialog.
     */
    protected abstract class DialogWrapperAction extends AbstractAction {
        protected DialogWrapperAction(String name) {
            super(name);
        }

        protected DialogWrapperAction(DialogWrapper dialog, String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            doAction(e);
        }

        protected abstract void doAction(ActionEvent e);
    }

    /** Called while the dialog is constructed; subclasses set up their actions here. */
    protected void createDefaultActions() {
    }

    /** The dialog's window; there is none under a headless run. */
    public Window getWindow() {
        if (myDialog == null && !GraphicsEnvironment.isHeadless()) {
            myDialog = new JDialog();
        }
        return myDialog;
    }

    public void pack() {
        if (getWindow() != null) {
            getWindow().pack();
        }
    }

    public void repaint() {
        if (getWindow() != null) {
            getWindow().repaint();
        }
    }

    private boolean myResizable = true;

    private boolean myUndecorated;

    public void setResizable(boolean resizable) {
        myResizable = resizable;
        if (myDialog != null) {
            myDialog.setResizable(resizable);
        }
    }

    /** Takes effect when the dialog's window is made, before it shows. */
    public void setUndecorated(boolean undecorated) {
        myUndecorated = undecorated;
    }

    public JPanel getContentPanel() {
        Container content = myRootPane.getContentPane();
        return content instanceof JPanel ? (JPanel) content : null;
    }

    public Container getContentPane() {
        return myRootPane.getContentPane();
    }

    public java.awt.Point getLocation() {
        return getWindow() != null ? getWindow().getLocation() : new java.awt.Point();
    }

    public void setLocation(int x, int y) {
        if (getWindow() != null) {
            getWindow().setLocation(x, y);
        }
    }

    public boolean isShowing() {
        return myDialog != null && myDialog.isShowing();
    }

    public void setOKButtonText(String text) {
        myOKAction.putValue(Action.NAME, text);
    }

    public void setCancelButtonText(String text) {
        myCancelAction.putValue(Action.NAME, text);
    }

    /** The stand-in's dialogs keep the size they are given. */
    public void setAutoAdjustable(boolean autoAdjustable) {
    }

    public interface DoNotAskOption {
        boolean isToBeShown();
    }

    /**
     * The IDE focuses this component when the dialog opens; this stub never reads it.
     */
    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    public static final String DEFAULT_ACTION = "DefaultAction";

    protected Action[] createLeftSideActions() {
        return new Action[0];
    }

    public DialogWrapperPeer getPeer() {
        return new DialogWrapperPeer() {
            @Override
            public Window getWindow() {
                return DialogWrapper.this.getWindow();
            }
        };
    }

    /** Shows the error under the dialog's content; null clears it. */
    protected void setErrorText(String text) {
        // The text is only stored and getErrorText returns it; no error is drawn under the
        // content, unlike in the IDE.
        myErrorText = text;
    }

    private String myErrorText;

    public String getErrorText() {
        return myErrorText;
    }

    protected void setOKActionEnabled(boolean enabled) {
        myOKAction.setEnabled(enabled);
    }

    public boolean isOKActionEnabled() {
        return myOKAction.isEnabled();
    }

    /** The dialog's own check of its input; null when the input is fine. */
    protected ValidationInfo doValidate() {
        return null;
    }

    /** The key under which the dialog's size is remembered; null for none. */
    protected String getDimensionServiceKey() {
        return null;
    }

    protected void doHelpAction() {
    }
}
