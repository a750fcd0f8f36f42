// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A row (or column) of buttons, one for each action of a group.
 */
public class ActionToolbar {
    private final JPanel myComponent = new JPanel();

    private final String myPlace;

    private final ActionGroup myGroup;

    private boolean myHorizontal;

    public ActionToolbar(String place, ActionGroup group, boolean horizontal) {
        myPlace = place;
        myGroup = group;
        myHorizontal = horizontal;
        updateActionsImmediately();
    }

    /** Lays the buttons out in a row for SwingConstants.HORIZONTAL, else in a column. */
    public void setOrientation(int orientation) {
        myHorizontal = orientation == javax.swing.SwingConstants.HORIZONTAL;
        updateActionsImmediately();
    }

    /** Makes the buttons again from the group's current actions. */
    public void updateActionsImmediately() {
        myComponent.removeAll();
        myComponent.setLayout(myHorizontal ? new FlowLayout(FlowLayout.LEFT) : new BoxLayout(myComponent, BoxLayout.Y_AXIS));
        for (AnAction action : myGroup.getChildren(null)) {
            if (action instanceof Separator) {
                continue;
            }
            Presentation presentation = action.getTemplatePresentation();
            JButton button = new JButton(presentation.getIcon());
            button.setToolTipText(presentation.getText());
            button.addActionListener(event -> action.actionPerformed(
                AnActionEvent.createFromAnAction(action, null, myPlace, DataContext.EMPTY_CONTEXT)));
            myComponent.add(button);
        }
        myComponent.revalidate();
    }

    public JComponent getComponent() {
        return myComponent;
    }
}
