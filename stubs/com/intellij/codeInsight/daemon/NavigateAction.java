// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.PsiElement;

/** The action of a line marker's gutter icon: it runs the marker's navigation handler. */
public class NavigateAction<T extends PsiElement> extends AnAction {
    private final LineMarkerInfo<T> info;

    private final String originalActionId;

    public NavigateAction(String text, LineMarkerInfo<T> info, String originalActionId) {
        super(text);
        this.info = info;
        this.originalActionId = originalActionId;
    }

    public String getOriginalActionId() {
        return originalActionId;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        if (info.getNavigationHandler() != null && info.getElement() != null) {
            info.getNavigationHandler().navigate(null, info.getElement());
        }
    }

    /** Gives the marker the action with the text, in place of the action of the given id. */
    public static <T extends PsiElement> LineMarkerInfo<T> setNavigateAction(LineMarkerInfo<T> info, String text, String originalActionId) {
        info.setNavigateAction(new NavigateAction<>(text, info, originalActionId));
        return info;
    }
}
