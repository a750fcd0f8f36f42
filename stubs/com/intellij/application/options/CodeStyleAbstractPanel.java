// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.application.options;

import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JComponent;

/** A code-style page's panel over the settings it edits. */
public abstract class CodeStyleAbstractPanel {
    private final CodeStyleSettings settings;

    protected CodeStyleAbstractPanel(CodeStyleSettings settings) {
        this.settings = settings;
    }

    public CodeStyleSettings getSettings() {
        return settings;
    }

    public abstract JComponent getPanel();

    /** The text of a resource beside the class, or null when there is none. */
    public static String readFromFile(Class<?> resourceContainerClass, String fileName) {
        try (InputStream in = resourceContainerClass.getResourceAsStream(fileName)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n");
        } catch (IOException e) {
            return null;
        }
    }
}
