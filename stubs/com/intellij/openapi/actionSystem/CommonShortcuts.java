// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CommonShortcuts {
    public static final ShortcutSet ESCAPE = of(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

    /**
     * Fixed key strokes, unlike the IDE, which reads the Delete and New shortcuts from the active
     * keymap.
     */
    public static ShortcutSet getDelete() {
        return of(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    }

    public static ShortcutSet getNew() {
        return of(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), KeyStroke.getKeyStroke(KeyEvent.VK_N,
            InputEvent.CTRL_DOWN_MASK));
    }

    private static ShortcutSet of(KeyStroke... keyStrokes) {
        KeyboardShortcut[] shortcuts = new KeyboardShortcut[keyStrokes.length];
        for (int i = 0; i < keyStrokes.length; i++) {
            shortcuts[i] = new KeyboardShortcut(keyStrokes[i], null);
        }
        return () -> shortcuts.clone();
    }
}
