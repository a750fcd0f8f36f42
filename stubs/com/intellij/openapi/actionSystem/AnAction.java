// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class AnAction {
    private final Presentation templatePresentation = new Presentation();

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

    public boolean isDumbAware() {
        return this instanceof com.intellij.openapi.project.DumbAware;
    }
}
