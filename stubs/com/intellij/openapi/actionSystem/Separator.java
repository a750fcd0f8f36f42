// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

public class Separator extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
    }
}
