// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

public class JavadocOrderRootType extends OrderRootType {
    private static final JavadocOrderRootType INSTANCE = new JavadocOrderRootType();

    private JavadocOrderRootType() {
        super("JAVADOC");
    }

    public static JavadocOrderRootType getInstance() {
        return INSTANCE;
    }
}
