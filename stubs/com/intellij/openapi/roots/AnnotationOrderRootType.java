// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

public class AnnotationOrderRootType extends OrderRootType {
    private static final AnnotationOrderRootType INSTANCE = new AnnotationOrderRootType();

    private AnnotationOrderRootType() {
        super("ANNOTATIONS");
    }

    public static AnnotationOrderRootType getInstance() {
        return INSTANCE;
    }
}
