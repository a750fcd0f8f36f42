// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.ui;

@FunctionalInterface
public interface LafManagerListener {
    void lookAndFeelChanged(LafManager source);
}
