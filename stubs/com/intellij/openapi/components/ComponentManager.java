// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.util.messages.MessageBus;

public interface ComponentManager extends Disposable {
    <T> T getService(Class<T> serviceClass);

    <T> T getComponent(Class<T> componentClass);

    MessageBus getMessageBus();

    boolean isDisposed();

    /** The container of the service and component instances, by class name. */
    default Object getPicoContainer() {
        return null;
    }
}
