/*
 * Base for per-emulator actions, each shown as a label that is also its own mouse listener.
 * getComponent builds that label lazily on first use, stores it and then lets the subclass style
 * it in initComponent. The label calls update before every paint, and a single click runs
 * doPerformed when isEnabled holds. setEnabled changes the flag and the hand or default cursor
 * together, and it reaches the label through getComponent, so calling it first also builds the
 * label.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.intellij.ui.components.JBLabel;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * base class for the different hvdActions.
 */
public abstract class NewHvdAction extends MouseAdapter {
    public static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
    public static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

    private final HvdInfo myHvdInfo;
    private String myText;
    private String myDescription;
    private JLabel myComponent;

    /**
     * True means the label can be interacted with.
     */
    private boolean myEnable = true;

    public NewHvdAction(@NotNull HvdInfo hvdInfo, @NotNull String text,
            @NotNull String description) {
        myHvdInfo = hvdInfo;
        myText = text;
        myDescription = description;
    }

    /**
     * A null info disables the action whatever the flag says.
     */
    public boolean isEnabled() {
        if (getHvdInfo() == null) {
            return false;
        }
        return myEnable;
    }

    public void setEnabled(boolean enabled) {
        JLabel label = this.getComponent();
        if (label == null) {
            return;
        }
        myEnable = enabled;
        if (enabled) {
            label.setCursor(HAND_CURSOR);
        } else {
            label.setCursor(DEFAULT_CURSOR);
        }
    }

    /**
     * Give a chance to update status before the component is painted.
     */
    abstract public void update();

    abstract public void doPerformed();

    abstract public void initComponent(JLabel label);

    /**
     * Only a click count of exactly two is dropped: the first click of a double click arrives with
     * count 1 and still runs the action, and counts of three or more pass too.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        // ignore double click.
        if (event.getClickCount() == 2) {
            return;
        }

        if (isEnabled()) {
            doPerformed();
        }
    }

    public JLabel getComponent() {
        // The label is stored before initComponent runs; otherwise a setEnabled call inside
        // initComponent would find no label and build another one, recursing without end.
        if (myComponent == null) {
            // MyLabel registers this action as its mouse listener, so clicks on the label reach
            // mouseClicked.
            JBLabel label = new MyLabel(this);
            this.setComponent(label);
            this.initComponent(label);
        }
        return myComponent;
    }

    public void setComponent(JLabel component) {
        myComponent = component;
    }

    public HvdInfo getHvdInfo() {
        return myHvdInfo;
    }

    public String getText() {
        return myText;
    }

    public void setText(String text) {
        myText = text;
    }

    public String getDescription() {
        return myDescription;
    }

    /**
     * Label that gives its action a chance to refresh before each paint.
     */
    private static class MyLabel extends JBLabel {
        private static final long serialVersionUID = -305664448558156794L;
        private NewHvdAction myHvdAction;

        public MyLabel(NewHvdAction hvdAction) {
            myHvdAction = hvdAction;
            if (myHvdAction != null) {
                this.addMouseListener(myHvdAction);
            }
        }

        @Override
        public void paint(Graphics graphics) {
            if (myHvdAction != null) {
                // Runs before super.paint, so icon changes made in update show in this same paint.
                myHvdAction.update();
            }
            super.paint(graphics);
        }
    }
}
