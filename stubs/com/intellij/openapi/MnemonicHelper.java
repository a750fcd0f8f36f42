// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi;

import java.awt.Component;

public class MnemonicHelper {
    /**
     * Swing itself handles the mnemonics of the stand-in's components.
     */
    public static void init(Component root) {
    }
}
