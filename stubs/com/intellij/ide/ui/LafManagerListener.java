// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.ui;

@FunctionalInterface
public interface LafManagerListener {
    com.intellij.util.messages.Topic<LafManagerListener> TOPIC =
        new com.intellij.util.messages.Topic<>("look and feel changes", LafManagerListener.class);

    void lookAndFeelChanged(LafManager source);
}
