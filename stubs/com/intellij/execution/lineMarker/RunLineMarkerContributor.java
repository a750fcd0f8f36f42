// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.lineMarker;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

/** Puts run icons in the gutter beside the elements it gives info for. */
public abstract class RunLineMarkerContributor {
    /** A gutter icon and the actions it offers. */
    public static class Info {
        public final Icon icon;
        public final AnAction[] actions;

        public Info(Icon icon, AnAction[] actions) {
            this.icon = icon;
            this.actions = actions;
        }
    }

    public abstract Info getInfo(PsiElement element);

    /** An icon offering the executors' run actions; the stand-in registers no executor actions. */
    public static Info withExecutorActions(Icon icon) {
        return new Info(icon, new AnAction[0]);
    }
}
