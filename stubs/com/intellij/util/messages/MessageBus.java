// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.messages;

public interface MessageBus {
    MessageBusConnection connect();

    MessageBusConnection connect(com.intellij.openapi.Disposable parentDisposable);

    <L> L syncPublisher(Topic<L> topic);
}
