/*
 * Builds the welcome screen's left column as a vertical stack with one button per registered IDE
 * action, in the order of ACTION_IDS. Each button takes its text and icon from the action's
 * template presentation and runs the action with an empty data context when clicked.
 * refreshComponentSize re-applies the scaled maximum button size, and the pane also holds a
 * balloon layout for notifications on the given root pane.
 */
package com.huawei.tools.idea.welcome;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.ui.BalloonLayout;
import com.intellij.ui.BalloonLayoutImpl;
import com.intellij.util.ui.JBUI;

import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import org.jetbrains.annotations.NotNull;

/**
 * The left side of the welcome screen: a button for each way to start, running the IDE's action.
 */
public final class WelcomeLeftPane {
    /**
     * The actions of the buttons, by id, top down.
     */
    private static final String[] ACTION_IDS = {"NewProject", "WelcomeScreen.OpenProject", "Ohos.ImportProject"};

    /**
     * Unscaled pixels; JBUI.size scales them for the current display setting.
     */
    private static final int BUTTON_WIDTH = 192;

    private static final int BUTTON_HEIGHT = 32;

    private final JPanel myPanel = new JPanel();

    private final BalloonLayout myBalloonLayout;

    private WelcomeLeftPane(@NotNull JRootPane rootPane) {
        // Balloons are placed on the root pane with an 8-pixel inset on every side.
        myBalloonLayout = new BalloonLayoutImpl(rootPane, new Insets(8, 8, 8, 8));
        myPanel.setOpaque(false);
        myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.Y_AXIS));
        for (String actionId : ACTION_IDS) {
            AnAction action = ActionManager.getInstance().getAction(actionId);
            // Ids that no action is registered under produce no button, so the stack may be
            // shorter.
            if (action == null) {
                continue;
            }
            Presentation presentation = action.getTemplatePresentation();
            JButton button = new JButton(presentation.getText(), presentation.getIcon());
            // Each click creates a new event at place "WelcomeScreen" with no input event and an
            // empty data context.
            button.addActionListener(event -> action.actionPerformed(
                AnActionEvent.createFromAnAction(action, null, "WelcomeScreen", DataContext.EMPTY_CONTEXT)));
            myPanel.add(button);
            // An 8-pixel gap follows each button, the last one included.
            myPanel.add(Box.createVerticalStrut(8));
        }
        // Applies the scaled maximum size to the buttons just added.
        refreshComponentSize();
    }

    @NotNull
    public static WelcomeLeftPane createPane(@NotNull JRootPane rootPane) {
        return new WelcomeLeftPane(rootPane);
    }

    @NotNull
    public JComponent getComponent() {
        return myPanel;
    }

    /**
     * Sizes the buttons for the current scale.
     */
    public void refreshComponentSize() {
        // BoxLayout stretches components up to their maximum size, so this caps each button at 192
        // by 32 scaled; the struts are skipped because they are not buttons.
        for (java.awt.Component component : myPanel.getComponents()) {
            if (component instanceof JButton) {
                ((JButton) component).setMaximumSize(JBUI.size(BUTTON_WIDTH, BUTTON_HEIGHT));
            }
        }
        // Re-lays out the panel so the new sizes take effect.
        myPanel.revalidate();
    }

    @NotNull
    public BalloonLayout getBalloonLayout() {
        return myBalloonLayout;
    }
}
