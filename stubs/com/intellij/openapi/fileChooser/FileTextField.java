// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileChooser;

import javax.swing.JTextField;

public interface FileTextField {
    JTextField getField();
}
