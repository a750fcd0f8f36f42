// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.UIManager;

/**
 * The look and feel in use; the stand-in's is Swing's, and it doesn't change.
 */
public class LafManager {
    private static final LafManager INSTANCE = new LafManager();

    private final List<LafManagerListener> myListeners = new CopyOnWriteArrayList<>();

    public static LafManager getInstance() {
        return INSTANCE;
    }

    public UIManager.LookAndFeelInfo getCurrentLookAndFeel() {
        return new UIManager.LookAndFeelInfo(UIManager.getLookAndFeel().getName(),
            UIManager.getLookAndFeel().getClass().getName());
    }

    public void addLafManagerListener(LafManagerListener listener) {
        myListeners.add(listener);
    }

    public void removeLafManagerListener(LafManagerListener listener) {
        myListeners.remove(listener);
    }
}
