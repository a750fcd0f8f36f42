// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;
import com.intellij.util.Function;
import java.awt.GraphicsEnvironment;
import java.util.List;
import javax.swing.JOptionPane;

/** Lets the user pick one of several expressions in a popup; without a screen the popup is dismissed and nothing is picked. */
public class IntroduceTargetChooser {
    public static <T> void showChooser(Editor editor, List<T> expressions, Pass<T> callback, Function<T, String> renderer) {
        if (expressions.isEmpty() || GraphicsEnvironment.isHeadless()) {
            return;
        }
        Object[] texts = expressions.stream().map(renderer::fun).toArray();
        Object chosen = JOptionPane.showInputDialog(editor.getComponent(), "Expressions", "Choose",
            JOptionPane.PLAIN_MESSAGE, null, texts, texts[0]);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i].equals(chosen)) {
                callback.pass(expressions.get(i));
                return;
            }
        }
    }
}
