// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide;

import com.intellij.util.messages.Topic;

/** Events of the application's life: here, that it is about to close. */
public interface AppLifecycleListener {
    Topic<AppLifecycleListener> TOPIC = new Topic<>("Application lifecycle notifications", AppLifecycleListener.class);

    default void appWillBeClosed(boolean isRestart) {
    }
}
