// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.extensions;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;

import java.util.List;

public class ExtensionPoint<T> {
    private final ExtensionPointName<T> name;

    ExtensionPoint(ExtensionPointName<T> name) {
        this.name = name;
    }

    public List<T> getExtensionList() {
        return name.getExtensionList();
    }

    public void registerExtension(T extension) {
        ExtensionsAreaImpl.register(new ExtensionsAreaImpl.Registered(name.getName(), java.util.Collections.emptyMap(), extension));
    }

    /** Removes the extensions of exactly this class; subclasses stay. */
    public void unregisterExtension(Class<? extends T> extensionClass) {
        for (T extension : getExtensionList()) {
            if (extension.getClass() == extensionClass) {
                ExtensionsAreaImpl.unregister(name.getName(), extension);
            }
        }
    }

    public T[] getExtensions() {
        return name.getExtensions();
    }
}
