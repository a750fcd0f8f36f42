package com.huawei.ide.window;

import com.huawei.ide.util.IconUtils;
import com.intellij.ide.actions.ActivateToolWindowAction;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.keymap.Keymap;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowType;
import com.intellij.ui.jcef.JBCefApp;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

/**
 * This class is a factory class of previewer window.
 */
public class PreviewerWindowFactory implements ToolWindowFactory {
    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        // Docked, with auto-hide off, so the window stays open when focus moves to the editor.
        if (toolWindow != null) {
            toolWindow.setType(ToolWindowType.DOCKED, null);

            // prevent the tool window from being automatically hidden
            toolWindow.setAutoHide(false);
        }
    }

    /**
     * Creates a JCEF client, sets the icon, then binds Alt+3 to open this window. The keymap step
     * is skipped when there is no keymap manager; the client and icon are set before that check.
     */
    @Override
    public void init(@NotNull ToolWindow window) {
        // create a Chromium Client
        JBCefApp.getInstance().createClient();

        if (window != null) {
            window.setIcon(IconUtils.PREVIEWER_LIGHT);
        }

        // alt + 3
        String actionId = ActivateToolWindowAction.getActionIdForToolWindow("Previewer");
        // The action id is derived from the id "Previewer", so the tool window must be registered
        // under exactly that id for Alt+3 to reach it.
        KeymapManager buttonManager = KeymapManager.getInstance();
        if (buttonManager == null) {
            return;
        }
        Keymap keymap = buttonManager.getActiveKeymap();
        // Clearing first leaves Alt+3 as the only shortcut for this action. This changes the
        // user's active keymap.
        keymap.removeAllActionShortcuts(actionId);
        // A null second keystroke makes this a single-key shortcut.
        keymap.addShortcut(actionId, new KeyboardShortcut(KeyStroke.getKeyStroke(
                KeyEvent.VK_3, InputEvent.ALT_MASK), null));
    }

    /**
     * Determines whether this toolwindow should be shown in the UI for this project. This method will be invoked when
     * the project is opened, and might be invoked again later given the toolwindow is added for project via
     * {@link ToolWindowManager#registerToolWindow(String, boolean, ToolWindowAnchor, boolean)} or
     * {@link ToolWindowManager#registerToolWindow(String, JComponent, ToolWindowAnchor, Disposable, boolean, boolean)}.
     * For now, we don't want this tool window to be available.
     *
     * @param project current project.
     * @return false for now.
     */
    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        // With a constant false the window is not offered for any project, although the factory
        // stays registered.
        return false;
    }
}
