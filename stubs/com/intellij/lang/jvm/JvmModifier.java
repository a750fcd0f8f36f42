// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.jvm;

/** A modifier of a JVM declaration. */
public enum JvmModifier {
    PUBLIC,
    PROTECTED,
    PRIVATE,
    PACKAGE_LOCAL,
    STATIC,
    ABSTRACT,
    FINAL,
    NATIVE,
    SYNCHRONIZED,
    STRICTFP,
    TRANSIENT,
    VOLATILE,
    TRANSITIVE
}
