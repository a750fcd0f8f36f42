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

    public ActionToolbar(String place, ActionGroup group, boolean horizontal) {
        myComponent.setLayout(horizontal ? new FlowLayout(FlowLayout.LEFT) : new BoxLayout(myComponent, BoxLayout.Y_AXIS));
        for (AnAction action : group.getChildren(null)) {
            if (action instanceof Separator) {
                continue;
            }
            Presentation presentation = action.getTemplatePresentation();
            JButton button = new JButton(presentation.getIcon());
            button.setToolTipText(presentation.getText());
            button.addActionListener(event -> action.actionPerformed(
                AnActionEvent.createFromAnAction(action, null, place, DataContext.EMPTY_CONTEXT)));
            myComponent.add(button);
        }
    }

    public JComponent getComponent() {
        return myComponent;
    }
}
