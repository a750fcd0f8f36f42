// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.introduce.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;
import java.awt.GraphicsEnvironment;
import java.util.List;
import javax.swing.JOptionPane;

/** Asks whether to replace only the selected occurrence or all; without a screen the question is dismissed. */
public abstract class OccurrencesChooser<T> {
    public enum ReplaceChoice {
        NO, ALL
    }

    private final Editor editor;

    protected OccurrencesChooser(Editor editor) {
        this.editor = editor;
    }

    public static <T> OccurrencesChooser<T> simpleChooser(Editor editor) {
        return new OccurrencesChooser<T>(editor) {
        };
    }

    public void showChooser(T selectedOccurrence, List<T> allOccurrences, Pass<ReplaceChoice> callback) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        Object[] options = {"Replace this occurrence only", "Replace all " + allOccurrences.size() + " occurrences"};
        int chosen = JOptionPane.showOptionDialog(editor.getComponent(), "Multiple occurrences found", "Replace",
            JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        if (chosen >= 0) {
            callback.pass(chosen == 0 ? ReplaceChoice.NO : ReplaceChoice.ALL);
        }
    }
}
