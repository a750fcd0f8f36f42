// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.xml;

/** Walks DOM elements. */
public final class DomUtil {
    private DomUtil() {
    }

    /** The nearest ancestor of the class; with strict false the element itself may be it. */
    public static <T> T getParentOfType(DomElement element, Class<T> requiredClass, boolean strict) {
        for (DomElement current = strict && element != null ? element.getParent() : element; current != null;
                current = current.getParent()) {
            if (requiredClass.isInstance(current)) {
                return requiredClass.cast(current);
            }
        }
        return null;
    }
}
