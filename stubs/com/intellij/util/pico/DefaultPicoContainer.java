// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.pico;

import java.util.Map;

/** The component instances of a container, by key. */
public class DefaultPicoContainer {
    private final Map<String, Object> instances;

    public DefaultPicoContainer(Map<String, Object> instances) {
        this.instances = instances;
    }

    public Object getComponentInstance(String key) {
        synchronized (instances) {
            return instances.get(key);
        }
    }

    public void unregisterComponent(String key) {
        synchronized (instances) {
            instances.remove(key);
        }
    }

    public void registerComponentInstance(String key, Object instance) {
        synchronized (instances) {
            instances.put(key, instance);
        }
    }
}
