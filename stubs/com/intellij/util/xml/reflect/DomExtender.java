// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml.reflect;

import com.intellij.util.xml.DomElement;

/** Adds children and attributes to DOM elements of a class (extension point dom.extender). */
public abstract class DomExtender<T extends DomElement> {
    public abstract void registerExtensions(T t, DomExtensionsRegistrar registrar);

    public boolean supportsStubs() {
        return true;
    }
}
