// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.ui.popup;

import javax.swing.JComponent;

public class JBPopupFactory {
    private static final JBPopupFactory INSTANCE = new JBPopupFactory();

    public static JBPopupFactory getInstance() {
        return INSTANCE;
    }

    /** How the items of a list popup can be picked by key. */
    public enum ActionSelectionAid {
        NUMBERING, ALPHA_NUMBERING, SPEEDSEARCH, MNEMONICS
    }

    /** A list popup with a button for each action of the group; a click performs it. */
    public ListPopup createActionGroupPopup(String title, com.intellij.openapi.actionSystem.ActionGroup actionGroup,
            com.intellij.openapi.actionSystem.DataContext dataContext, ActionSelectionAid aid,
            boolean showDisabledActions, String actionPlace) {
        javax.swing.JPanel list = new javax.swing.JPanel();
        list.setLayout(new javax.swing.BoxLayout(list, javax.swing.BoxLayout.Y_AXIS));
        for (com.intellij.openapi.actionSystem.AnAction action : actionGroup.getChildren(null)) {
            javax.swing.JButton button = new javax.swing.JButton(action.getTemplatePresentation().getText());
            button.addActionListener(event -> action.actionPerformed(
                com.intellij.openapi.actionSystem.AnActionEvent.createFromAnAction(action, null, actionPlace, dataContext)));
            list.add(button);
        }
        return new ListPopup(list);
    }

    public ComponentPopupBuilder createComponentPopupBuilder(JComponent content, JComponent preferredFocusedComponent) {
        return new ComponentPopupBuilder(content);
    }

    /** Where a popup for the context goes: at the caret of its editor, else nowhere in particular. */
    public com.intellij.ui.awt.RelativePoint guessBestPopupLocation(com.intellij.openapi.actionSystem.DataContext dataContext) {
        com.intellij.openapi.editor.Editor editor = com.intellij.openapi.actionSystem.CommonDataKeys.EDITOR.getData(dataContext);
        return new com.intellij.ui.awt.RelativePoint(editor == null ? null : editor.getContentComponent(),
            new java.awt.Point(0, 0));
    }

    public BalloonBuilder createBalloonBuilder(JComponent content) {
        return new BalloonBuilder(content);
    }
}
