// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.ui.laf.darcula.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * The stand-in's text fields keep Swing's look.
 */
public class DarculaTextFieldUI extends BasicTextFieldUI {
    public static ComponentUI createUI(JComponent component) {
        return new DarculaTextFieldUI();
    }
}
