// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;

/** Shows short hints over an editor; without a screen the last hint is kept and printed. */
public class HintManager {
    private static final HintManager INSTANCE = new HintManager();

    private volatile String lastHint;

    public static HintManager getInstance() {
        return INSTANCE;
    }

    public void showErrorHint(Editor editor, String text) {
        show("error", text);
    }

    public void showInformationHint(Editor editor, String text) {
        show("information", text);
    }

    private void show(String kind, String text) {
        lastHint = text;
        System.out.println("[host] " + kind + " hint: " + text);
    }

    /** The text of the hint shown last, or null. */
    public String getLastHint() {
        return lastHint;
    }
}
