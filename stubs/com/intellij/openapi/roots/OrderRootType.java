// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

public class OrderRootType {
    public static final OrderRootType CLASSES = new OrderRootType("CLASSES");
    public static final OrderRootType SOURCES = new OrderRootType("SOURCES");
    public static final OrderRootType DOCUMENTATION = new OrderRootType("DOCUMENTATION");

    /**
     * Lacks the Javadoc and annotation types that the IDE's list includes.
     */
    private static final OrderRootType[] ALL_TYPES = {CLASSES, SOURCES, DOCUMENTATION};

    private final String name;

    protected OrderRootType(String name) {
        this.name = name;
    }

    public static OrderRootType[] getAllTypes() {
        return ALL_TYPES.clone();
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
