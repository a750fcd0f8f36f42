// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class AnAction {
    private final Presentation templatePresentation = new Presentation();

    private ShortcutSet myShortcutSet;

    public AnAction() {
    }

    public AnAction(Icon icon) {
        this(null, null, icon);
    }

    public AnAction(String text) {
        this(text, null, null);
    }

    public AnAction(String text, String description, Icon icon) {
        templatePresentation.setText(text);
        templatePresentation.setDescription(description);
        templatePresentation.setIcon(icon);
    }

    public final Presentation getTemplatePresentation() {
        return templatePresentation;
    }

    public final String getTemplateText() {
        return templatePresentation.getText();
    }

    public void update(AnActionEvent e) {
    }

    public void beforeActionPerformedUpdate(AnActionEvent e) {
        update(e);
    }

    public abstract void actionPerformed(AnActionEvent e);

    /**
     * The keys run this action while the component has the focus.
     */
    public final void registerCustomShortcutSet(ShortcutSet shortcutSet, javax.swing.JComponent component) {
        myShortcutSet = shortcutSet;
        if (component == null) {
            return;
        }
        for (KeyboardShortcut shortcut : shortcutSet.getShortcuts()) {
            // Only each shortcut's first keystroke is bound here. The action runs without an
            // update, so a disabled state is not checked, unlike IntelliJ's keymap dispatch.
            component.registerKeyboardAction(event -> actionPerformed(AnActionEvent.createFromAnAction(this, null,
                "keyboard shortcut", DataContext.EMPTY_CONTEXT)), shortcut.getFirstKeyStroke(),
                javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
    }

    public final ShortcutSet getShortcutSet() {
        return myShortcutSet;
    }

    public static com.intellij.openapi.project.Project getEventProject(AnActionEvent e) {
        return e == null ? null : e.getProject();
    }

    public boolean isDumbAware() {
        return this instanceof com.intellij.openapi.project.DumbAware;
    }
}
