/*
 * Opaque clickable label that asks the main panel to add a task-creation card on its first click,
 * then ignores further clicks until setIsClickEnable(true) is called from outside. The constructor
 * runs setStyle once, and changeUI reruns it after the label is registered through
 * ChangeUIComponent.addUI for the given project. The mouse handler swaps the cursor on hover.
 */
package com.huawei.ide.testapp.ui;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.deveco.common.login.aisdk.base.utils.StyleUtils;
import com.huawei.ide.testapp.base.CloudTestColorUtils;
import com.huawei.ide.testapp.ui.views.MainPanel;
import com.huawei.ide.testapp.util.CloudMessageBundle;
import com.intellij.openapi.project.Project;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class JNewTaskLabel extends JLabel implements ChangeUIComponent{
    private static final long serialVersionUID = -3290433247138569428L;

    private MainPanel mainPanel;

    /**
     * Starts true so the first click acts; the click handler clears it.
     */
    private boolean isClickEnable = true;

    JNewTaskLabel(MainPanel mainPanel, Project project) {
        this.mainPanel = mainPanel;
        setStyle();
        setMouseHandler();
        // Registration comes last, so the label is already styled and has its listener before it
        // is handed over.
        ChangeUIComponent.addUI(project, this);
    }

    @Override
    public void changeUI() {
        setStyle();
    }

    private void setStyle() {
        setText(CloudMessageBundle.message("NEW_TASK"));
        setBorder(BorderFactory.createEmptyBorder(6, 20, 6, 20));
        setForeground(CloudTestColorUtils.getTextColorDarcula());
        setBackground(CloudTestColorUtils.getIDEABackgroundColor(true));
        // This fixed RGB background is set after the theme-based one, so it is the background the
        // label keeps.
        setBackground(new Color(0, 118, 255));
        setFont(StyleUtils.PLAIN12FONT);
        setOpaque(true);
    }

    private void setMouseHandler(){
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                // The flag is cleared on every click, not only on the one that acts, so a second
                // click does nothing until setIsClickEnable(true) runs. The label itself is passed
                // to the main panel.
                if (isClickEnable) {
                    mainPanel.addCreatTaskToCard(JNewTaskLabel.this);
                }
                isClickEnable = false;
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                setCursor(new Cursor(Cursor.HAND_CURSOR));
                setForeground(CloudTestColorUtils.getTextColorDarcula());
            }

            @Override
            public void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                setForeground(CloudTestColorUtils.getTextColorDarcula());
            }
        });
    }

    /**
     * Turns the click handler on or off; the label never turns it back on by itself.
     */
    public void setIsClickEnable(boolean isClickEnable) {
        this.isClickEnable = isClickEnable;
    }
}
